/*
 * Validates one picked image and writes a JPEG copy to the feedback folder of the external cache.
 * processImage checks the MIME type, decodes the bitmap, rejects small images, scales down large
 * ones, recompresses under a size cap and saves the bytes. Any failed check returns null instead
 * of throwing.
 */
package com.elnovex.sdk.photo

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.elnovex.sdk.utils.LogUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 图片处理器
 * 负责验证和处理用户选择的图片
 */
object ImageProcessor {

    /**
     * The byte cap is 5 * 1024 * 1024 = 5242880, and the loop below lowers JPEG quality until the
     * output fits.
     */
    private const val MAX_SIZE_MB = 5
    private const val MIN_DIMENSION = 300
    private const val MAX_DIMENSION = 4096

    /**
     * 处理单张图片
     */
    fun processImage(context: Context, uri: Uri): ImageProcessResult? {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> ", "ImageProcessor processImage uri: $uri")
        }

        val contentResolver: ContentResolver = context.contentResolver

        // 检查文件类型
        val mimeType = contentResolver.getType(uri)
        val supportedTypes = listOf("image/jpeg", "image/jpg", "image/png", "image/webp")
        // A null type from the resolver is also rejected, because null is not in the list.
        if (mimeType !in supportedTypes) {
            if (LogUtils.shouldLog()) {
                Log.w("ZxSDK=> ", "Unsupported image type: $mimeType")
            }
            return null
        }

        val inputStream = contentResolver.openInputStream(uri) ?: return null

        // 解码图片
        var bitmap = inputStream.use { BitmapFactory.decodeStream(it) } ?: return null

        // Both sides must be at least 300 pixels, so a 299x1000 image is rejected.
        var width = bitmap.width
        var height = bitmap.height

        // 检查最小像素要求
        if (width < MIN_DIMENSION || height < MIN_DIMENSION) {
            if (LogUtils.shouldLog()) {
                Log.w("ZxSDK=> ", "Image dimension too small: ${width}x${height}")
            }
            return null
        }

        // 缩放大图
        if (width > MAX_DIMENSION || height > MAX_DIMENSION) {
            // Scales the longer side to 4096 and keeps the aspect ratio: 8000x6000 gives a ratio
            // of 0.512 and becomes 4096x3072.
            val ratio = MAX_DIMENSION.toFloat() / maxOf(width, height)
            val newWidth = (width * ratio).toInt()
            val newHeight = (height * ratio).toInt()
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
            width = newWidth
            height = newHeight
        }

        // 压缩并保存到本地缓存目录
        val outputStream = ByteArrayOutputStream()
        var quality = 90
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)

        // Each pass lowers quality by 10 and recompresses. The loop stops at quality 10, so output
        // that is still above the cap is saved as it is.
        while (outputStream.toByteArray().size > MAX_SIZE_MB * 1024 * 1024 && quality > 10) {
            outputStream.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        }

        // The compressed bytes are already in outputStream, so the bitmap is freed before the file
        // is written.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }

        // 保存到本地缓存
        return try {
            val fileName = "zx${System.currentTimeMillis()}.jpg"

            val feedbackDir = File(context.externalCacheDir, "feedback")
            if (!feedbackDir.exists()) {
                feedbackDir.mkdirs()
            }
            val imageFile = File(feedbackDir, fileName)

            // 写入数据
            FileOutputStream(imageFile).use { fos ->
                fos.write(outputStream.toByteArray())
                fos.flush()
            }

            val filePath = imageFile.absolutePath

            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> ", "Image saved to cache successfully: $filePath")
            }

            // Size is the compressed JPEG length, and width and height are the dimensions after
            // scaling.
            ImageProcessResult(
                path = filePath,
                width = width,
                height = height,
                sizeInBytes = outputStream.toByteArray().size.toLong()
            )
        } catch (e: IOException) {
            // A write failure is logged and yields null, the same as a rejected image.
            if (LogUtils.shouldLog()) {
                Log.e("ZxSDK=> ", "Failed to save image to cache: ${e.message}")
            }
            null
        }
    }
}
