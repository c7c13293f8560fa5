package com.elnovex.sdk.channel.origin

import android.app.Activity
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * 高德定位: one location per start, reported to the listener.
 */
class LocationClients(activity: Activity, listener: AMapLocationListener) {
    private val client: AMapLocationClient

    init {
        // The game runs only after the user has agreed to the privacy policy, which AMap requires
        // to be declared before its client is created.
        AMapLocationClient.updatePrivacyShow(activity, true, true)
        AMapLocationClient.updatePrivacyAgree(activity, true)
        client = AMapLocationClient(activity.applicationContext)
        client.setLocationOption(AMapLocationClientOption().apply { isOnceLocation = true })
        client.setLocationListener(listener)
    }

    fun startLocation() {
        client.startLocation()
    }

    fun stopLocation() {
        client.stopLocation()
    }
}
