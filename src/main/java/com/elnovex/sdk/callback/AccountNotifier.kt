/*
 * Callbacks through which a channel reports login, logout and kick-out outcomes; every method
 * except onKickedOut carries a passThrough map.
 */
package com.elnovex.sdk.callback

/**
 * Account results of the channel.
 */
interface AccountNotifier {
    fun onLoginSuccess(passThrough: Map<String, Any?>, params: Map<String, Any?>)

    fun onLoginFailure(passThrough: Map<String, Any?>, code: Int, msg: String)

    fun onLoginCancel(passThrough: Map<String, Any?>)

    fun onLogoutSuccess(passThrough: Map<String, Any?>)

    fun onKickedOut(forceLogout: Boolean)
}
