/*
 * Gathers device and environment facts as strings: an identifier derived from ANDROID_ID, country
 * and language codes, model and OS release, IP address, memory and disk usage, network type and
 * carrier name. Each function in DeviceUtils reads a system service, Settings or Build fields on
 * its own and shares no state, so calls can come in any order. Identifier and country lookups fall
 * back in stages: an ANDROID_ID rejected by isDeviceIdIllegal turns into a random UUID, and an
 * empty SIM country falls back to the locale configuration. The top-level helpers supply the
 * distinct-character test and a Context shortcut for the country code.
 */
package com.elnovex.sdk.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.LocaleList
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale
import java.util.UUID

object DeviceUtils {

    private const val TAG = "DeviceUtils# "

    /**
     * Sentinel that getAndroidId returns on every failure path; getDeviceId compares against it by
     * value to decide whether to use a UUID instead.
     */
    private const val UNKNOWN = "unknown"

    /**
     * 设备ID：取 ANDROID_ID 的 md5，取不到时用 UUID
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        //ANDROID_ID 取空，或者取 000000000000000 直接用 UUID
        val deviceId = getAndroidId(context)
        d(TAG, "getDeviceId deviceID-source : $deviceId")
        // When the fallback is taken, each call yields a fresh UUID, so the id is not stable
        // across calls or launches.
        return if (deviceId==UNKNOWN){
            getUUID()
        } else {
            // The md5() extension's result is used when it is non-null; a null result also falls
            // back to a random UUID.
            deviceId.md5() ?: getUUID()
        }
    }

    fun getAndroidId(context: Context): String {
        if (!context.checkNotNull()) {
            return UNKNOWN
        }
        // Any exception from the settings lookup is swallowed and ends in UNKNOWN.
        try {
            val result: String? = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            i(TAG, "getAndroidId:$result")
            return if (result.isNullOrEmpty()) {
                UNKNOWN
            } else {
                // Rejects values with five or fewer distinct characters; for example
                // "0000000000000000" has 1 and "a1a1a1a1b2b2b2b2" has 4, so both become UNKNOWN.
                if (result.isDeviceIdIllegal()) {
                    i(TAG, "zeros string")
                    UNKNOWN
                } else {
                    result
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return UNKNOWN
    }

    /**
     * UUID
     * */
    private fun getUUID(): String {
        val uuidStr= UUID.randomUUID().toString()
        d(TAG, "getUUID UUID: $uuidStr")
        return uuidStr
    }


