/*
 * Single shared manager that turns a channel name into a Channel instance by reflection and keeps
 * it in channel. Load failures are only logged, and channel keeps its previous value, which is
 * null if nothing has loaded yet.
 */
package com.elnovex.sdk.core.channel

import com.elnovex.sdk.utils.logI
import com.elnovex.sdk.utils.printDebugStackTrace
import com.elnovex.sdk.utils.ReflectUtils

class ChannelManager private constructor() {
    companion object {
        private const val TAG = "ChannelManager# "
        /**
         * The constructor is private, so this property is the only way to get a manager.
         */
        val instance = SingletonHolder.holder
    }
    var channel: Channel? = null
        private set
    private object SingletonHolder {
        val holder = ChannelManager()
    }

    /**
     * 根据channelName加载对应的渠道
     *
     * @param channelName
     */
    fun load(channelName: String) {
        TAG.logI { "load channel: $channelName" }
        // For example, "abc" resolves to com.elnovex.sdk.channel.abc.ElnovexChannel.
        val channelClassName = "com.elnovex.sdk.channel.$channelName.ElnovexChannel"
        try {
            // Any exception here is caught below, so load never throws. The assignment is skipped,
            // so channel keeps its old value.
            channel = ReflectUtils.reflect(channelClassName).newInstance().get<Channel>()
        } catch (e: ClassNotFoundException) {
            printDebugStackTrace(e)
        } catch (e: Exception) {
            printDebugStackTrace(e)
        }
    }
}
