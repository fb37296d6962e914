// Stand-in for the ad service's splash ad (com.qq.e, an ad service: not rebuilt): there is no ad here.
package com.qq.e.ads.splash

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.qq.e.comm.util.AdError

interface SplashADListener {
    fun onADDismissed()
    fun onNoAD(error: AdError?)
    fun onADPresent()
    fun onADClicked()
    fun onADTick(millis: Long)
    fun onADExposure()
}

class SplashAD(activity: Activity, skipContainer: View, appId: String, posId: String,
               private val listener: SplashADListener, fetchDelay: Int) {
    /**
     * This stub always answers with no ad, while the service fetches a splash ad.
     */
    fun fetchAndShowIn(container: ViewGroup) {
        listener.onNoAD(AdError(5004, "没有广告"))
    }
}
