/*
 * Tracks battery level and charging state from system broadcasts and caches both as strings for
 * getPowerStatus. register() installs one receiver for three power actions and then polls
 * BatteryManager once, and unregister() removes it. Battery-changed intents supply both values,
 * while connect and disconnect poll only the capacity and keep the cached charging flag. Every
 * update passes through notifyIfChanged, the only writer of the two cache fields.
 */
package com.elnovex.sdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import com.elnovex.sdk.getPowerParams
import com.elnovex.sdk.utils.LogUtils

/**
 * 电源变化监听器
 * 通过系统广播获取电量信息
 */
class PowerMonitor(private val context: Context) {

    companion object {
        private const val TAG = "PowerMonitor"
    }

    /**
     * Empty until the first update, so the first reading always counts as a change and
     * getPowerStatus passes an empty level before then.
     */
    private var mLastLevel: String = ""
    private var mLastCharging: String = "0"
    private val batteryManager: BatteryManager =
        context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    /**
     * Set only after registerReceiver returns and cleared by unregister, so register can run again
     * after unregister.
     */
    private var isRegistered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> handleBatteryChanged(intent)
                Intent.ACTION_POWER_CONNECTED -> handlePowerConnected()
                Intent.ACTION_POWER_DISCONNECTED -> handlePowerDisconnected()
            }
        }
    }

    /**
     * 注册电源监听
     */
    fun register() {
        if (isRegistered) {
            if (LogUtils.shouldLog())
                Log.w("ZxSDK=> $TAG", "PowerMonitor 已注册，忽略重复注册")
            return
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }

        // ACTION_BATTERY_CHANGED is sticky, so the last battery intent can also arrive soon after
        // this call, besides the poll below.
        context.registerReceiver(receiver, filter)
        isRegistered = true
        if (LogUtils.shouldLog())
            Log.d("ZxSDK=> $TAG", "PowerMonitor 已注册")

        // 注册后主动查询一次当前电源状态
        queryAndNotify()
    }

    /**
     * 取消注册电源监听
     */
    fun unregister() {
        if (isRegistered) {
            try {
                context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                if (LogUtils.shouldLog())
                    Log.w("ZxSDK=> $TAG", "取消注册时 receiver 已失效: ${e.message}")
            } finally {
                // Cleared in finally so a receiver the system already dropped does not leave the
                // monitor marked registered and block a later register().
                isRegistered = false
                if (LogUtils.shouldLog())
                    Log.d("ZxSDK=> $TAG", "PowerMonitor 已注销")
            }
        }
    }

    /**
     * 获取当前电池电量及充电状态
     */
    fun getPowerStatus(): Map<String, String> {
        // Reads the cache only and does not poll, so it reflects the last broadcast or poll.
        return getPowerParams(mLastLevel, mLastCharging)
    }

    /**
     * 处理电池电量变化
     */
    private fun handleBatteryChanged(intent: Intent) {
        if (LogUtils.shouldLog())
            Log.d("ZxSDK=> $TAG", "BatteryChanged")
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        // Integer percentage: level 45 with scale 50 gives 90, and a missing level (-1) with scale
        // 100 gives -1.
        val maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)

        // 归一化电量百分比
        val levelPercent = if (maxLevel > 0) {
            (level * 100 / maxLevel)
        } else 0

        // 判断是否充电中
        val isCharging = when (status) {
            BatteryManager.BATTERY_STATUS_CHARGING,
            BatteryManager.BATTERY_STATUS_FULL -> "1"

            else -> "0"
        }

        notifyIfChanged(levelPercent.toString(), isCharging)
    }

    /**
     * 处理电源接入
     */
    private fun handlePowerConnected() {
        if (LogUtils.shouldLog())
            Log.d("ZxSDK=> $TAG", "电源已连接")
        queryAndNotify()
    }

    /**
     * 处理电源断开
     */
    private fun handlePowerDisconnected() {
        if (LogUtils.shouldLog())
            Log.d("ZxSDK=> $TAG", "电源已断开")
        queryAndNotify()
    }

    /**
     * 通过 BatteryManager 查询当前电池状态并通知变化
     */
    private fun queryAndNotify() {
        if (LogUtils.shouldLog())
            Log.d("ZxSDK=> $TAG", "通过 BatteryManager 查询当前状态")
        val levelProperty =
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        // Int.MIN_VALUE from getIntProperty becomes "0"; any other capacity is used directly as
        // the percentage.
        val level =
            if (levelProperty != Int.MIN_VALUE) levelProperty.toString() else "0"
        // No charging state is read here, so connect and disconnect keep the cached flag until a
        // battery-changed intent updates it.
        val isCharging = mLastCharging.ifEmpty { "0" }
        notifyIfChanged(level, isCharging)
    }

    /**
     * 仅在电量或充电状态变化时更新缓存并打印日志
     */
    private fun notifyIfChanged(level: String, isCharging: String) {
        // Skips only when both values match; a change in either rewrites both fields.
        if (level == mLastLevel && isCharging == mLastCharging) return
        mLastLevel = level
        mLastCharging = isCharging
        if (LogUtils.shouldLog())
            Log.d(
                "ZxSDK=> $TAG",
                "电量变化: $level%, 充电: $isCharging"
            )
    }
}