    /**
     * 获取国家码
     * 先通过 SIM 卡获取，如果没获取到是在通过 Configuration 获取
     */
    fun getCountryCode(context: Context, withISO3: Boolean = false): String {
        if (!context.checkNotNull()) {
            return ""
        }
        // The SIM value wins whenever it is non-empty; only an empty result, such as no SIM,
        // triggers the locale lookup, and withISO3 affects only that lookup.
        var countryCode = getCountryCodeBySim(context)
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getCountryCodeByConfiguration(context, withISO3)
        }
        d(TAG, "getCountryCode: countryCode $countryCode")
        return countryCode
    }

    /**
     * 通过 SIM 卡获取用户国家码。
     *
     * @param context 上下文
     * @return 用户国家码
     */
    private fun getCountryCodeBySim(context: Context): String {
        if (!context.checkNotNull()) {
            return ""
        }
        var countryCode = ""
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (telephonyManager != null) {
                // simCountryIso is a lowercase two-letter code or empty; it is uppercased here, so
                // "cn" becomes "CN".
                countryCode = telephonyManager.simCountryIso.uppercase(Locale.getDefault())
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        d(TAG, "getCountryCodeBySim countryCode: $countryCode")
        return countryCode
    }

    /**
     * 从本地化公共设置获取用户国家码。
     * 若手机未插入 SIM 卡的情况下，则调用系统接口，直接获取用户当前地区。
     *
     * @param context 上下文
     * @return 用户的国家码
     */
    private fun getCountryCodeByConfiguration(context: Context, withISO3: Boolean = false): String {
        if (!context.checkNotNull()) {
            return ""
        }
        var countryCode = ""
        try {
            d(TAG, "getCountryCodeByConfiguration: is withISO3 $withISO3")
            // API 24 and up read the first entry of the locale list; older versions use the single
            // configuration locale.
            if (PlatformUtils.is24OrHigher) {
                if (withISO3) {
                    // isO3Country gives a three-letter code; if it is empty the two-letter country
                    // is used, and if it throws, the catch leaves the empty string.
                    countryCode = context.resources.configuration.locales[0].isO3Country

                    if (TextUtils.isEmpty(countryCode)) {
                        countryCode = context.resources.configuration.locales[0].country
                    }
                } else {
                    countryCode = context.resources.configuration.locales[0].country
                }

            } else {
                if (withISO3) {
                    countryCode = context.resources.configuration.locale.isO3Country

                    if (TextUtils.isEmpty(countryCode)) {
                        countryCode = context.resources.configuration.locale.country
                    }
                } else {
                    countryCode = context.resources.configuration.locale.country
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        d(TAG, "getCountryCodeByConfiguration: countryCode $countryCode")
        return countryCode
    }

    /**
     * 语言小写-国家大写，如 zh-CN
     * */
    fun getLanguage(): String {
        val locale : Locale = if ( PlatformUtils.is24OrHigher) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
        // Example: a default locale of zh_CN gives "zh-CN"; a locale with no country gives a
        // trailing hyphen, such as "en-".
        val language = locale.language.lowercase(Locale.getDefault())
        val country = locale.country.uppercase(Locale.getDefault())
        return "$language-$country"
    }

    /**
     * phone手机型号和os版本,eg:27500,9.0
     */
    fun getPhoneModel():String {
        // The two values are joined with a comma and no escaping, so a comma inside the model
        // string cannot be told apart from the separator.
        return "${Build.MODEL},${Build.VERSION.RELEASE}"
    }

    /**
     * 获取当前IP地址
     * */
    fun getLocalIpAddress(context: Context): String {
        val connectivityManager=context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

        // Only Wi-Fi or Ethernet transports produce an address, both read from WifiManager; any
        // other transport, or no active network, yields null.
        val ipAddress: Int? = when {
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)==true ->{
                // Wi-Fi 连接
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiManager.connectionInfo.ipAddress
            }

            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)==true->{
                // 以太网连接
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiManager.connectionInfo.ipAddress
            }
            else -> {
                null
            }
        }
        if (ipAddress!=null){
            // ipAddress 为小端序整数
            return (ipAddress and 0xFF).toString() + "." +
                    ((ipAddress shr 8) and 0xFF) + "." +
                    ((ipAddress shr 16) and 0xFF) + "." +
                    ((ipAddress shr 24) and 0xFF)
        }

        // Returned when there is no suitable transport.
        return "0.0.0.0"
    }

    /**
     * 获取内存信息 手机可用内存/总内存
     * */
    fun getMemoryInfo(context: Context): String?{
        val activityManager=context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        // Bytes are divided by 1024^3 as doubles, so the values are in GiB; for example,
        // 6442450944 bytes becomes 6.0.
        val totalMemory = memoryInfo.totalMem.toDouble() / (1024 * 1024 * 1024)
        val availableMemory = memoryInfo.availMem.toDouble() / (1024 * 1024 * 1024)

        // The default-locale number format rounds half up to at most two decimals, so 3.456 prints
        // as "3.46"; the decimal and grouping marks depend on the device locale.
        val decimalFormat = NumberFormat.getNumberInstance()
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.roundingMode = RoundingMode.HALF_UP

        return "${decimalFormat.format(availableMemory)}/${decimalFormat.format(totalMemory)}"
    }

    /**
     * 获取磁盘信息 可用/总磁盘
     * */
    fun getDiskInfo(): String{
        val path= Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        val totalBlocks= stat.blockCountLong

        val decimalFormat = NumberFormat.getNumberInstance()
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.roundingMode = RoundingMode.HALF_UP

        // Long block counts times block size give bytes, divided by 1024^3 as doubles; the output
        // is "available/total" in GiB, like getMemoryInfo.
        return "${decimalFormat.format(availableBlocks * blockSize / (1024 * 1024 * 1024).toDouble())}/${decimalFormat.format(blockSize * totalBlocks / (1024 * 1024 * 1024).toDouble())}"
    }

    /**
     * 获取网络类型
     * */
    fun getNetworkType(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return "Unknown"
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return "Unknown"

        // Branch order matters: a network that reports both Wi-Fi and cellular transports is
        // labeled "WIFI".
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "Bluetooth"
            else -> "Unknown"
        }
    }

    fun getProvidersName(context: Context): String {
        var providersName = ""
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The SIM operator code is matched by prefix against fixed lists, each mapped to a fixed
        // name; no match leaves the name empty.
        val simOperator = telephonyManager.simOperator ?: ""

        // 中国移动
        if (simOperator.startsWith("46000") || simOperator.startsWith("46002") || simOperator.startsWith("46007") || simOperator.startsWith("46020") || simOperator.startsWith("898600")) {
            providersName = "中国移动"
        } else if (simOperator.startsWith("46001") || simOperator.startsWith("46006")) {
            providersName = "中国联通"
        } else if (simOperator.startsWith("46003") || simOperator.startsWith("46005") || simOperator.startsWith("46011")) {
            providersName = "中国电信"
        }

        // A matched name is returned directly; otherwise the registered network operator name is
        // returned as is, and it may be empty.
        if (providersName.isNotEmpty()) {
            return providersName
        }

        // 如果 providersName 为空，则根据 networkOperatorName 获取
        providersName = telephonyManager.networkOperatorName

        // 返回 providersName
        return providersName
    }

}

/**
 * 1、返回字符串中完全都不同字符个数的个数。
 * */
fun getCharactersCount(str: String): Int = str.toSet().count()

/**
 *  判断是否是非法的DeviceId
 *  如果 DeviceId 不同字符数不超过 5 个
 *  则判断为非法
 */
fun String.isDeviceIdIllegal(): Boolean = getCharactersCount(this) <= 5


/**
 * 获取国家码
 * 先通过 SIM 卡获取，如果没获取到是在通过 Configuration 获取
 */
fun Context.getCountryCode(withISO3: Boolean = false): String = DeviceUtils.getCountryCode(this, withISO3)
