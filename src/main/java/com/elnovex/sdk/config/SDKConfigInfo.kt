package com.elnovex.sdk.config

import com.google.gson.annotations.SerializedName

/**
 * SDK 配置信息映射实体
 */
data class SDKConfigInfo(
    /**是否调试模式 */
    @SerializedName("debugMode")
    val isDebug: Boolean = false,

    /**SDK版本号 */
    @SerializedName("sdkVer")
    val sdkVer: String,

    /**渠道标识 */
    @SerializedName("channel")
    val channel: String,

    /**apk标识 */
    @SerializedName("apkId")
    val apkId: String,

    /**环境名称 */
    @SerializedName("env")
    val env: String,

    /**用户协议 */
    @SerializedName("userUrl")
    val userUrl: String,

    /**个人信息保护政策 */
    @SerializedName("privacyUrl")
    val privacyUrl: String,

    @SerializedName("disclaimerUrl")
    val disclaimerUrl: String,
)
