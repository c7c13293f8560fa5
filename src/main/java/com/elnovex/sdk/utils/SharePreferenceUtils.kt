/*
 * Wraps Android SharedPreferences with typed get and put helpers, each of which resolves a
 * preferences file through getPreferences and falls back quietly when none can be obtained. Writes
 * go through the core-ktx edit block with commit = false, so they are applied asynchronously while
 * getters see them in memory at once. Only the default SDK file is held in a shared cache, filled
 * on its first successful lookup; other file names are looked up on every call. A few named keys
 * at the end store SDK values in the default file.
 */
package com.elnovex.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.edit

/**
 * File used whenever a call omits xmlFileName, and the only one that is cached.
 */
val SDK_DEFAULT_SP_FILE_NAME: String = "pref_elnovex_sdk_default"

object SharePreferenceUtils {

    // 仅缓存默认文件的 SharedPreferences
    private var sp: SharedPreferences? = null

    private const val TAG = "SharePreferenceUtils# "

    /**
     * Used as a preference key in the default file.
     */
    private const val copyAssetsToFiles: String = "copyAssetsToFiles"

    /**
     * Uses the given context if present, otherwise ApplicationContextProvider.autoContext; any
     * Throwable, including the one thrown when that value is null, is logged when
     * LogUtils.shouldLog() is true and leads to a null result.
     */
    internal fun getPreferences(
        xmlFileName: String, context: Context? = null
    ): SharedPreferences? {

        // Once cached, the default file is returned whatever context argument is given.
        if (sp != null && xmlFileName == SDK_DEFAULT_SP_FILE_NAME) {
            if (LogUtils.shouldLog()) {
                Log.i("ZxSDK=> $TAG", "return preference")
            }

            return sp
        }

        var preferences: SharedPreferences? = null
        //进行风险代码保护
        try {
            preferences = context?.getSharedPreferences(
                xmlFileName, Context.MODE_PRIVATE
            ) ?: ApplicationContextProvider.autoContext!!.getSharedPreferences(
                xmlFileName, Context.MODE_PRIVATE
            )
            // Only the default file is cached, so every other name costs a getSharedPreferences
            // call each time.
            if (xmlFileName == SDK_DEFAULT_SP_FILE_NAME) {
                sp = preferences
            }
        } catch (e: Throwable) {
            if (LogUtils.shouldLog()) {
                Log.e("ZxSDK=> $TAG", "getPreferences error", e)
            }
        }

        return preferences
    }

    @SuppressLint("CommitPrefEdits")
    fun putString(
        key: String,
        value: String,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ) {
        val sp = getPreferences(xmlFileName, context)
        // commit = false makes edit call apply, so the disk write happens later and no success
        // result is reported.
        sp?.edit(commit = false) { putString(key, value) }
    }

