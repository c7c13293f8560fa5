/*
 * Combines the account, payment and both lifecycle interfaces into one channel contract. onCreate
 * gets an empty default, so implementers may skip it.
 */
package com.elnovex.sdk.core.channel

import android.app.Activity
import android.os.Bundle
import com.elnovex.sdk.core.interfaces.IAccount
import com.elnovex.sdk.core.interfaces.IActivityLifeCycle
import com.elnovex.sdk.core.interfaces.IApplicationLifeCycle
import com.elnovex.sdk.core.interfaces.IPay

interface IChannel : IAccount, IPay, IActivityLifeCycle, IApplicationLifeCycle {
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    }
}
