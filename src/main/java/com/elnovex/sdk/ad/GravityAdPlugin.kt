package com.elnovex.sdk.ad

import android.content.Context
import android.util.Log
import com.elnovex.sdk.callback.InitCallback
import com.elnovex.sdk.utils.LogUtils
import org.json.JSONObject

/**
 * Data analysis stub: every call only logs under the "ZxSDK=> " prefixed tag.
 */
object GravityAdPlugin {
    /**
     * The log tag is built from this value, so renaming it changes every line's tag. With
     * "GravityAdPlugin" the tag is "ZxSDK=> GravityAdPlugin", which is 23 characters.
     */
    const val TAG: String = "GravityAdPlugin"

    private var mAccessToken: String? = null
    private var mChannel: String = "origin"

    @JvmStatic
    fun trackRegisterEvent() {
        // TAG is a constant other than "ZxSDK", so this condition is always false and the tag is
        // always "ZxSDK=> " followed by TAG. The bare "ZxSDK=> " form is only used if TAG is set
        // to exactly "ZxSDK".
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", "trackRegisterEvent")
    }

    @JvmStatic
    fun trackPayEvent(payAmount: Int, payType: String, orderId: String, payReason: String, payMethod: String) {
        // The message is built inside the shouldLog() guard, so no StringBuilder work happens when
        // logging is off. Example: an amount of 600 and order "A1" log as "trackPayEvent
        // payAmount:600, payType:..., orderId:A1, ...".
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
            append("trackPayEvent payAmount:")
            append(payAmount)
            append(", payType:")
            append(payType)
            append(", orderId:")
            append(orderId)
            append(", payReason:")
            append(payReason)
            append(", payMethod:")
            append(payMethod)
        }.toString())
    }

    /***
     * 聚合SDK展示成功
     */
    @JvmStatic
    fun trackAdShowEvent(
        adUnionType: String,
        adPlacementId: String,
        adSourceId: String,
        adType: String,
        adnType: String,
        ecpm: Float
    ) {
        // Float.toString is appended as is, with no rounding, so an ecpm of 1.5f logs as
        // "ecpm:1.5".
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
            append("trackAdShowEvent adUnionType:")
            append(adUnionType)
            append(", adPlacementId:")
            append(adPlacementId)
            append(", adSourceId:")
            append(adSourceId)
            append(", adType:")
            append(adType)
            append(", ecpm:")
            append(ecpm)
        }.toString())
    }

    /***
     * 聚合SDK加载成功
     */
    @JvmStatic
    fun trackAdLoadEvent(adUnionType: String, adPlacementId: String, adSourceId: String, adType: String, adnType: String) {
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
            append("trackAdLoadEvent adUnionType:")
            append(adUnionType)
            append(", adPlacementId:")
            append(adPlacementId)
            append(", adSourceId:")
            append(adSourceId)
            append(", adType:")
            append(adType)
        }.toString())
    }

    /***
     * 聚合SDK被点击
     */
    @JvmStatic
    fun trackAdClickEvent(
        adUnionType: String,
        adPlacementId: String,
        adSourceId: String,
        adType: String,
        adnType: String,
        ecpm: Float
    ) {
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
            append("trackAdClickEvent adUnionType:")
            append(adUnionType)
            append(", adPlacementId:")
            append(adPlacementId)
            append(", adSourceId:")
            append(adSourceId)
            append(", adType:")
            append(adType)
            append(", ecpm:")
            append(ecpm)
        }.toString())
    }

    /***
     * 聚合SDK播放开始
     */
    @JvmStatic
    fun trackAdPlayStartEvent(
        adUnionType: String,
        adPlacementId: String,
        adSourceId: String,
        adType: String,
        adnType: String,
        ecpm: Float
    ) {
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
            append("trackAdPlayStartEvent adUnionType:")
            append(adUnionType)
            append(", adPlacementId:")
            append(adPlacementId)
            append(", adSourceId:")
            append(adSourceId)
            append(", adType:")
            append(adType)
            append(", ecpm:")
            append(ecpm)
        }.toString())
    }

    /***
     * 聚合SDK播放结束
     */
    @JvmStatic
    fun trackAdPlayEndEvent(
        adUnionType: String,
        adPlacementId: String,
        adSourceId: String,
        adType: String,
        adnType: String,
        ecpm: Float,
        duration: Int,
        isOver: Boolean
    ) {
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
            append("trackAdPlayStartEvent adUnionType:")
            append(adUnionType)
            append(", adPlacementId:")
            append(adPlacementId)
            append(", adSourceId:")
            append(adSourceId)
            append(", adType:")
            append(adType)
            append(", ecpm:")
            append(ecpm)
            append(", duration:")
            append(duration)
            append(", isOver:")
            append(isOver)
        }.toString())
    }

    @JvmStatic
    fun track(eventName: String, properties: JSONObject) {
        // The JSONObject is appended through its toString(), which gives compact JSON on one line.
        // For example, {"level":3} logs as "params:{"level":3}". Nothing is sent or stored; the
        // properties are only written to the log.
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
            append("track eventName:")
            append(eventName)
            append(", params:")
            append(properties)
        }.toString())
    }

    /**
     * 设置公共属性
     */
    @JvmStatic
    fun setSuperProperties(properties: JSONObject) {
        // Properties are only logged and not kept, so getSuperProperties() cannot return them
        // later.
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
            append("setSuperProperties properties:")
            append(properties)
        }.toString())
    }

    /**
     * 清除指定key的公共属性
     */
    @JvmStatic
    fun unsetSuperProperty(key: String) {
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
            append("setSuperProperties key:")
            append(key)
        }.toString())
    }

    /**
     * 清除所有公共属性
     */
    @JvmStatic
    fun clearSuperProperties() {
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", "clearSuperProperties")
    }

    /**
     * 获取公共属性
     */
    @JvmStatic
    fun getSuperProperties(): JSONObject? {
        // This always returns null, whatever was passed to setSuperProperties(). Callers must
        // handle null.
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", "getSuperProperties")
        return null
    }


    @JvmStatic
    fun timeEvent(key: String) {
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", "timeEvent")
    }

    @JvmStatic
    fun flush() {
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", "flush")
    }

    @JvmStatic
    fun userSet(properties: JSONObject) {
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
                append("userSet params:")
                append(properties)
            }.toString())
        }
    }

    @JvmStatic
    fun userSetOnce(properties: JSONObject) {
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
                append("userSetOnce params:")
                append(properties)
            }.toString())
        }
    }

    @JvmStatic
    fun userIncrement(name: String, value: Number) {
        // A Number is appended through its own toString(), so the output depends on the boxed
        // type. Int 2 logs as "2" and Double 2.0 logs as "2.0".
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
                append("userIncrement name:")
                append(name)
                append(", value:")
                append(value)
            }.toString())
        }
    }

    @JvmStatic
    fun userMax(name: String, value: Number) {
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
                append("userMax name:")
                append(name)
                append(", value:")
                append(value)
            }.toString())
        }

    }

    @JvmStatic
    fun userMin(name: String, value: Number) {
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
                append("userMin name:")
                append(name)
                append(", value:")
                append(value)
            }.toString())
        }
    }

    @JvmStatic
    fun userAppend(properties: JSONObject) {
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
                append("userMin properties:")
                append(properties)
            }.toString())
        }
    }

    @JvmStatic
    fun userUniqAppend(properties: JSONObject) {
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
                append("userMin params:")
                append(properties)
            }.toString())
        }
    }

    @JvmStatic
    fun userDelete() {
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", "userDelete")
        }
    }

    @JvmStatic
    fun userUnset(key: String) {
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
                append("userUnset key:")
                append(key)
            }.toString())
        }
    }

    @JvmStatic
    fun calibrateTime(ts: Long) {
        // The timestamp is logged raw, with no unit conversion or offset applied.
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", StringBuilder().apply {
                append("calibrateTime:")
                append(ts)
            }.toString())
        }
    }

    @JvmStatic
    fun getClientId(): String {
        if (LogUtils.shouldLog()) {
            Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", "getClientId")
        }
        // This always returns the same constant string and never derives a client id from any
        // input or state.
        return ""
    }

    @JvmStatic
    fun setUpAndStart(context: Context, accessToken: String, channel: String) {
    }

    @JvmStatic
    fun init(uid: String, nickname: String, callback: InitCallback) {
        if (LogUtils.shouldLog()) Log.d(if (TAG == "ZxSDK") "ZxSDK=> " else "ZxSDK=> $TAG", "init uid:$uid, nickname:$nickname")
        callback.onSuccess()
    }
}
