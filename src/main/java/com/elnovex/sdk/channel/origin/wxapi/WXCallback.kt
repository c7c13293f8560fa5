package com.elnovex.sdk.channel.origin.wxapi

import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * 微信回调接口
 */
interface WXCallback {
    /**
     * 成功回调
     */
    fun onSuccess(resp: BaseResp)

    /**
     * 失败回调
     */
    fun onError(errorCode: Int, errorMsg: String?)

    /**
     * 用户取消回调
     */
    fun onCancel()
}
