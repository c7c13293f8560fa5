/*
 * Watches the system default network and reports a coarse status code to the game: "2" for Wi‑Fi,
 * "1" for cellular, and "0" for anything else or no network. register installs one default-network
 * callback and then reports the current state. Callback events go either to notifyNetworkState,
 * which classifies capabilities through getNetworkType and notifies only on a changed code, or to
 * notifyDisconnected, which always notifies. mLastNetworkStatus is the cache that getNetworkStatus
 * reads, while isRegistered and callback let unregister release exactly what register added. Call
 * setGameNotifier before register, or the initial report is skipped.
 */
package com.elnovex.sdk.receiver

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import com.elnovex.sdk.NETWORK_STATUS_TYPE
import com.elnovex.sdk.callback.GameNotifier
import com.elnovex.sdk.getNetworkParams
import com.elnovex.sdk.utils.LogUtils

/**
 * 网络监听管理类
 * 用于监听网络变化（WiFi/移动数据等）
 * 使用传入的 SDK Context，不依赖 Activity
 */
class NetworkMonitor(private val context: Context) {

    /**
     * Fetched once at construction and shared by register, unregister and the callback.
     */
    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Keeps the registered instance so unregister can pass the same object; it is null whenever
     * the monitor is not registered.
     */
    private var callback: ConnectivityManager.NetworkCallback? = null

    // 是否已注册
    private var isRegistered: Boolean = false

    private var mGameNotifier: GameNotifier? = null

    // 上一次的网络状态
    private var mLastNetworkStatus: String = "0"

    /**
     * 设置游戏通知器
     */
    fun setGameNotifier(notifier: GameNotifier) {
        mGameNotifier = notifier
    }

