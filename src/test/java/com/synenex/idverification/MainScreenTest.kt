/*
 * Checks the main screen against the test server. The tests cover visitor sign-in and counters,
 * the daily counter reset and the no-network dialog. They also cover the use and permission checks
 * on go, the add-uses popup with its reward ad and pay button, the about screen, and export with
 * no result.
 */
package com.synenex.idverification

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.synenex.idverification.ui.about.AboutActivity
import com.synenex.idverification.ui.buyTimes.BuyTimesActivity
import com.synenex.idverification.ui.main.MainActivity
import com.synenex.idverification.ui.takePhoto.TakePhotoActivity
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.utils.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainScreenTest : AppTest() {
    /**
     * The three permissions that go requests, in the order the request must list them.
     */
    private val cameraAndStorage = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun visitorSignsInAndSeesTheUsesTheServerCounted() {
        val main = mainScreen()
        val account = server.accounts.values.single()
        val user = DaoUtils.getUser()!!
        assertEquals(account.id, user.userId)
        // 3 is the server's free allowance for a new visitor, the default when server.freeUses is
        // unset.
        assertEquals(3, user.point)
        assertEquals("游客", text(main, R.id.userName))
        assertEquals("剩余次数:3次", text(main, R.id.addTv))
        // A new visitor has made no comparisons, so the result image stays hidden.
        assertEquals("0 次", text(main, R.id.allTimes))
        assertEquals(View.GONE, main.findViewById<View>(R.id.resultImg).visibility)
    }

    @Test
    fun todayCounterGoesBackToZeroOnAnotherDay() {
        mainScreen()
        val user = DaoUtils.getUser()!!
        user.todayUserTimes = 5
        user.useTimes = 7
        // A stored day other than today makes the next main screen reset todayUserTimes while it
        // keeps the total useTimes.
        user.date = "20000101"
        user.saveOrUpdate()
        val main = mainScreen()
        // The reset arrives asynchronously, so the test waits for it.
        waitUntil { text(main, R.id.todayTimes) == "0 次" }
        assertEquals("7 次", text(main, R.id.allTimes))
        assertEquals(DateUtils.getToday(), DaoUtils.getUser()!!.date)
    }

    @Test
    fun withoutNetworkTheEngineWaitsForAReconnect() {
        networkDown()
        // isNeedInitSnn true asks this screen to initialise the engine; with the network down, a
        // dialog is showing instead.
        launch(MainActivity::class.java, Intent().putExtra("isNeedInitSnn", true))
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
    }

    @Test
    fun goOpensTakePhotoWithUsesLeft() {
        // The permissions are granted beforehand, so go skips the request and starts the next
        // screen at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*cameraAndStorage)
        val main = mainScreen()
        click(main, R.id.go)
        assertEquals(TakePhotoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun goRefusesWithoutUses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*cameraAndStorage)
        // visitor() sets the server total to 0 after the first screen has read 3. A fresh main
        // screen reads the count again, and the test waits until it shows 0.
        visitor(uses = 0)
        val main = mainScreen()
        waitUntil { text(main, R.id.addTv) == "剩余次数:0次" }
        click(main, R.id.go)
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("您当前使用次数不足1次, 请增加使用次数后重试", toast())
    }

    @Test
    fun goAsksForPermissionsAndExplainsARefusal() {
        val main = mainScreen()
        click(main, R.id.go)
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(cameraAndStorage.toList(), request.requestedPermissions.toList())
        // Answers the request as refused for all three permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(3) { PackageManager.PERMISSION_DENIED })
        // Lets the main thread show the toast that explains the refusal.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("为了保证识别的准确率, 请在应用设置中, 打开所需权限", toast())
    }

    @Test
    fun addWindowOffersARewardAdThatAddsAUseOrPaying() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val main = mainScreen()
        click(main, R.id.addImg)
        window().contentView.findViewById<View>(R.id.showAd).performClick()
        waitUntil { toast() != null }
        // Watching the ad adds one use on the server: the 3 free uses plus 1 give the 4 seen in
        // the toast, on the server and in the counter.
        assertEquals("增加积分, 您当前全部使用次数是4", toast())
        assertEquals(4, server.accounts.values.single().total)
        assertEquals("剩余次数:4次", text(main, R.id.addTv))
        // Tapping the counter text also opens a popup, and its pay button leads to buying uses.
        click(main, R.id.addTv)
        window().contentView.findViewById<View>(R.id.pay).performClick()
        assertEquals(BuyTimesActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutOpensAndBackClosesIt() {
        val main = mainScreen()
        click(main, R.id.aboutTv)
        val about = next(main, AboutActivity::class.java)
        click(about, R.id.back)
        assertTrue(about.isFinishing)
    }

    @Test
    fun exportWithoutAResultSaysSo() {
        val main = mainScreen()
        click(main, R.id.exportBtn)
        assertEquals("您还没有进行识别哦", toast())
    }
}
