// Stand-in for the ad service's banner (com.qq.e, an ad service: not rebuilt): there is no ad here.
package com.qq.e.ads.banner2

import android.app.Activity
import android.widget.FrameLayout
import com.qq.e.comm.util.AdError

interface UnifiedBannerADListener {
    fun onNoAD(error: AdError?)
    fun onADReceive()
    fun onADExposure()
    fun onADClosed()
    fun onADClicked()
    fun onADLeftApplication()
    fun onADOpenOverlay()
    fun onADCloseOverlay()
}

class UnifiedBannerView(activity: Activity, appId: String, posId: String,
                        private val listener: UnifiedBannerADListener) : FrameLayout(activity) {
    fun setRefresh(seconds: Int) {}

    /**
     * This stub always answers with no ad, while the service's banner requests an ad.
     */
    fun loadAD() {
        listener.onNoAD(AdError(5004, "没有广告"))
    }

    fun destroy() {}
}