    /**
     * 注册网络监听（Application 级别也安全）
     */
    fun register() {
        // A repeated register without unregister returns here, so one instance never holds two
        // callbacks.
        if (isRegistered) {
            if (LogUtils.shouldLog()) {
                Log.w("ZxSDK=> $TAG", "NetworkMonitor 已注册，忽略重复注册")
            }
            return
        }

        callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "网络可用: $network")
                }
                notifyNetworkState(network)
            }

            // Losing the default network reports "0" only if no active network remains at that
            // moment; otherwise nothing is sent from here.
            override fun onLost(network: Network) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "网络丢失: $network")
                }
                // 检查是否还有其他可用网络
                val activeNetwork = connectivityManager.activeNetwork
                if (activeNetwork == null) {
                    notifyDisconnected()
                }
            }

            // Capabilities are reclassified on every change, so a transport change on the same
            // network can change the code; repeats are filtered in notifyNetworkState.
            override fun onCapabilitiesChanged(
                network: Network,
                capabilities: NetworkCapabilities
            ) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "网络能力变化: $network")
                }
                notifyNetworkState(network)
            }

            override fun onUnavailable() {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "网络不可用（所有网络都断开）")
                }
                notifyDisconnected()
            }
        }

        // 注册默认网络回调（安全，不依赖 Activity）
        connectivityManager.registerDefaultNetworkCallback(callback!!)
        // The flag is set only after the system call returns, so if registration throws,
        // unregister treats the instance as unregistered.
        isRegistered = true

        // 立即获取当前网络状态（首次）
        val initialNetwork = connectivityManager.activeNetwork
        // The cache starts at "0", so an initial network that classifies as "0" (such as Ethernet)
        // sends nothing here, while no network always sends an explicit "0".
        if (initialNetwork != null) {
            notifyNetworkState(initialNetwork)
        } else {
            notifyDisconnected()
        }

        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "NetworkMonitor 已注册")
        }
    }

    /**
     * 取消注册网络监听
     */
    fun unregister() {
        if (!isRegistered) return
        val registeredCallback = callback ?: return
        try {
            connectivityManager.unregisterNetworkCallback(registeredCallback)
        } catch (e: IllegalArgumentException) {
            // callback 已失效时忽略
            if (LogUtils.shouldLog()) {
                Log.w("ZxSDK=> $TAG", "取消注册时 callback 已失效: ${e.message}")
            }
        } finally {
            // State is reset even when the system rejects the callback, so register can run again
            // afterwards.
            callback = null
            isRegistered = false
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> $TAG", "NetworkMonitor 已注销")
            }
        }
    }

    /**
     * 获取当前缓存的网络状态
     * @return 网络状态字符串（0=无网络或其他, 1=移动数据, 2=WiFi）
     */
    fun getNetworkStatus(): String {
        return mLastNetworkStatus
    }

    /**
     * 根据 Network 获取详细网络类型，并通知游戏
     */
    private fun notifyNetworkState(network: Network) {
        // A null capabilities result classifies as NETWORK_TYPE_NONE and therefore as status "0".
        val caps = connectivityManager.getNetworkCapabilities(network)
        val type = getNetworkType(caps)
        val name = getNetworkTypeName(type)
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "当前网络状态: $name ,mLastNetworkStatus:${mLastNetworkStatus} ")
        }

        // Example: Wi‑Fi is type 1 and maps to "2", and cellular is type 2 and maps to "1".
        // Ethernet, Bluetooth, VPN-only and unknown networks all map to "0", so the game cannot
        // tell them from no network.
        val newNetworkStatus = when (type) {
            NETWORK_TYPE_WIFI -> {
                "2"
            }

            NETWORK_TYPE_CELLULAR -> {
                "1"
            }

            NETWORK_TYPE_BLUETOOTH,
            NETWORK_TYPE_ETHERNET,
            NETWORK_TYPE_NONE,
            NETWORK_TYPE_VPN -> {
                "0"
            }

            else -> {
                "0"
            }
        }
        // Only a changed code is sent, so moving from one Wi‑Fi network to another keeps "2" and
        // notifies nothing.
        if (mLastNetworkStatus != newNetworkStatus) {
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> $TAG", "网络状态变化: $name")
            }
            mLastNetworkStatus = newNetworkStatus
            mGameNotifier?.onNotify(
                NETWORK_STATUS_TYPE, "0",
                mapOf(
                    "__type__" to NETWORK_STATUS_TYPE,
                ),
                getNetworkParams(mLastNetworkStatus)
            )
        }
    }

    /**
     * 通知网络断开
     */
    private fun notifyDisconnected() {
        // No comparison with the cache is made here, so every disconnect event notifies, even when
        // the status was already "0".
        mLastNetworkStatus = "0"
        mGameNotifier?.onNotify(
            NETWORK_STATUS_TYPE, "0",
            mapOf(
                "__type__" to NETWORK_STATUS_TYPE,
            ),
            getNetworkParams(mLastNetworkStatus)
        )
    }

    /**
     * These numbers are internal classification codes and are separate from the status strings
     * sent to the game.
     */
    companion object {

        /** 网络类型常量 */
        const val NETWORK_TYPE_NONE = -1
        const val NETWORK_TYPE_WIFI = 1
        const val NETWORK_TYPE_CELLULAR = 2
        const val NETWORK_TYPE_ETHERNET = 3
        const val NETWORK_TYPE_BLUETOOTH = 4
        const val NETWORK_TYPE_VPN = 5

        private const val TAG = "NetworkMonitor"
    }

    /** capabilities → 网络类型常量 */
    private fun getNetworkType(capabilities: NetworkCapabilities?): Int {
        if (capabilities == null) return NETWORK_TYPE_NONE
        // Transports are checked in order, and the first match wins, so a network that reports
        // both Wi‑Fi and VPN transports classifies as Wi‑Fi.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NETWORK_TYPE_WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NETWORK_TYPE_CELLULAR
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NETWORK_TYPE_ETHERNET
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> NETWORK_TYPE_BLUETOOTH
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> NETWORK_TYPE_VPN
            else -> NETWORK_TYPE_NONE
        }
    }

    /** 获取中文名称 */
    private fun getNetworkTypeName(type: Int): String {
        // Within this class the name appears only in log messages.
        return when (type) {
            NETWORK_TYPE_WIFI -> "WiFi"
            NETWORK_TYPE_CELLULAR -> "移动数据"
            NETWORK_TYPE_ETHERNET -> "以太网"
            NETWORK_TYPE_BLUETOOTH -> "蓝牙"
            NETWORK_TYPE_VPN -> "VPN"
            else -> "未知网络"
        }
    }
}
