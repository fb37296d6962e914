// The README's start command: the app in Robolectric, its host here, with the server replacement
// running. StartActivity shows the splash and passes to MainActivity; the run prints what the main
// screen shows and saves a picture of it as target/main-screen.png.
package com.synenex.server

import android.os.Looper
import android.widget.TextView
import com.synenex.idverification.R
import com.synenex.idverification.ui.main.MainActivity
import com.synenex.idverification.ui.start.StartActivity
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.utils.ShotUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun start() {
        val server = VerificationServer().start()
        try {
            val splash = Robolectric.buildActivity(StartActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            val deadline = System.currentTimeMillis() + 10_000
            while (DaoUtils.getUser()?.userId.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            for (id in listOf(R.id.userName, R.id.addTv, R.id.allTimes, R.id.todayTimes)) {
                println(main.resources.getResourceEntryName(id) + ": " + main.findViewById<TextView>(id).text)
            }
            val screen = ShotUtils.shotViewToBitmap(main.window.decorView)!!
            File("target/main-screen.png").outputStream().use { screen.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
            println("main screen saved: " + File("target/main-screen.png").absolutePath)
        } finally {
            server.stop()
        }
    }
}
