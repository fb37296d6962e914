/*
 * Drives the WeChat flows. Signing in through WXEntryActivity turns the user into a server member
 * with a token. Buying as a visitor leads to sign-in, and buying as a member sends a PayReq.
 * Sharing sends a result image. Requests are read back from WXAPIFactory.lastRequest.
 */
package com.synenex.idverification

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synenex.idverification.ui.buyTimes.BuyTimesActivity
import com.synenex.idverification.ui.main.MainActivity
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.utils.FileUtils
import com.synenex.idverification.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Buying uses, WeChat sign-in, sharing to WeChat */
class WeChatTest : AppTest() {
    @Test
    fun weChatSignInSavesTheMemberAndTheMainScreenShowsIt() {
        // Kept as a controller so the same screen can be paused and resumed later.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("isNeedInitSnn", false)).setup()
        val main = controller.get()
        waitUntil { DaoUtils.getUser()?.userId?.isNotEmpty() == true }
        click(main, R.id.userHead)
        signIn(shadowOf(main).nextStartedActivity)
        val user = DaoUtils.getUser()!!
        // The local user's id keys the member account on the server, and the two tokens must
        // agree.
        val member = server.accounts.getValue(user.userId)
        assertEquals(member.token, user.token)
        member.total = 7
        // Pausing and resuming makes the screen fetch the count again, which picks up the 7 set on
        // the server.
        controller.pause().resume()
        waitUntil { text(main, R.id.addTv) == "剩余次数:7次" }
        assertEquals("微信用户", text(main, R.id.userName))
    }

    /** The login screen of [intent]: its WeChat button, WeChat's answer, the server's sign-in */
    private fun signIn(intent: Intent) {
        assertEquals(WXEntryActivity::class.java.name, intent.component!!.className)
        val login = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup()
        click(login.get(), R.id.weixin)
        // Hands the intent that the WeChat button started back to the same login screen through
        // onNewIntent.
        login.newIntent(shadowOf(login.get()).nextStartedActivity)
        // Sign-in completes asynchronously; the login screen finishes when it is done.
        waitUntil { login.get().isFinishing }
    }

    private fun buy(position: Int): BuyTimesActivity {
        val buy = launch(BuyTimesActivity::class.java)
        val list = buy.findViewById<RecyclerView>(R.id.payList)
        // Five rows, one for each of the server's five prices.
        assertEquals(5, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return buy
    }

    @Test
    fun buyingAsVisitorOpensWeChatSignIn() {
        visitor()
        val buy = buy(0)
        assertEquals(WXEntryActivity::class.java.name, shadowOf(buy).nextStartedActivity.component!!.className)
        // A visitor cannot pay, so the buy screen opens sign-in and closes itself.
        assertTrue(buy.isFinishing)
    }

    @Test
    fun buyingAsMemberSendsAnOrderToWeChatThatStaysUnpaid() {
        mainScreen()
        signIn(Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java))
        val member = server.accounts.getValue(DaoUtils.getUser()!!.userId)
        buy(1)
        waitUntil { WXAPIFactory.lastRequest is PayReq }
        // The order comes from the server, whose prepay ids begin with wx.
        assertTrue((WXAPIFactory.lastRequest as PayReq).prepayId!!.startsWith("wx"))
        // The order is never paid, so the member keeps the 3 free uses, both on the server and
        // locally.
        assertEquals(3, member.total)
        assertEquals(3, DaoUtils.getUser()!!.point)
    }

    @Test
    fun shareWindowSendsTheImageToAWeChatChat() {
        visitor()
        val image = FileUtils.saveBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)).toString()
        // A saved result gives export an image to share.
        DaoUtils.saveVsResult(image, image, 0)
        val main = mainScreen()
        click(main, R.id.exportBtn)
        window().contentView.findViewById<View>(R.id.personShare).performClick()
        val request = WXAPIFactory.lastRequest as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene)
        val data = request.message!!.mediaObject!!.imageData
        // The shared bytes must decode to a real image, not an empty buffer.
        assertTrue(BitmapFactory.decodeByteArray(data, 0, data.size).width > 0)
    }
}
