package com.elnovex.sdk.channel.origin.wxapi

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * 【源码通道】微信回调分发器
 *
 * 管理微信登录和分享的回调，WXEntryActivity 收到响应后通过此类分发
 */
object WXHandler {

    /**
     * Slots stay set until replaced, since dispatch never clears them, so one callback receives
     * every later response of its type.
     */
    private var loginCallback: WXCallback? = null
    private var shareCallback: WXCallback? = null

    /**
     * 设置登录回调
     */
    fun setLoginCallback(callback: WXCallback?) {
        this.loginCallback = callback
    }

    /**
     * 设置分享回调
     */
    fun setShareCallback(callback: WXCallback?) {
        this.shareCallback = callback
    }

    /**
     * 分发微信响应
     *
     * @param resp 微信返回的响应对象
     *
     * 分发逻辑：
     *  - resp.type == 1 (Auth) → 登录回调
     *  - resp.type == 2 (Share) → 分享回调
     *  - resp.errCode == 0 → 调用 onSuccess
     *  - resp.errCode == -2 → 调用 onCancel
     *  - 其他错误码 → 调用 onError
     */
    fun dispatchResponse(resp: BaseResp) {
        val callback = when (resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> loginCallback
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> shareCallback
            else -> null
        }

        // A null callback (unknown type or none registered) makes every branch a no-op, dropping
        // the response.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> callback?.onSuccess(resp)
            BaseResp.ErrCode.ERR_USER_CANCEL -> callback?.onCancel()
            else -> callback?.onError(resp.errCode, resp.errStr)
        }
    }
}
