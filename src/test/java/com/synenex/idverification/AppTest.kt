package com.synenex.idverification

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.synenex.idverification.dao.User
import com.synenex.idverification.ui.main.MainActivity
import com.synenex.idverification.utils.DaoUtils
import com.synenex.server.VerificationServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app in Robolectric with the server replacement running; helpers to drive its screens */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var server: VerificationServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = VerificationServer().start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun clearServer() = server.accounts.clear()

    @After
    fun tearDownGlide() = Glide.tearDown()

    /** Runs the main looper until the condition holds, while background threads work */
    fun waitUntil(condition: () -> Boolean) {
        // Ten seconds in all; after that, check throws IllegalStateException("timed out").
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // The sleep lets background threads make progress; idle then runs whatever they posted
            // to the main looper.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun <T : Activity> launch(activity: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activity, intent).setup().get()

    /** The activity that [from] started, checked to be of class [activity], launched */
    fun <T : Activity> next(from: Activity, activity: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // nextStartedActivity also removes the intent, so calling it twice returns different
        // intents.
        assertEquals(activity.name, intent.component!!.className)
        return launch(activity, intent)
    }

    /** The main screen, once the visitor is signed in */
    fun mainScreen(): MainActivity {
        val main = launch(MainActivity::class.java, Intent().putExtra("isNeedInitSnn", false))
        // Sign-in counts as done once the stored user has a non-empty userId.
        waitUntil { DaoUtils.getUser()?.userId?.isNotEmpty() == true }
        return main
    }

    /** A signed-in visitor as the main screen leaves it, with [uses] left on the server */
    fun visitor(uses: Int = 3): User {
        mainScreen()
        // Only the server's count changes here; the stored user's point stays as the sign-in left
        // it until a screen refreshes it.
        server.accounts.values.single().total = uses
        return DaoUtils.getUser()!!
    }

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The popup window shown last */
    fun window(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    fun networkDown() =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
}
