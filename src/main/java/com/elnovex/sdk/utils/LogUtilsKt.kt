@file:JvmName("LogUtilsKt")

package com.elnovex.sdk.utils

import android.util.Log

/**
 * 输出异常堆栈
 */
fun Exception.printDebugStackTrace() {
    // Prints to System.err whether or not shouldLog() is true.
    this.printStackTrace()
}

fun Throwable.printDebugStackTrace() {
    this.printStackTrace()
}

fun Error.printDebugStackTrace() {
    this.printStackTrace()
}

fun String.logV(msg: () -> String?) {
    // msg() is not called when shouldLog() is false. A null result is logged as "null".
    if (LogUtils.shouldLog()) {
        val message = msg() ?: "null"
        // These literals repeat LogUtils.DEFAULT_TAG and SEPARATOR and must stay equal to them so
        // tags match LogUtils output. For example, "Net" gives "ZxSDK=> Net".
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

/**
 * throwable is only used at ERROR level and comes first so that msg can be a trailing lambda.
 */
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
 * The debugLog* functions behave exactly like the matching log* functions.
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

@JvmName("printStackTraceOf")
fun printDebugStackTrace(e: Throwable) = e.printDebugStackTrace()

fun d(tag: String, msg: String) = LogUtils.d(tag) { msg }

fun i(tag: String, msg: String) = LogUtils.i(tag) { msg }

fun e(tag: String, msg: String) = LogUtils.e(tag) { msg }
