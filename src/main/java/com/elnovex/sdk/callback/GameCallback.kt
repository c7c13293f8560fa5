package com.elnovex.sdk.callback

/**
 * Receives each JavaScript command that the SDK sends to the game.
 */
interface GameCallback {
    fun nativeCallback(cmd: String)
}
