/*
 * Reads facts about the host app and other packages through PackageManager: cached version name,
 * formatted first-install time, an installed check and manifest meta-data. Lookup failures are
 * caught and turned into an empty string, false, null or timestamp 0. getPackageInfo is the shared
 * helper behind the version and install-time lookups.
 */
package com.elnovex.sdk.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 应用工具类
 */
object AppUtils {

    /**
     * Process-wide cache filled on the first non-empty read; an empty result is not stored, so the
     * lookup repeats on later calls.
     */
    private var appVersionName: String = ""
    private var appVersionCode: String = ""

    private const val TAG = "AppUtils# "

    /**
     * 获取应用版本名称
     */
    fun getAppVersionName(context: Context): String {
        if (appVersionName.isEmpty()) {
            appVersionName = getPackageInfo(context, context.packageName)?.versionName ?: ""
        }
        return appVersionName
    }

    /**
     * 获取应用安装日期
     */
    fun getAppInstallTime(context: Context): String {
        val packageName = context.packageName
        // 尝试从PackageInfo获取安装时间
        val timestamp = try {
            // Missing package info or a failed lookup gives 0, which formats as the epoch in the
            // default time zone, e.g. "1970-01-01 00:00:00" in UTC.
            getPackageInfo(context, packageName)?.firstInstallTime ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
        // 格式化时间戳
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // A new formatter is built per call, using the default locale and time zone with 24-hour
        // time.
        return dateFormat.format(Date(timestamp))
    }

    /**
     * 检查应用是否已安装
     *
     * @param context     上下文
     * @param packageName 要检查的包名
     * @return 应用是否已安装
     */
    fun checkAppInstalled(context: Context, packageName: String): Boolean {
        if (!context.checkNotNull()) return false
        if (TextUtils.isEmpty(packageName)) {
            if (LogUtils.shouldLog())
                Log.d(
                    "ZxSDK=> $TAG",
                    "checkAppInstalled packageName can't be null"
                )
            return false
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so
            // those count as installed here.
            context.packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_UNINSTALLED_PACKAGES
            )
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            // 应用未安装时会抛出此异常
            if (LogUtils.shouldLog())
                Log.d(
                    "ZxSDK=> $TAG",
                    "checkAppInstalled: $packageName not found"
                )
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return false
    }

    /**
     * 获取manifest中的元数据值
     * @param context 上下文
     * @param key 元数据键名
     * @return 元数据值，如果不存在则返回null
     */
    fun getMetaData(context: Context, key: String): String? {
        return try {
            val bundle =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                ).metaData
            // metaData is null when the manifest declares no meta-data; this call then throws and
            // the last catch returns null. getString also returns null when the value is not a
            // string, such as an integer entry.
            if (bundle.containsKey(key)) {
                bundle.getString(key)
            } else {
                null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printDebugStackTrace()
            null
        } catch (e: Exception) {
            e.printDebugStackTrace()
            null
        }
    }

    /**
     * 根据包名获取PackageInfo
     * @param context 上下文
     * @param packageName 包名
     * @return PackageInfo对象，如果不存在则返回null
     */
    private fun getPackageInfo(context: Context, packageName: String?): PackageInfo? {
        if (!context.checkNotNull()) return null
        if (TextUtils.isEmpty(packageName)) {
            if (LogUtils.shouldLog())
                Log.d(
                    "ZxSDK=> $TAG",
                    "packageName can't be null"
                )
            return null
        }
        return try {
            // The non-null assertion holds because null and empty names already returned above;
            // flags 0 asks for the basic package fields only.
            context.packageManager?.getPackageInfo(packageName!!, 0)
        } catch (e: Exception) {
            e.printDebugStackTrace()
            if (LogUtils.shouldLog())
                Log.d(
                    "ZxSDK=> $TAG",
                    "package: $packageName not found"
                )
            null
        }
    }
}
