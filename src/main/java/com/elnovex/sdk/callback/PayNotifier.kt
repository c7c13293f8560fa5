package com.elnovex.sdk.callback

/**
 * Pay results of the channel, under the pay type that started them.
 */
interface PayNotifier {
    fun onPaySuccess(type: String, passThrough: Map<String, Any?>, params: Map<String, Any?>)

    fun onPayFailure(type: String, passThrough: Map<String, Any?>, params: Map<String, Any?>)

    fun onPayCancel(type: String, passThrough: Map<String, Any?>)
}
