/*
 * Loads the SDK's project configuration at startup. The JSON config is copied from assets into a
 * file when no copy has been recorded or the recorded app version name is older than the current
 * one. The file is then parsed into a generic Gson tree, re-read as a typed SDKConfigInfo, and
 * passed on to ChannelManager, DEBUG_MODE and SDKInfo in that order. Failures end as a logged
 * result rather than an exception, except an empty file in debug mode or an asset that cannot be
 * opened.
 */
package com.elnovex.sdk

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.elnovex.sdk.config.DEBUG_MODE
import com.elnovex.sdk.config.PROJECT_CONFIG
import com.elnovex.sdk.config.SDKConfigInfo
import com.elnovex.sdk.config.SDKInfo
import com.elnovex.sdk.core.channel.ChannelManager
import com.elnovex.sdk.utils.AppUtils
import com.elnovex.sdk.utils.FileUtils
import com.elnovex.sdk.utils.LogUtils
import com.elnovex.sdk.utils.SharePreferenceUtils
import com.elnovex.sdk.utils.d
import com.elnovex.sdk.utils.e
import com.elnovex.sdk.utils.i
import com.elnovex.sdk.utils.printDebugStackTrace
import com.elnovex.sdk.utils.toJson
import com.elnovex.sdk.utils.toMap

/**
 * 初始化管理器
 * 主要职责
 * 1、加载配置文件
 */
class InitManager private constructor() {
    companion object {
        private const val TAG = "InitManager# "

        /**
         * A nested object is created on first access under JVM class initialization, so the single
         * InitManager is built lazily and only once.
         */
        private object SingletonHolder {
            val instance = InitManager()
        }

        /**
         * 定义一个静态方法返回这个唯一对象
         */
        val instance: InitManager
            get() {
                return SingletonHolder.instance
            }
    }

    fun init(context: Context) {
        // 拷贝配置文件
        val curVersion = AppUtils.getAppVersionName(context)
        // An empty result means no copy has been recorded yet.
        val preVersion = SharePreferenceUtils.getCopyAssetsToFiles(context)
        // Version names compare part by part, so a copy happens when the stored name is older
        // than the current one, e.g. "1.2" before "1.3" and "1.9" before "1.10".
        if (preVersion.isEmpty() || isOlder(preVersion, curVersion)) {
            // The version is saved before the copy, so later launches with the same version name
            // skip it.
            SharePreferenceUtils.setCopyAssetsToFiles(context, curVersion)
            i(TAG, "copyAssetsToFiles")
            copyAssetsToFiles(context)
        }

        // 解析配置文件
        val configObject = parse(context)
        i(TAG, "parse end")

        i(TAG, "init start")
        if (configObject != null) {
            i(TAG, "init launch start")
            if (initConfigInfo(configObject)) i(TAG, "SkySDK initialized successfully.")
            else e(TAG, "SkySDK initialized failed.")
        } else {
            e(TAG, "SkySDK initialized failed.")
        }
        i(TAG, "init end")
    }

    /**
     * Whether version name [pre] is older than [cur]. Dot-separated parts compare as numbers when
     * both are numbers and as text otherwise; a missing part counts as "0".
     */
    private fun isOlder(pre: String, cur: String): Boolean {
        val preParts = pre.split(".")
        val curParts = cur.split(".")
        for (index in 0 until maxOf(preParts.size, curParts.size)) {
            val prePart = preParts.getOrElse(index) { "0" }
            val curPart = curParts.getOrElse(index) { "0" }
            val preNumber = prePart.toIntOrNull()
            val curNumber = curPart.toIntOrNull()
            // Mixed parts fall back to text order, e.g. "2" against "beta" gives a negative result
            // because '2' sorts before 'b', so "1.2" counts as older than "1.beta".
            val order = if (preNumber != null && curNumber != null) preNumber.compareTo(curNumber) else prePart.compareTo(curPart)
            if (order != 0) return order < 0
        }
        // All parts were equal, e.g. "1.2" and "1.2.0", so the same version never triggers a copy.
        return false
    }

    /**
     * 解析
     */
    private fun parse(context: Context): Any? {
        d(TAG, "parse start")
        var fileObj: Any? = null
        val projectFile = getProjectFile(context)
        // Covers a file that is gone even though the version check skipped the copy.
        if (!projectFile.exists()) {
            d(TAG, "projectFile no exists, copyAssetsToFiles")
            // 拷贝配置文件
            copyAssetsToFiles(context)
        }

        // Checked again because the copy above may not have produced the file.
        if (projectFile.exists()) {
            val configText = FileUtils.readFile(projectFile)

            if (LogUtils.shouldLog()) {
                d(TAG, "parseString: \n $configText")
            }

            if (configText.isEmpty()) {
                val parseError =
                    "SkySDK initialized, Failed to parse [project_config.json], please check if the file format is correct."
                e(TAG, parseError)
                // In debug mode an empty config is fatal; otherwise parse returns null and init
                // logs a failure.
                if (DEBUG_MODE) {
                    throw SecurityException("$TAG $parseError")
                }
            } else {
                try {
                    // TypeToken<Any> yields plain maps and lists, which initConfigInfo later reads
                    // both as a typed object and as a map.
                    fileObj = Gson().fromJson(
                        configText,
                        object : TypeToken<Any>() {}.type
                    )
                } catch (e: JsonParseException) {
                    e.printDebugStackTrace()
                } catch (e: Exception) {
                    e.printDebugStackTrace()
                }
            }
        }
        return fileObj
    }

    /**
     * 拷贝Assets文件到指定目录
     */
    private fun copyAssetsToFiles(context: Context) {
        d(TAG, "loadFile start")
        // Nothing here catches a failure to open the asset, so it escapes from init.
        FileUtils.copyFile(
            context.assets.open(PROJECT_CONFIG),
            getProjectFile(context)
        )
        d(TAG, "loadFile end")
    }

    /**
     * 初始化配置信息
     */
    private fun initConfigInfo(parseObject: Any): Boolean {
        try {
            // Serialising the generic tree back to JSON lets Gson bind it to SDKConfigInfo.
            val parseJson = parseObject.toJson()
            var projectConfigInfo: SDKConfigInfo? = null
            try {
                projectConfigInfo = Gson().fromJson(
                    parseJson,
                    object : TypeToken<SDKConfigInfo>() {}.type
                )
            } catch (e: JsonParseException) {
                // A failed bind leaves projectConfigInfo null; the !! below then throws, the outer
                // catch reports it and init logs a failure.
                e.printDebugStackTrace()
            } catch (e: Exception) {
                e.printDebugStackTrace()
            }

            // 解析并加载渠道配置
            ChannelManager.instance.load(projectConfigInfo!!.channel)

            // 执行初始化
            val parseMap = parseObject.toMap()!!
            // Set after the channel load, so ChannelManager still sees the previous DEBUG_MODE
            // value.
            DEBUG_MODE = projectConfigInfo.isDebug
            SDKInfo.loadConfig(projectConfigInfo, parseMap)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

}
