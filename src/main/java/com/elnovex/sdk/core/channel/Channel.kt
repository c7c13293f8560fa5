/*
 * Base channel adapter that implements IChannel with empty bodies for every account, payment and
 * lifecycle hook, so a concrete channel overrides only what it needs. Three notifier fields hold
 * the callbacks passed to the setters. They stay null until set, so a subclass must handle null
 * before it notifies. doAction and onKeyDown return false by default.
 */
package com.elnovex.sdk.core.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import com.elnovex.sdk.callback.AccountNotifier
import com.elnovex.sdk.callback.GameNotifier
import com.elnovex.sdk.callback.PayNotifier

abstract class Channel : IChannel {
    protected var mPayNotifier: PayNotifier? = null
    /**
     * Anyone can read this, but only this class or a subclass can assign it. setAccountNotifier is
     * the public way to set it.
     */
    var mAccountNotifier: AccountNotifier? = null
        protected set
    protected var mGameNotifier: GameNotifier? = null
    /**
     * Replaces the interface default with another empty body, so a subclass that overrides it
     * gains nothing by calling super.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    fun setAccountNotifier(notifier: AccountNotifier) {
        this.mAccountNotifier = notifier
    }

    fun setPayNotifier(notifier: PayNotifier) {
        mPayNotifier = notifier
    }

    fun setGameNotifier(notifier: GameNotifier) {
        mGameNotifier = notifier
    }

    /**
     * The base version ignores action and params and returns false for every action.
     */
    open fun doAction(
        activity: Activity,
        action: String,
        params: Map<String, Any>
    ): Boolean {
        return false
    }

    override fun login(activity: Activity, loginParam: Map<String, String>) {
    }

    override fun logout(activity: Activity) {
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onApplicationAttachBaseContext(base: Context?) {
    }

    override fun onApplicationCreate(application: Application) {
    }

    override fun onApplicationLowMemory() {
    }

    override fun onApplicationTerminate() {
    }

    override fun onApplicationTrimMemory() {
    }

    override fun onBackPressed(activity: Activity) {
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
    }

    override fun onDestroy(activity: Activity) {
    }

    /**
     * The base version returns false for every key and does not look at event.
     */
    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }

    override fun onRestart(activity: Activity) {
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {
    }

    override fun onResume(activity: Activity) {
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onStart(activity: Activity) {
    }

    override fun onStop(activity: Activity) {
    }

    override fun pay(activity: Activity, payInfo: Map<String, Any>) {
    }

    override fun payApi(context: Context) {
    }

    override fun switchAccount(activity: Activity, switchParam: Map<String, String>) {
    }
}
