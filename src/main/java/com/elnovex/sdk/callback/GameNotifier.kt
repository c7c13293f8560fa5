package com.elnovex.sdk.callback

/**
 * Result or notice of the given type for the game.
 */
interface GameNotifier {
    fun onNotify(type: String, code: String, passThrough: Map<String, Any?>, data: Map<String, Any?>)
}
