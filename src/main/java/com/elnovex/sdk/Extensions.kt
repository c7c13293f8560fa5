/*
 * Helpers that build the JSON text the SDK sends to the game, the small maps that go into its data
 * field, and raw byte reads and writes through okio. buildJsonSend2Game takes one of the payload
 * maps built below as its data, serialises the whole envelope, then escapes the two Unicode line
 * separators so the text can sit inside script code. readFileToBytes and saveAudioToTempFile move
 * bytes between memory and app storage, and each returns null instead of throwing when the file is
 * missing or an IOException occurs.
 */
package com.elnovex.sdk

import android.app.Activity
import android.content.Context
import android.util.Log
import com.elnovex.sdk.config.PROJECT_CONFIG
import com.elnovex.sdk.utils.LogUtils
import com.elnovex.sdk.utils.toJson
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.IOException
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The project config sits directly in the app's private files directory; the test expects a file
 * named elnovex_config.json there once the application has started.
 */
fun getProjectFile(context: Context): File {
    return File("${context.filesDir}/$PROJECT_CONFIG")
}

/**
 * Wraps type, code, data and info in one JSON object and returns its text.
 */
fun buildJsonSend2Game(type:String,code:String, data:Map<String,Any?>?, info:Map<String,Any?>?):String {
    // mutableMapOf keeps insertion order, so the serialised envelope always lists type, code,
    // data, info in that order.
    val sendMap = mutableMapOf<String,Any?>()
    sendMap["type"] = type
    sendMap["code"] = code
    sendMap["data"] = data
    sendMap["info"] = info
    val jsonString = sendMap.toJson()
    if (LogUtils.shouldLog()) {
        Log.d("ZxSDK=> ", "buildJsonSend2Game before json: $jsonString")
    }
    // 1. 创建匹配器，
    val pattern = Pattern.compile("[\u2028\u2029]")
    val matcher: Matcher = pattern.matcher(jsonString)

    // 2. 创建一个用于构建结果字符串的 StringBuffer
    val sb = StringBuffer()

    // 3. 在循环中查找并替换
    while (matcher.find()) {
        when (matcher.group()) {
            "\u2028" -> matcher.appendReplacement(sb, "\\\\u2028")
            "\u2029" -> matcher.appendReplacement(sb, "\\\\u2029")
            else -> matcher.appendReplacement(sb, matcher.group())
        }
    }

    // 4. 追加剩余的字符串
    matcher.appendTail(sb)

    // 5. 转换为最终的字符串并输出
    val finalResult = sb.toString()
    if (LogUtils.shouldLog()) {
        Log.d("ZxSDK=> ", "buildJsonSend2Game after json: $finalResult")
    }
    return finalResult
}

/**
 * Returns null when the file is missing or reading fails; otherwise the whole file is loaded into
 * memory at once.
 */
fun readFileToBytes(filePath: String): ByteArray? {
    val file = File(filePath)

    // A missing file gives null, the same result as a read failure, so callers cannot tell the two
    // cases apart.
    if (!file.exists()) {
        if (LogUtils.shouldLog()) {
            Log.e("ZxSDK=> Utils", "文件不存在: $filePath")
        }
        return null
    }
    // use closes the source whether reading succeeds or throws; only IOException is caught, so
    // other exceptions still propagate.
    return try {
        // 使用 okio 读取文件内容为字节数组
        file.source().buffer().use { bufferedSource ->
            val audioBytes = bufferedSource.readByteArray()
            Log.i("Utils", "文件读取成功: $filePath, 大小: ${audioBytes.size} bytes")
            audioBytes
        }
    } catch (e: IOException) {
        if (LogUtils.shouldLog()) {
            Log.e("ZxSDK=> Utils", "文件读取失败: $filePath", e)
        }
        null
    }
}

