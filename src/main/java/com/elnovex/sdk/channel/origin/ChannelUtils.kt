/*
 * Builds the maps the origin channel returns to the game for location, distance and login results,
 * and does small conversions between dp and pixels, drawables and bitmaps, and bitmaps and JPEG
 * bytes. The map builders only package values; the bitmap helpers are meant to be chained,
 * drawableToBitmap feeding bitmap2Bytes.
 */
package com.elnovex.sdk.channel.origin

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.amap.api.location.AMapLocation
import com.amap.api.location.DPoint
import java.io.ByteArrayOutputStream

/**
 * 定位成功返回给游戏的数据
 */
fun getLocSuccess(location: AMapLocation): Map<String, Any?> {
    return mapOf(
        "latitude" to location.latitude,
        "longitude" to location.longitude,
        "province" to location.province,
        "city" to location.city,
        "district" to location.district,
        "address" to location.address
    )
}

/**
 * The two points of the game's params: latitude_A, longitude_A, latitude_B, longitude_B.
 */
fun getPoints(params: Map<String, Any>): List<DPoint> {
    fun value(key: String) = params[key].toString().toDouble()
    return listOf(
        DPoint(value("latitude_A"), value("longitude_A")),
        DPoint(value("latitude_B"), value("longitude_B"))
    )
}

fun getDistance(distance: String): Map<String, Any?> = mapOf("distance" to distance)

fun getWXUserCode(code: String): Map<String, Any?> = mapOf("code" to code)

fun getOneLoginMsg(processId: String, appId: String, token: String, authCode: String?): Map<String, Any?> {
    return mapOf("process_id" to processId, "app_id" to appId, "token" to token, "authcode" to authCode)
}

/**
 * Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0,
 * giving 28.
 */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Drawable.drawableToBitmap(): Bitmap? {
    // A BitmapDrawable hands back its bitmap directly, with no drawing.
    if (this is BitmapDrawable) return bitmap
    // A drawable reporting no intrinsic size, such as -1, cannot size a bitmap, so the result is
    // null.
    if (intrinsicWidth <= 0 || intrinsicHeight <= 0) return null
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Bounds must match the canvas, otherwise the drawable paints at whatever bounds it had
    // before.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

/**
 * JPEG bytes of the bitmap, at lower quality until they fit in maxKb (WeChat's thumbnail limit).
 */
fun bitmap2Bytes(bitmap: Bitmap, maxKb: Int): ByteArray {
    val output = ByteArrayOutputStream()
    var quality = 100
    // Quality steps 100, 90, down to 10; after the pass at 10 quality becomes 0 and the loop ends,
    // so the bytes may still exceed maxKb*1024. reset drops the previous attempt each pass.
    do {
        output.reset()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
        quality -= 10
    } while (output.size() > maxKb * 1024 && quality > 0)
    return output.toByteArray()
}

/**
 * Appends the current millisecond count to type, so the same type called twice within one
 * millisecond gives the same value.
 */
fun buildTransaction(type: String): String = type + System.currentTimeMillis()
