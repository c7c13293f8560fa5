/*
 * Forwards each application lifecycle callback to the ElnovexSDK singleton, after calling the
 * framework's own handler; onTrimMemory passes no trim level on.
 */
package com.elnovex.sdk

import android.app.Application
import android.content.Context
import com.excelliance.kxqp.nat.NativeHelper

open class ElnovexApplication : Application() {

    override fun attachBaseContext(base: Context) {
        // NativeHelper receives the raw base context before the framework attaches it and before
        // the SDK sees it.
        NativeHelper.onAttachBaseContext(base)
        super.attachBaseContext(base)
        ElnovexSDK.instance.onApplicationAttachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        ElnovexSDK.instance.onApplicationCreate(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ElnovexSDK.instance.onApplicationLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        ElnovexSDK.instance.onApplicationTrimMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        ElnovexSDK.instance.onApplicationTerminate()
    }

}