// 保存音频数据到临时文件，返回文件路径
fun saveAudioToTempFile(activity: Activity, msgid: Long, uid: String?, audioData: ByteArray): String? {
    val tempDir = File(activity.getExternalFilesDir(null), "voice_messages")
    // Failure happens only when the directory is absent and mkdirs cannot create it; an existing
    // directory is reused as is.
    if (!tempDir.exists() && !tempDir.mkdirs()) {

        if (LogUtils.shouldLog()) {
            Log.i("ZxSDK=> Utils", "创建临时目录失败: ${tempDir.absolutePath}")
        }
        return null
    }

    // 生成唯一文件名
    val fileName = "${msgid}_${uid}_${System.currentTimeMillis()}.aac"
    // For msgid 5 and uid u1 the name is 5_u1_, then the current millisecond count, then .aac; a
    // null uid appears as the text null.
    val audioFile = File(tempDir, fileName)

    return try {
        // 使用 okio 写入文件
        audioFile.sink().buffer().use { bufferedSink ->
            bufferedSink.write(audioData)
            // flush pushes buffered bytes to the file before the path is returned; use then closes
            // the sink, and an IOException while writing or closing yields null.
            bufferedSink.flush()
            if (LogUtils.shouldLog()) {
                Log.i("ZxSDK=> Utils", "音频文件保存成功: ${audioFile.absolutePath}, 大小: ${audioData.size} bytes")
            }
            audioFile.absolutePath
        }
    } catch (e: IOException) {
        if (LogUtils.shouldLog()) {
            Log.e("ZxSDK=> Utils", "保存音频文件失败: $fileName", e)
        }
        null
    }
}

/**
 * Unlike the other payload builders here, the values stay Int rather than String.
 */
fun getMediaPermission(video:Int, audio:Int):Map<String,Any> {
    return mapOf("video" to video,"audio" to audio);
}

fun getNetworkParams(networkType: String): Map<String, String> {
    return mapOf("networktype" to networkType)
}

/**
 * Callers pass ready-formatted text: the test expects power 60 and ischarging 1 for a charging
 * battery at level 30 of scale 50.
 */
fun getPowerParams(power: String, isCharging: String): Map<String, String> {
    return mapOf(
        "power" to power,
        "ischarging" to isCharging
    )
}

fun getScreenInfoParams(
    orientation: String,
    safeInsetBottom: String,
    safeInsetTop: String,
    safeInsetLeft: String,
    safeInsetRight: String
): Map<String, String> {
    // The bottom inset is sent under the key "safeinsetbutton", the same key getStartInfo uses.
    return mapOf(
        "orientation" to orientation,
        "safeinsetbutton" to safeInsetBottom,
        "safeinsettop" to safeInsetTop,
        "safeinsetleft" to safeInsetLeft,
        "safeinsetright" to safeInsetRight
    )
}

// 获取游戏启动参数
fun getStartInfo(
    apk_id: String,
    qdname: String,
    uuid: String,
    version: String,
    versionCode: String,
    machine: String,
    orientation: String,
    safeinsetbutton: String,
    safeinsetleft: String,
    safeinsetright: String,
    safeinsettop: String,
    env: String,
    haveweixin: String,
    havealipay: String,
): Map<String, String> {
    // The keys haveAlipay and haveWeixin are camel case, unlike their parameters; qdlogin and
    // qdexit are always "0".
    return mapOf(
        "apk_id" to apk_id,
        "qdname" to qdname,
        "uuid" to uuid,
        "version" to version,
        "versionCode" to versionCode,
        "machine" to machine,
        "orientation" to orientation,
        "safeinsetbutton" to safeinsetbutton,
        "safeinsetleft" to safeinsetleft,
        "safeinsetright" to safeinsetright,
        "safeinsettop" to safeinsettop,
        "env" to env,
        "haveAlipay" to havealipay, // 保持原始Key的大小写
        "haveWeixin" to haveweixin,
        "qdlogin" to "0",
        "qdexit" to "0"
    )
}
