/*
 * Receives the intents WeChat sends back to this app, such as login authorization and share
 * results, and closes once each is handled. onCreate builds an IWXAPI from the "wxAppId" config
 * value and passes the launching intent to it. onNewIntent does the same when the activity is
 * reused. The API then calls onReq or onResp. A request opens the app's own main screen. A
 * response goes to WXHandler.dispatchResponse, which picks the login or share callback by response
 * type.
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
 * 【源码通道】微信回调入口 Activity
 *
 * 职责：
 *  1. 接收微信回调 Intent（登录授权、分享结果）
 *  2. 调用 IWXAPI.handleIntent 处理微信响应
 *  3. 通过 WXHandler 将结果分发给对应回调
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val TAG = "WXEntryActivity#"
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
        // Replaces the stored intent so that later getIntent calls return this newest callback,
        // not the one that first started the activity.
        setIntent(intent)
        LogUtils.d(TAG) { "onNewIntent" }
        api?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        LogUtils.d(TAG) { "onReq: $baseReq" }
        // 微信发送的请求，根据需要处理
        // 跳转到主界面
        val intent = Intent()
        intent.action = "elnovex.game.MAIN"
        // Limiting the "elnovex.game.MAIN" action to this package keeps other apps from answering
        // it.
        intent.setPackage(packageName)
        startActivity(intent)
        finish()
    }

    override fun onResp(baseResp: BaseResp) {
        LogUtils.d(TAG) { "onResp: $baseResp" }
        // 分发响应给对应的回调
        WXHandler.dispatchResponse(baseResp)
        // The callback has already been sent before the activity closes.
        finish()
    }
}
