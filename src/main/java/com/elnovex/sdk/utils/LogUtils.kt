package com.elnovex.sdk.utils

import android.util.Log

/**
 * 日志工具类
 */
object LogUtils {

    const val DEFAULT_TAG = "ZxSDK"
    const val SEPARATOR = "=> "  // 默认 Tag 与自定义 Tag 之间的分隔符

    /**
     * priority 取 Log.VERBOSE ~ Log.ERROR，其他值不输出
     */
    fun log(priority: Int, tag: String, msg: () -> String?, throwable: Throwable? = null) {
        if (shouldLog()) {
            // msg() runs only after the shouldLog() check, so building the string costs nothing
            // when logging is off. A null result is logged as the text "null".
            val message = msg() ?: "null"
            // Every tag starts with "ZxSDK=> ". The default tag keeps the trailing separator;
            // "Net" becomes "ZxSDK=> Net".
            val finalTag = if (tag == DEFAULT_TAG) {
                DEFAULT_TAG + SEPARATOR
            } else {
                "$DEFAULT_TAG$SEPARATOR$tag"
            }
            // Any other priority, such as Log.ASSERT, logs nothing. The throwable is used only at
            // ERROR.
            when (priority) {
                Log.VERBOSE -> Log.v(finalTag, message)
                Log.DEBUG -> Log.d(finalTag, message)
                Log.INFO -> Log.i(finalTag, message)
                Log.WARN -> Log.w(finalTag, message)
                Log.ERROR -> {
                    if (throwable != null) {
                        Log.e(finalTag, message, throwable)
                    } else {
                        Log.e(finalTag, message)
                    }
                }
            }
        }
    }

    fun v(tag: String = DEFAULT_TAG, msg: () -> String?) = log(Log.VERBOSE, tag, msg)

    /**
     * Same output as v(); the other debug* variants likewise match their short forms.
     */
    fun debugV(tag: String = DEFAULT_TAG, msg: () -> String?) {
        log(Log.VERBOSE, tag, msg)
    }

    fun d(tag: String = DEFAULT_TAG, msg: () -> String?) = log(Log.DEBUG, tag, msg)

    fun debugD(tag: String = DEFAULT_TAG, msg: () -> String?) {
        log(Log.DEBUG, tag, msg)
    }

    fun i(tag: String = DEFAULT_TAG, msg: () -> String?) = log(Log.INFO, tag, msg)

    fun debugI(tag: String = DEFAULT_TAG, msg: () -> String?) {
        log(Log.INFO, tag, msg)
    }

    fun w(tag: String = DEFAULT_TAG, msg: () -> String?) = log(Log.WARN, tag, msg)

    fun debugW(tag: String = DEFAULT_TAG, msg: () -> String?) {
        log(Log.WARN, tag, msg)
    }

    /**
     * throwable comes before msg so that msg can be passed as a trailing lambda.
     */
    fun e(
        tag: String = DEFAULT_TAG,
        throwable: Throwable? = null,
        msg: () -> String?
    ) = log(Log.ERROR, tag, msg, throwable)

    fun debugE(
        tag: String = DEFAULT_TAG,
        throwable: Throwable? = null,
        msg: () -> String?
    ) {
        log(Log.ERROR, tag, msg, throwable)
    }

    /**
     * Returns true, so every call reaches android.util.Log.
     */
    fun shouldLog(): Boolean = true
}
