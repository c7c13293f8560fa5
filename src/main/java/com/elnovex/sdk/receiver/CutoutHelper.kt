/*
 * Tracks the screen's display-cutout safe insets and rotation, and tells the game when the
 * rotation changes. initCutoutListener switches the window to short-edge cutout layout and
 * installs an insets listener on the decor view. Each insets pass that carries a cutout goes to
 * handleCutoutChanged. It caches the four insets as strings and sends a screen-info notification
 * only when the rotation code from getOrientation is "1" or "2" and differs from the last one
 * sent. The cached insets and last rotation are singleton state, and setGameNotifier must run
 * first or notifications are skipped.
 */
package com.elnovex.sdk.receiver

import android.app.Activity
import android.os.Build
import android.util.Log
import android.view.DisplayCutout
import android.view.Surface
import android.view.WindowManager
import com.elnovex.sdk.SCREEN_INFO_TYPE
import com.elnovex.sdk.callback.GameNotifier
import com.elnovex.sdk.getScreenInfoParams
import com.elnovex.sdk.utils.LogUtils

/**
 * 刘海屏监听Helper
 * 监听屏幕方向和安全区域变化，并通知游戏
 */
object CutoutHelper {

    /**
     * Null until setGameNotifier runs; the safe call skips every notification while it is null,
     * but the cached state still updates.
     */
    private var mGameNotifier: GameNotifier? = null

    // 安全区域信息
    private var mSafeInsetBottom: String = "0"
    private var mSafeInsetLeft: String = "0"
    private var mSafeInsetRight: String = "0"
    private var mSafeInsetTop: String = "0"

    // 上一次的屏幕方向
    private var mLastOrientation: String = "0"

    /**
     * 设置游戏通知器
     */
    fun setGameNotifier(notifier: GameNotifier) {
        mGameNotifier = notifier
    }

    /**
     * 初始化刘海屏监听（Android 9.0+）
     * 调用此方法后，当屏幕安全区域发生变化时会自动监听
     *
     * @param activity 当前Activity
     */
    fun initCutoutListener(activity: Activity) {
        // Below API 28 nothing is installed, so the cached insets stay "0" and no screen-info
        // notification is ever sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return // Android 9.0 以下不支持
        }

        val window = activity.window
        val attributes = window.attributes

        // 设置允许刘海区域扩展
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // The attributes object is edited in place, and assigning it back is what applies the new
        // cutout mode to the window.
        window.attributes = attributes

        // 添加监听器
        val decorView = window.decorView
        // A view holds a single insets listener, so this replaces any listener already set on the
        // decor view.
        decorView.setOnApplyWindowInsetsListener { view, insets ->
            val displayCutout = insets.displayCutout
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> ", "CutoutHelper: OnApplyWindowInsetsListener")
            }
            // When insets carry no cutout, the cached insets and last rotation keep their previous
            // values.
            if (displayCutout != null) {
                handleCutoutChanged(activity, displayCutout)
            }
            // The returned insets are what the decor view passes on, so child views receive the
            // system-window insets already consumed.
            insets.consumeSystemWindowInsets()
        }
    }

    /**
     * 处理刘海屏变化
     */
    private fun handleCutoutChanged(activity: Activity, cutout: DisplayCutout) {
        // Insets are stored as decimal pixel strings, so a top inset of 84 becomes "84". They
        // update on every pass, even when no notification follows.
        mSafeInsetLeft = cutout.safeInsetLeft.toString()
        mSafeInsetRight = cutout.safeInsetRight.toString()
        mSafeInsetTop = cutout.safeInsetTop.toString()
        mSafeInsetBottom = cutout.safeInsetBottom.toString()

        if (LogUtils.shouldLog()) {
            Log.d(
                "ZxSDK=> ",
                "CutoutHelper: mSafeInsetLeft: $mSafeInsetLeft, mSafeInsetRight: $mSafeInsetRight, mSafeInsetTop: $mSafeInsetTop, mSafeInsetBottom: $mSafeInsetBottom"
            )
        }

        // 获取当前屏幕方向
        val newOrientation = getOrientation(activity)

        if (LogUtils.shouldLog()) {
            Log.d(
                "ZxSDK=> ",
                "CutoutHelper: orientation: ${newOrientation},  mLastOrientation: ${mLastOrientation}"
            )
        }

        // Example: last "0" and new "1" notifies and stores "1". A new "0" or "" matches no case,
        // so mLastOrientation keeps "1", and a later return to "1" is treated as unchanged and is
        // not reported. Starting in portrait is never reported.
        if (mLastOrientation != newOrientation) {
            when (newOrientation) {
                "1", "2" -> {
                    if (LogUtils.shouldLog()) {
                        Log.d("ZxSDK=> ", "CutoutHelper: orientation changed: ${mLastOrientation} -> $newOrientation")
                    }
                    mLastOrientation = newOrientation
                    // Insets are passed by position in the order bottom, top, left, right.
                    mGameNotifier?.onNotify(
                        SCREEN_INFO_TYPE, "0",
                        mapOf(
                            "__type__" to SCREEN_INFO_TYPE,
                        ),
                        getScreenInfoParams(
                            newOrientation,
                            mSafeInsetBottom,
                            mSafeInsetTop,
                            mSafeInsetLeft,
                            mSafeInsetRight
                        )
                    )
                }
            }
        } else {
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> ", "CutoutHelper: orientation not changed: ${mLastOrientation} -> $newOrientation")
            }
        }
    }


    /**
     * 获取屏幕方向
     *
     * @return "0" 竖屏, "1" 横屏（90°）, "2" 横屏（270°）, "" 其他
     */
    fun getOrientation(activity: Activity): String {
        // From API 30 the display can be null, and then ROTATION_0 is assumed, which yields "0".
        val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display?.rotation ?: Surface.ROTATION_0
        } else {
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.rotation
        }

        // ROTATION_180 maps to "", so upside-down portrait never triggers a notification.
        return when (rotation) {
            Surface.ROTATION_0 -> "0" // 竖屏（正向）
            Surface.ROTATION_90 -> "1"  // 横屏（左旋90°，右侧向下）
            Surface.ROTATION_270 -> "2" // 横屏（右旋90°，左侧向下）
            else -> ""
        }
    }

    /**
     * 获取当前安全区域信息
     */
    fun getSafeInsetBottom(): String = mSafeInsetBottom

    /**
     * Like the other getters, this returns the value from the last insets pass that had a cutout,
     * or "0" before any such pass.
     */
    fun getSafeInsetLeft(): String = mSafeInsetLeft

    fun getSafeInsetRight(): String = mSafeInsetRight

    fun getSafeInsetTop(): String = mSafeInsetTop
}
