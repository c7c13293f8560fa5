/*
 * Lifecycle and input callbacks of the game activity, each forwarded together with that activity
 * so an implementation needs no stored reference. AppActivity calls every method after its own
 * super call, except onKeyDown, which it asks first.
 */
package com.elnovex.sdk.core.interfaces

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent

/**
 * ElnovexSDK Activity 生命周期接口: the game activity's callbacks, forwarded with the activity.
 */
interface IActivityLifeCycle {
    /**
     * savedInstanceState is null on a fresh start, while onRestoreInstanceState below always
     * receives a non-null bundle.
     */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?)

    fun onStart(activity: Activity)

    fun onRestart(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onDestroy(activity: Activity)

    fun onNewIntent(activity: Activity, intent: Intent?)

    fun onSaveInstanceState(activity: Activity, outState: Bundle)

    fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle)

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration)

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    )

    fun onBackPressed(activity: Activity)

    /**
     * Returning true means the key is consumed: AppActivity then skips the engine's own onKeyDown.
     */
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean
}
