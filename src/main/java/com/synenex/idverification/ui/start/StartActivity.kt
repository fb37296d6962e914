/*
 * Shows a splash ad at launch and then opens MainActivity, passing whether App.snn.Init() still
 * has to run. onCreate starts the ad fetch and, when a network is available, runs App.snn.Init()
 * on a background thread. The ad callbacks and onResume lead to next(), or to a delayed jump when
 * no ad comes. The canJump flag, flipped by onPause, onResume and next(), keeps that jump from
 * firing while the activity is not in the foreground.
 */
package com.synenex.idverification.ui.start

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.synenex.idverification.App
import com.synenex.idverification.R
import com.synenex.idverification.base.BaseActivity
import com.synenex.idverification.ui.main.MainActivity
import com.synenex.idverification.utils.NetUtils

@Suppress("DEPRECATION")
class StartActivity : BaseActivity(), SplashADListener {

    /**
     * Set true by onResume and by a first next() call, and false by onPause. next() leaves only
     * when it is already true, so an ad dismissed while the activity is paused is finished by the
     * next onResume.
     */
    private var canJump = false
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var splashAD: SplashAD
    /**
     * In milliseconds; onNoAD compares the fetch time against it.
     */
    private val minSplashTimeWhenNoAD: Int = 2000
    private var fetchSplashADTime:Long = 0
    private var isNeedInitSnn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        fetchSplashAD(this, findViewById(R.id.addContainer), findViewById(R.id.skipView), "1101152570",
                "8863364436303842593", this, 0)
        if (NetUtils.isNetworkConnected(this)) {
            Thread(Runnable {
                App.snn.Init()
            }).start()
            // Cleared because Init has already started here, so MainActivity is told not to run it
            // again.
            isNeedInitSnn = false
        }
        else{
            // 无网络时由主页再初始化
            isNeedInitSnn = true
        }
    }


    private fun fetchSplashAD(activity: Activity, adContainer: ViewGroup,
                              skipContainer: View, appId: String, posId: String, adListener: SplashADListener, fetchDelay: Int) {
        fetchSplashADTime = System.currentTimeMillis()
        splashAD = SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay)
        splashAD.fetchAndShowIn(adContainer)
    }

    override fun onADDismissed() {
        next()
    }

    override fun onNoAD(error: AdError?) {
        val fetchSplashADUsedTime = System.currentTimeMillis() - fetchSplashADTime
        // A failure after more than 2000 ms jumps at once; otherwise the full 2000 ms is added,
        // not the remainder. A failure after 500 ms therefore keeps the splash up for about 2500
        // ms.
        val jumpDelayTime = if (fetchSplashADUsedTime > minSplashTimeWhenNoAD) {
            0L
        } else {
            minSplashTimeWhenNoAD.toLong()
        }
        handler.postDelayed({
            MainActivity.start(this, isNeedInitSnn)
            finish()
        }, jumpDelayTime)
    }

    override fun onADPresent() {
        findViewById<TextView>(R.id.skipView).visibility = View.VISIBLE
    }

    override fun onADClicked() {

    }

    override fun onADTick(millis: Long) {
        // Rounds up to whole seconds: 4300 ms left shows 5, 999 ms shows 1 and 1000 ms shows 2.
        findViewById<TextView>(R.id.skipView).text = "跳过 ${(millis / 1000f + 1).toInt()}秒"
    }

    override fun onPause() {
        super.onPause()
        canJump = false
    }

    override fun onResume() {
        super.onResume()
        if (canJump) {
            next()
        }
        canJump = true
    }

    override fun onADExposure() {

    }

    private fun next() {
        if (canJump) {
            MainActivity.start(this, isNeedInitSnn)
            finish()
        } else {
            canJump = true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back and Home key events are consumed here instead of being passed to the
            // superclass.
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