    fun getString(
        key: String,
        defaultValue: String,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ): String {
        val sp = getPreferences(xmlFileName, context)
        // When the file can't be obtained the default is returned, the same as for a missing key.
        return sp?.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * Pairs come after context and xmlFileName, so a call that gives only pairs must name them as
     * args.
     */
    fun puts(
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
        vararg args: Pair<String, *>
    ) {
        getPreferences(xmlFileName, context)?.edit(commit = false) {

            args.forEach {
                // Values of any other type, such as Double, a Set or null, are skipped without a
                // warning; all accepted pairs land in one edit.
                when (val value = it.second) {
                    is String -> putString(it.first, value)
                    is Int -> putInt(it.first, value)
                    is Long -> putLong(it.first, value)
                    is Float -> putFloat(it.first, value)
                    is Boolean -> putBoolean(it.first, value)
                }
            }

        }
    }

    @SuppressLint("CommitPrefEdits")
    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    fun putStringSet(
        key: String,
        value: Set<String>,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ) {
        val sp = getPreferences(xmlFileName, context)
        sp?.edit(commit = false) { putStringSet(key, value) }
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    fun getStringSet(
        key: String,
        value: Set<String>,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ): Set<String>? {
        val sp = getPreferences(xmlFileName, context)
        // Unlike the other getters, this returns null rather than the given default when the file
        // is unavailable; value serves as the default for a missing key.
        return sp?.getStringSet(key, value)
    }

    @SuppressLint("CommitPrefEdits")
    fun putInt(
        key: String,
        value: Int,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ) {
        val sp = getPreferences(xmlFileName, context)
        sp?.edit(commit = false) { putInt(key, value) }
    }

    fun getInt(
        key: String,
        defValue: Int,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ): Int {
        val sp = getPreferences(xmlFileName, context)
        return sp?.getInt(key, defValue) ?: defValue
    }

    @SuppressLint("CommitPrefEdits")
    fun putLong(
        key: String,
        value: Long,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ) {
        val sp = getPreferences(xmlFileName, context)
        sp?.edit(commit = false) { putLong(key, value) }
    }

    fun getLong(
        key: String,
        defValue: Long,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ): Long {
        val sp = getPreferences(xmlFileName, context)
        return sp?.getLong(key, defValue) ?: defValue
    }

    @SuppressLint("CommitPrefEdits")
    fun putFloat(
        key: String,
        value: Float,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ) {
        val sp = getPreferences(xmlFileName, context)
        sp?.edit(commit = false) { putFloat(key, value) }
    }

    fun getFloat(
        key: String,
        defValue: Float,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ): Float {
        val sp = getPreferences(xmlFileName, context)
        return sp?.getFloat(key, defValue) ?: defValue
    }

    @SuppressLint("CommitPrefEdits")
    fun putBoolean(
        key: String,
        value: Boolean,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ) {
        val sp = getPreferences(xmlFileName, context)
        sp?.edit(commit = false) { putBoolean(key, value) }
    }

    fun getBoolean(
        key: String,
        defValue: Boolean,
        context: Context? = null,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
    ): Boolean {
        val sp = getPreferences(xmlFileName, context)
        return sp?.getBoolean(key, defValue) ?: defValue
    }

    /**
     * Here xmlFileName comes before context, the reverse of the put and get helpers, so positional
     * calls must follow this order.
     */
    @SuppressLint("CommitPrefEdits")
    fun remove(
        key: String,
        xmlFileName: String = SDK_DEFAULT_SP_FILE_NAME,
        context: Context? = null,
    ) {
        getPreferences(xmlFileName, context)?.edit(commit = false) { remove(key) }
    }

    @SuppressLint("CommitPrefEdits")
    fun clear(xmlFileName: String, context: Context? = null) {
        // Empties the whole named file; there is no default name, so callers must choose the file.
        getPreferences(xmlFileName, context)?.edit(commit = false) { clear() }
    }

    fun contains(
        key: String,
        xmlFileName: String,
        context: Context? = null,
    ): Boolean {
        // False both when the key is absent and when the file can't be obtained.
        return getPreferences(xmlFileName, context)?.contains(key) ?: false
    }

    fun getAll(xmlFileName: String, context: Context? = null): Map<String, *>? {
        // Null when the file can't be obtained.
        return getPreferences(xmlFileName, context)?.all
    }

    fun setCopyAssetsToFiles(context: Context, appVersion: String) {
        putString(
            copyAssetsToFiles, appVersion, context
        )
    }

    fun getCopyAssetsToFiles(context: Context): String {
        // Empty string when nothing has been stored yet.
        return getString(copyAssetsToFiles, "", context)
    }

    private const val SKY_CPS_ORIGINAL = "sky_cps_original"
    /**
     * Declared as a member extension of the object, so outside it a caller needs
     * SharePreferenceUtils in scope as a receiver, e.g. with(SharePreferenceUtils) {
     * getCpsOriginal(context) }.
     */
    fun SharePreferenceUtils.getCpsOriginal(context: Context): String {
        return getString(SKY_CPS_ORIGINAL, "", context)
    }

    fun SharePreferenceUtils.setCpsOriginal(context: Context, cps: String) {
        putString(SKY_CPS_ORIGINAL, cps, context)
    }
}
