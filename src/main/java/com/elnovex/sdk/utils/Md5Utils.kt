/*
 * Adds String helpers: an MD5 digest as lowercase hex, a variant with a fallback when hashing
 * fails, and Base64 without line breaks.
 */
package com.elnovex.sdk.utils

import android.util.Base64
import java.security.MessageDigest

/**
 * 字符串hash计算
 */
fun String.md5(): String? = try {
    val instance: MessageDigest = MessageDigest.getInstance("MD5")
    val digest: ByteArray = instance.digest(toByteArray())
    buildString(digest.size * 2) {
        digest.forEach {
            // Masking gives 0..255, and values under 16 get a leading zero so each byte yields two
            // hex digits, e.g. 10 becomes "0a".
            val i = it.toInt() and 0xff
            if (i < 0x10) {
                append("0")
            }
            append(Integer.toHexString(i))
        }
    }
} catch (e: Exception) {
    printDebugStackTrace(e)
    null
}

/**
 * When hashing fails this returns the input itself if defaultValue is true, otherwise an empty
 * string.
 */
fun String.md5(defaultValue: Boolean = false) =
    md5() ?: if (defaultValue) {
        this
    } else {
        ""
    }

fun String.base64(): String {
    val data = toByteArray()
    return String(Base64.encode(data, Base64.NO_WRAP))
}
