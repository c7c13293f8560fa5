/*
 * Two-way outcome callback: onSuccess carries nothing, onFailure carries a message.
 */
package com.elnovex.sdk.callback

interface InitCallback {
    fun onSuccess()

    fun onFailure(msg: String)
}
