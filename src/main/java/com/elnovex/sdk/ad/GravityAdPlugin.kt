/*
 * A singleton exposes Java-static entry points for custom events, ad lifecycle events, common
 * properties and user-profile operations. Each one asks LogUtils.shouldLog() and, only when it
 * returns true, writes one Log.d line that joins the method name with its arguments. Nothing is
 * stored between calls, so the methods can be called in any order and none depends on another. The
 * two getters return fixed values, and init reports success to its callback straight away.
 */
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
     * Every method passes Log.d the literal prefix followed by this constant as its tag, so all
     * lines from this object share one tag that can be used to filter logcat.
     */
    const val TAG: String = "GravityAdPlugin"

    private var mAccessToken: String? = null
    private var mChannel: String = "origin"

    @JvmStatic
    fun trackRegisterEvent() {
        // shouldLog() is called again on every invocation and never cached here, so whatever it
        // returns at the moment of the call decides whether the line is written.
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "trackRegisterEvent")
    }

    @JvmStatic
    fun trackPayEvent(payAmount: Int, payType: String, orderId: String, payReason: String, payMethod: String) {
        // The message is built inside the shouldLog() guard, so nothing is formatted when logging
        // is off. Example: an amount of 600 and order "A1" log as "trackPayEvent
        // payAmount:600, payType:..., orderId:A1, ...".
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "trackPayEvent payAmount:$payAmount, payType:$payType, orderId:$orderId, payReason:$payReason, payMethod:$payMethod")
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
        // The Float ecpm goes into the message through the string template's toString, so an ecpm
        // of 1.5f shows up as "ecpm:1.5".
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "trackAdShowEvent adUnionType:$adUnionType, adPlacementId:$adPlacementId, adSourceId:$adSourceId, adType:$adType, ecpm:$ecpm")
    }

    /***
     * 聚合SDK加载成功
     */
    @JvmStatic
    fun trackAdLoadEvent(adUnionType: String, adPlacementId: String, adSourceId: String, adType: String, adnType: String) {
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "trackAdLoadEvent adUnionType:$adUnionType, adPlacementId:$adPlacementId, adSourceId:$adSourceId, adType:$adType")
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
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "trackAdClickEvent adUnionType:$adUnionType, adPlacementId:$adPlacementId, adSourceId:$adSourceId, adType:$adType, ecpm:$ecpm")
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
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "trackAdPlayStartEvent adUnionType:$adUnionType, adPlacementId:$adPlacementId, adSourceId:$adSourceId, adType:$adType, ecpm:$ecpm")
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
        // duration and isOver are appended after ecpm, so a duration of 30 with isOver true ends
        // the message with "duration:30, isOver:true".
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "trackAdPlayStartEvent adUnionType:$adUnionType, adPlacementId:$adPlacementId, adSourceId:$adSourceId, adType:$adType, ecpm:$ecpm, duration:$duration, isOver:$isOver")
    }

    @JvmStatic
    fun track(eventName: String, properties: JSONObject) {
        // The JSONObject is inserted through its toString, so properties holding a single key "a"
        // with value 1 are logged as params:{"a":1}.
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "track eventName:$eventName, params:$properties")
    }

    /**
     * 设置公共属性
     */
    @JvmStatic
    fun setSuperProperties(properties: JSONObject) {
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "setSuperProperties properties:$properties")
    }

    /**
     * 清除指定key的公共属性
     */
    @JvmStatic
    fun unsetSuperProperty(key: String) {
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "setSuperProperties key:$key")
    }

    /**
     * 清除所有公共属性
     */
    @JvmStatic
    fun clearSuperProperties() {
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "clearSuperProperties")
    }

    /**
     * 获取公共属性
     */
    @JvmStatic
    fun getSuperProperties(): JSONObject? {
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "getSuperProperties")
        // Returns null on every call, whatever earlier setSuperProperties calls passed in, because
        // no properties are stored. Callers of this nullable return type must handle null.
        return null
    }


    @JvmStatic
    fun timeEvent(key: String) {
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "timeEvent")
    }

    @JvmStatic
    fun flush() {
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "flush")
    }

    @JvmStatic
    fun userSet(properties: JSONObject) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "userSet params:$properties")
        }
    }

    @JvmStatic
    fun userSetOnce(properties: JSONObject) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "userSetOnce params:$properties")
        }
    }

    @JvmStatic
    fun userIncrement(name: String, value: Number) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "userIncrement name:$name, value:$value")
        }
    }

    @JvmStatic
    fun userMax(name: String, value: Number) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "userMax name:$name, value:$value")
        }

    }

    @JvmStatic
    fun userMin(name: String, value: Number) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "userMin name:$name, value:$value")
        }
    }

    @JvmStatic
    fun userAppend(properties: JSONObject) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "userMin properties:$properties")
        }
    }

    @JvmStatic
    fun userUniqAppend(properties: JSONObject) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "userMin params:$properties")
        }
    }

    @JvmStatic
    fun userDelete() {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "userDelete")
        }
    }

    @JvmStatic
    fun userUnset(key: String) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "userUnset key:$key")
        }
    }

    @JvmStatic
    fun calibrateTime(ts: Long) {
        if (LogUtils.shouldLog()) {
            // The timestamp is printed as the raw Long it was given, with no unit conversion or
            // formatting.
            Log.d("ZxSDK=> $TAG", "calibrateTime:$ts")
        }
    }

    @JvmStatic
    fun getClientId(): String {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "getClientId")
        }
        // The return type is a non-null String, so callers always get a value back, here a fixed
        // empty one that does not depend on the logging flag.
        return ""
    }

    @JvmStatic
    fun setUpAndStart(context: Context, accessToken: String, channel: String) {
    }

    @JvmStatic
    fun init(uid: String, nickname: String, callback: InitCallback) {
        if (LogUtils.shouldLog()) Log.d("ZxSDK=> $TAG", "init uid:$uid, nickname:$nickname")
        // onSuccess runs synchronously on the caller's thread before init returns, whether logging
        // is on or off. There is no failure branch, so a caller's error handling on this callback
        // is never reached from this method.
        callback.onSuccess()
    }
}
