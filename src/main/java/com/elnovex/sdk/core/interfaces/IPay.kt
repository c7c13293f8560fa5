/*
 * Channel payment contract: a Context-based setup call and an Activity-based pay call with order
 * data.
 */
package com.elnovex.sdk.core.interfaces

import android.app.Activity
import android.content.Context

/**
 * ElnovexSDK 支付针对对接渠道进行实现
 *
 * 定义支付相关的功能接口。
 * 实现类需要根据不同渠道的SDK来实现具体的支付功能。
 */
interface IPay {
    fun payApi(context: Context)
    fun pay(activity: Activity, payInfo: Map<String, Any>)
}
