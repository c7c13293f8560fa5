/*
 * Receives WeChat payment-result intents and passes them to IWXAPI. The API is built in onCreate
 * from the "wxAppId" config value, and onNewIntent hands later intents to it the same way. Both
 * onReq and onResp only log the openId and finish, so no result is passed to any callback here.
 */
package com.elnovex.sdk.channel.origin.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.elnovex.sdk.config.SDKInfo
import com.elnovex.sdk.utils.LogUtils

/**
 * 微信支付结果回调
 *
 * 职责：
 *  1. 接收微信支付结果回调
 *  2. 调用 api.handleIntent 处理微信响应
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private val TAG = "WXPayEntryActivity#"
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG) { "onCreate" }
        val wxAppId = SDKInfo.getValue("wxAppId")
        api = WXAPIFactory.createWXAPI(this, wxAppId, true)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so that getIntent reflects the latest payment callback.
        setIntent(intent)
        LogUtils.d(TAG) { "onNewIntent" }
        api?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        LogUtils.d(TAG) { "onReq: ${baseReq.openId}" }
        finish()
    }

    override fun onResp(baseResp: BaseResp) {
        LogUtils.d(TAG) { "onResp: ${baseResp.openId}" }
        // Nothing from the payment response, such as its errCode, is read or dispatched.
        finish()
    }
}
