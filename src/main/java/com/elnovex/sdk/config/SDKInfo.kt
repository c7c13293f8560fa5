/*
 * Holds the SDK configuration for the whole process. loadConfig stores an SDKConfigInfo and a
 * property map. The typed getters then read from that config, and getValue and getBooleanValue
 * read from the map. Until loadConfig runs, every getter returns a fixed fallback instead of
 * throwing. A later loadConfig call replaces both stores.
 */
package com.elnovex.sdk.config

import com.elnovex.sdk.utils.logD

object SDKInfo {
    private const val LOG_STRING_EMPTY = "String is empty"
    private const val TAG = "SDKInfo# "

    private var properties: Map<String, Any>? = null
    private lateinit var sdkConfig: SDKConfigInfo
    /**
     * Checks the lateinit field so the getters below can answer before loadConfig without throwing
     * UninitializedPropertyAccessException.
     */
    private val isInitialized: Boolean
        get() = ::sdkConfig.isInitialized

    fun loadConfig(sdkConfigInfo: SDKConfigInfo, properties: Map<String, Any>) {
        sdkConfig = sdkConfigInfo
        SDKInfo.properties = properties

        TAG.logD { "sdkConfig: $sdkConfigInfo" }
        TAG.logD { "properties: $properties" }
    }

    fun getValue(key: String, defaultValue: String = ""): String {
        if (key.isEmpty()) {
            TAG.logD { LOG_STRING_EMPTY }
            return defaultValue
        }
        // A null or empty map, a missing key or an empty-string value all give defaultValue. For
        // example, a stored "" for key returns defaultValue, not "".
        properties?.apply {
            if (this.isNotEmpty() && this[key] != null && this[key] != "") {
                return this[key] as String
            }
        }
        return defaultValue
    }

    /**
     * Unlike the overload above, a key that is present is returned even when its value is empty.
     * Only a missing key starts the in-order scan of the alternate keys.
     */
    fun getValue(
        key: String,
        defaultValue: String,
        vararg alternate: String
    ): String {
        if (key.isEmpty()) {
            TAG.logD { LOG_STRING_EMPTY }
            return defaultValue
        }
        properties?.apply {
            if (this.isNotEmpty()) {
                val value = this[key]
                if (value == null) {
                    // Fall back to the first alternate key holding a non-empty value
                    var alternateKey: String? = null
                    for (k in alternate) {
                        if (this[k] != null && (this[k] as String).isNotEmpty()) {
                            alternateKey = k
                            break
                        }
                    }
                    // If no alternate has a value, the result is defaultValue.
                    return if (alternateKey != null) this[alternateKey] as String else defaultValue
                }
                return value as String
            }
        }
        return defaultValue
    }

    /**
     * toBoolean ignores case, so "TRUE" gives true and any other text gives false. A missing key
     * first turns defaultValue into "true" or "false".
     */
    fun getBooleanValue(key: String, defaultValue: Boolean = false): Boolean {
        return getValue(key, defaultValue.toString()).toBoolean()
    }

    val isDebug: Boolean
        get() = if (isInitialized) sdkConfig.isDebug else false

    val sdkVer: String
        get() = if (isInitialized) sdkConfig.sdkVer else ""

    val channel: String
        get() = if (isInitialized) sdkConfig.channel else ""

    val apkId: String
        get() = if (isInitialized) sdkConfig.apkId else ""

    /**
     * env falls back to "0" rather than to an empty string.
     */
    val env: String
        get() = if (isInitialized) sdkConfig.env else "0"

    val userUrl: String
        get() = if (isInitialized) sdkConfig.userUrl else ""

    val privacyUrl: String
        get() = if (isInitialized) sdkConfig.privacyUrl else ""

    val disclaimerUrl: String
        get() = if (isInitialized) sdkConfig.disclaimerUrl else ""

}

/**
 * 核心SDK配置文件
 */
internal const val PROJECT_CONFIG = "elnovex_config.json"
