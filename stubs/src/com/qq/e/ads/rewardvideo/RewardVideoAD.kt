// Stand-in for the ad service's reward video (com.qq.e, an ad service: not rebuilt): the video
// loads and plays through at once.
package com.qq.e.ads.rewardvideo

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.qq.e.comm.util.AdError

interface RewardVideoADListener {
    fun onADLoad()
    fun onVideoCached()
    fun onADShow()
    fun onADExpose()
    fun onReward()
    fun onADClick()
    fun onVideoComplete()
    fun onADClose()
    fun onError(error: AdError?)
}

class RewardVideoAD(context: Context, appId: String, posId: String, private val listener: RewardVideoADListener) {
    private val handler = Handler(Looper.getMainLooper())

    fun loadAD() {
        handler.post {
            listener.onADLoad()
            listener.onVideoCached()
        }
    }

    /**
     * Every callback fires in one go here, while the service gives onReward only after the video
     * plays.
     */
    fun showAD() {
        handler.post {
            listener.onADShow()
            listener.onADExpose()
            listener.onReward()
            listener.onVideoComplete()
            listener.onADClose()
        }
    }
}
