/*
 * Wraps android.util.Log so that each tag starts with a fixed prefix and each message comes from a
 * lambda that runs only after shouldLog() returns true, which it always does. LogUtils.log builds
 * the tag and picks the level. The v/d/i/w/e members and their debug-named twins forward to log
 * with a fixed priority. The String extensions use the receiver as the tag and repeat the
 * prefixing inline instead of calling log, so a change to the tag format must be made in both
 * places.
 */
package com.elnovex.sdk.utils

import android.util.Log

/**
 * 日志工具类
 */
object LogUtils {

    const val DEFAULT_TAG = "ZxSDK"
    /**
     * Placed between the prefix and a custom tag, and also appended to the default tag alone: tag
     * "Net" becomes "ZxSDK=> Net", and DEFAULT_TAG becomes "ZxSDK=> ".
     */
    const val SEPARATOR = "=> "  // 默认 Tag 与自定义 Tag 之间的分隔符

    /**
     * priority 取 Log.VERBOSE ~ Log.ERROR，其他值不输出
     */
    fun log(priority: Int, tag: String, msg: () -> String?, throwable: Throwable? = null) {
        // The gate is checked before msg() runs, so building the message string is skipped
        // entirely when logging is off.
        if (shouldLog()) {
            // A lambda that returns null is logged as the literal text "null".
            val message = msg() ?: "null"
            val finalTag = if (tag == DEFAULT_TAG) {
                DEFAULT_TAG + SEPARATOR
            } else {
                "$DEFAULT_TAG$SEPARATOR$tag"
            }
            // Priorities outside VERBOSE..ERROR, such as Log.ASSERT, match no branch and write
            // nothing, although the message lambda has already run.
            when (priority) {
                Log.VERBOSE -> Log.v(finalTag, message)
                Log.DEBUG -> Log.d(finalTag, message)
                Log.INFO -> Log.i(finalTag, message)
                Log.WARN -> Log.w(finalTag, message)
                Log.ERROR -> {
                    // Only the ERROR level forwards a throwable, and only e and debugE accept one.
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
     * The debug-named variants have the same behaviour as the plain ones, with no extra build or
     * flag check.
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
     * This is the single gate for LogUtils and every String extension below, so returning false
     * here silences all of them.
     */
    fun shouldLog(): Boolean = true
}

/**
 * 输出异常堆栈
 */
fun Exception.printDebugStackTrace() {
    // This is not gated by shouldLog, so it prints whenever it is called.
    this.printStackTrace()
}

fun Throwable.printDebugStackTrace() {
    this.printStackTrace()
}

fun Error.printDebugStackTrace() {
    this.printStackTrace()
}

fun String.logV(msg: () -> String?) {
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        // The receiver is the tag, and the literals duplicate DEFAULT_TAG and SEPARATOR:
        // "Net".logD { } logs under "ZxSDK=> Net".
        val tag = if (this == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $this"
        Log.v(tag, message)
    }
}

fun String.logD(msg: () -> String?) {
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        val tag = if (this == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $this"
        Log.d(tag, message)
    }
}

fun String.logI(msg: () -> String?) {
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        val tag = if (this == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $this"
        Log.i(tag, message)
    }
}

fun String.logW(msg: () -> String?) {
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        val tag = if (this == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $this"
        Log.w(tag, message)
    }
}

fun String.logE(throwable: Throwable? = null, msg: () -> String?) {
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        val tag = if (this == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $this"
        if (throwable != null) {
            Log.e(tag, message, throwable)
        } else {
            Log.e(tag, message)
        }
    }
}

/**
 * The debugLog* bodies match the log* ones line for line.
 */
fun String.debugLogV(msg: () -> String?) {
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        val tag = if (this == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $this"
        Log.v(tag, message)
    }
}

fun String.debugLogD(msg: () -> String?) {
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        val tag = if (this == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $this"
        Log.d(tag, message)
    }
}

fun String.debugLogI(msg: () -> String?) {
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        val tag = if (this == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $this"
        Log.i(tag, message)
    }
}

fun String.debugLogW(msg: () -> String?) {
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        val tag = if (this == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $this"
        Log.w(tag, message)
    }
}

fun String.debugLogE(throwable: Throwable? = null, msg: () -> String?) {
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        val tag = if (this == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $this"
        if (throwable != null) {
            Log.e(tag, message, throwable)
        } else {
            Log.e(tag, message)
        }
    }
}

/**
 * Throwable.printDebugStackTrace also compiles to a static printDebugStackTrace(Throwable) in this
 * file's class, so the JVM name is changed to avoid a signature clash.
 */
@JvmName("printStackTraceOf")
fun printDebugStackTrace(e: Throwable) = e.printDebugStackTrace()

/**
 * The caller has already built the string, so wrapping it in a lambda defers no work.
 */
fun d(tag: String, msg: String) = LogUtils.d(tag) { msg }

fun i(tag: String, msg: String) = LogUtils.i(tag) { msg }

fun e(tag: String, msg: String) = LogUtils.e(tag) { msg }
