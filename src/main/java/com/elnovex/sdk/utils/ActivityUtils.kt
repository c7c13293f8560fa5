/*
 * Null-check extensions plus helpers that start activities and hide system bars. Each start
 * catches any Throwable, so a failed launch does not reach the caller. The null checks throw only
 * when DEBUG_MODE is on and otherwise return false.
 */
package com.elnovex.sdk.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.WindowInsets
import com.elnovex.sdk.config.DEBUG_MODE

/**
 * 检查上下文是否有效
 * @param noDebug 是否在调试模式下忽略空值检查
 * @return 上下文是否有效
 */
fun Context?.checkNotNull(noDebug: Boolean = false): Boolean {
    // noDebug lets a caller skip the debug-mode throw and just get false for a null context.
    if (!noDebug && DEBUG_MODE && this == null) {
        throw IllegalArgumentException("ActivityUtils#.checkNotNull: context can't be null")
    }
    return this != null
}

/**
 * 检查活动是否有效
 * @return 活动是否有效
 */
fun Activity?.checkNotNull(): Boolean {
    if (DEBUG_MODE && this == null) {
        throw IllegalArgumentException("ActivityUtils#.checkNotNull: activity can't be null")
    }
    // A finishing activity is treated as invalid but never causes a throw, even in debug mode.
    return this != null && !this.isFinishing
}

/**
 * 安全启动Activity
 * 只允许从Activity类型的context调用
 * @param intent 要启动的Intent
 */
fun Activity.startSafeActivity(intent: Intent) {
    // The receiver is non-null, so this resolves to the Activity overload and only rejects a
    // finishing activity.
    if (checkNotNull()) {
        try {
            startActivity(intent)
            // Passing 0 for the animations asks for no transition; API 34 and newer use the
            // non-deprecated call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(0, 0, 0)
            } else {
                @Suppress("DEPRECATION")
                overridePendingTransition(0, 0)
            }
        } catch (err: Throwable) {
            err.printDebugStackTrace()
        }
    } else if (LogUtils.shouldLog())
        Log.e(
            "ZxSDK=> ActivityUtils",
            "startSafeActivity Activity is Null"
        )
}

/**
 * 安全启动Activity
 * 允许从任何context调用，自动添加FLAG_ACTIVITY_NEW_TASK标志
 * @param intent 要启动的Intent
 */
fun Context.startSafeActivity(intent: Intent) {
    if (checkNotNull()) {
        try {
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the flag is added
            // to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (err: Throwable) {
            err.printDebugStackTrace()
        }
    }
}

/**
 * 安全启动带结果的Activity
 * @param intent 要启动的Intent
 * @param requestCode 请求码
 */
fun Activity.startSafeActivityForResult(intent: Intent, requestCode: Int) {
    if (checkNotNull()) {
        try {
            startActivityForResult(intent, requestCode)
        } catch (err: Throwable) {
            err.printDebugStackTrace()
        }
    }
}

/**
 * 隐藏状态栏和导航栏
 */
fun Activity.hideStatusAndNavigation() {
    if (PlatformUtils.greaterEqualR()) {
        // Hides both bar types in one call; if the decor view has no controller, nothing happens.
        window.decorView.windowInsetsController?.hide(
            WindowInsets.Type.navigationBars() or
                    WindowInsets.Type.statusBars()
        )
    } else {
        // SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = 22
    }
}
