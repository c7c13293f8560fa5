package com.elnovex.sdk.utils

import android.content.Context

/**
 * The application's base context, set when the application attaches it.
 */
object ApplicationContextProvider {
    var autoContext: Context? = null
}
