/*
 * Times the splash screen on Robolectric's paused main looper. Nothing has started at 1900 ms,
 * MainActivity has started by 2000 ms, and the isNeedInitSnn extra follows the network state.
 */
package com.synenex.idverification

import android.os.Looper
import com.synenex.idverification.ui.main.MainActivity
import com.synenex.idverification.ui.start.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : AppTest() {
    @Test
    fun splashPassesToMainScreenAfterItsMinimumTime() {
        val splash = launch(StartActivity::class.java)
        // 1900 ms and then 100 more place the handoff within the last 100 ms before 2 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val intent = shadowOf(splash).peekNextStartedActivity()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // the network is up: the splash initialised the engine
        assertFalse(intent.getBooleanExtra("isNeedInitSnn", true))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withoutNetworkMainScreenIsToldToInitialiseTheEngine() {
        networkDown()
        val splash = launch(StartActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The default is false, so only an extra set to true passes.
        assertTrue(shadowOf(splash).nextStartedActivity.getBooleanExtra("isNeedInitSnn", false))
    }
}
