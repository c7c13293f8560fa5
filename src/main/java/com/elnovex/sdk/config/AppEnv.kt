/*
 * Debug switches and SDK version; DEBUG_MODE starts as DEBUG and can be changed.
 */
package com.elnovex.sdk.config

const val DEBUG = true

var DEBUG_MODE = DEBUG

val SDK_VERSION: String
    get() = "1.0.0_debug"
