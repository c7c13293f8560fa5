/*
 * Routes app launch through a privacy dialog, then a permission dialog, then the game screen,
 * using two stored flags to skip steps already done. IS_FIRST is cleared only when the privacy
 * dialog reports acceptance. IS_PERMISSION_FIRST is cleared whichever way the permission check
 * ends, so each dialog keeps appearing until its step completes once. The screen is drawn edge to
 * edge with system bars hidden, using the insets controller on API 30 and above and legacy
 * visibility flags below that.
 */
package com.elnovex.sdk.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.elnovex.sdk.IS_FIRST
import com.elnovex.sdk.IS_PERMISSION_FIRST
import com.elnovex.sdk.R
import com.elnovex.sdk.utils.LogUtils
import com.elnovex.sdk.utils.SharePreferenceUtils
import com.zx.sdk.api.PermissionCallback
import com.zx.sdk.api.ZXManager

class SplashActivity : AppCompatActivity() {
    /**
     * gotoGameActivity starts whichever activity in this package declares this action in its
     * intent filter.
     */
    private val GAME_MAIN_ACTION: String = "elnovex.game.MAIN" // 自定义 action
    // 定义 onCreate 方法，当 Activity 创建时调用
    override fun onCreate(savedInstanceState: Bundle?) {
        // 调用父类的 onCreate 方法
        super.onCreate(savedInstanceState)

        // 让内容延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 启用 EdgeToEdge 特性，动态处理边缘到边缘的布局
        enableEdgeToEdge()

        setContentView(R.layout.activity_splash)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.apply {
                // 隐藏系统栏（包括状态栏和导航栏）
                hide(WindowInsets.Type.systemBars())
                // 设置系统栏的行为
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN                   // 隐藏状态栏
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION              // 隐藏导航栏
                    )
        }
        // Both flags default to true, so a fresh install with no stored values starts at the
        // privacy dialog.
        val isFirst = SharePreferenceUtils.getBoolean(IS_FIRST, true)
        val isPermissionFirst = SharePreferenceUtils.getBoolean(IS_PERMISSION_FIRST, true)
        if (isFirst) {
            //弹出隐私弹窗
            showPrivacyDialog()
        } else {
            if (isPermissionFirst) {
                //检查权限
                showPermissionDialog()
            } else {
                //已经授权，跳转游戏
                gotoGameActivity()
            }
        }
    }


    private fun showPrivacyDialog() {
        PrivacyDialog(this) {
            // If the privacy dialog reports false, nothing else happens here: the flag stays set
            // and the splash screen remains with no next step.
            if (it) {
                SharePreferenceUtils.putBoolean(IS_FIRST, false)
                showPermissionDialog()
            }
        }.show()
    }

    private fun showPermissionDialog() {
        // The permission check runs only after the user agrees; disagreeing ends the process
        // inside PermissionDialog.
        PermissionDialog(this) {
            ZXManager.allowPermissionDialog(false)
            ZXManager.checkPermission(this, object : PermissionCallback {
                override fun onAuthorized() {
                    if (LogUtils.shouldLog()) {
                        Log.d("ZxSDK=> ", "ZXManager onAuthorized")
                    }
                    // Authorized and unauthorized results both clear the flag and continue to the
                    // game, so a denied permission never blocks entry and the dialog is not shown
                    // again on later launches.
                    SharePreferenceUtils.putBoolean(IS_PERMISSION_FIRST, false)
                    // 跳转主页
                    gotoGameActivity()
                }

                override fun onUnauthorized() {
                    if (LogUtils.shouldLog()) {
                        Log.d("ZxSDK=> ", "ZXManager onUnauthorized")
                    }
                    SharePreferenceUtils.putBoolean(IS_PERMISSION_FIRST, false)
                    // 跳转主页
                    gotoGameActivity()
                }
            })
        }.show()
    }

    internal fun gotoGameActivity() {
        try {
            val intent = Intent().apply {
                action = GAME_MAIN_ACTION
                setPackage(packageName) // 确保是本应用内的 Activity，防止跳出去
            }
            // finish comes after startActivity so the splash leaves the back stack; if no activity
            // matches the action, startActivity throws, the catch only prints the error, and the
            // splash stays open.
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
