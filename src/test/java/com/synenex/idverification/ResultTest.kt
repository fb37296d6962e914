/*
 * Tests the result screen on a saved comparison record and also calls the server directly. The
 * screen is built only as far as created, so a test can act before it starts. The tests check that
 * starting it deducts a use, that a failed server call can be cancelled to no result, and that the
 * server rejects a bad signature and a deduction at zero.
 */
package com.synenex.idverification

import android.content.Intent
import android.graphics.Bitmap
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.synenex.idverification.base.BaseModel
import com.synenex.idverification.ui.result.ResultActivity
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.utils.DateUtils
import com.synenex.idverification.utils.FileUtils
import com.synenex.idverification.utils.MD5Utils
import com.synenex.idverification.view.SelectShareWindow
import com.synenex.server.VerificationServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The result screen, and the server's refusals that it rests on */
class ResultTest : AppTest() {
    /** The result screen of a saved comparison, created but not yet shown */
    private fun result(flag: Int): ActivityController<ResultActivity> {
        // One blank saved file serves as both the person image and the ID image.
        val image = FileUtils.saveBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)).toString()
        val id = DaoUtils.saveVsResult(image, image, flag)
        return Robolectric.buildActivity(ResultActivity::class.java, Intent().putExtra("flag", flag).putExtra("resultId", id)).create()
    }

    @Test
    fun deductsAUseShowsTheVerdictAndSavesItsPicture() {
        visitor()
        val controller = result(1)
        val result = controller.get()
        click(result, R.id.exportBtn)
        // Before the screen starts, no combined picture exists yet, so export only asks the user
        // to wait.
        assertEquals("图片还没有生成出来, 请稍等哦", toast())
        controller.start().resume().visible()
        waitUntil { DaoUtils.getVsResultLast()!!.compoundBitmap.isNotEmpty() }
        assertEquals("人证相似, 但不完全相符", text(result, R.id.resultTv))
        // One use is deducted: the visitor's 3 become 2 on the server, and the local total and
        // today counts both go from 0 to 1.
        assertEquals(2, server.accounts.values.single().total)
        val user = DaoUtils.getUser()!!
        assertEquals(1, user.useTimes)
        assertEquals(1, user.todayUserTimes)
        click(result, R.id.exportBtn)
        val window = window()
        assertTrue(window is SelectShareWindow && window.isShowing)
        click(result, R.id.done)
        assertTrue(result.isFinishing)
    }

    @Test
    fun withTheServerDownCancelShowsNoResult() {
        visitor()
        // With the server stopped, the deduction fails and a dialog appears; cancelling it leaves
        // the no-result verdict.
        server.stop()
        try {
            val result = result(0).start().resume().visible().get()
            waitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
            assertEquals("人证比对未得到结果", text(result, R.id.resultTv))
        } finally {
            // A stopped HttpsServer cannot be started again, so a new one replaces it for the
            // later tests in the class.
            server = VerificationServer().start()
        }
    }

    @Test
    fun serverRefusesAWrongSignatureAndADeductionAtZero() {
        val time = DateUtils.getNowTimestamp()
        // The server expects the md field to be the MD5 of "verification" followed by the time.
        // The wrong prefix is refused with 签名错误 before any endpoint runs.
        val wrong = App.gson.toJson(mapOf("md" to MD5Utils.encode("other$time"), "time" to time, "deviceId" to "phone"))
        assertEquals("签名错误", assertThrows(RuntimeException::class.java) { BaseModel.loginVisitor(wrong).blockingGet() }.message)
        val user = visitor(uses = 0)
        val cut = App.gson.toJson(mapOf("md" to MD5Utils.encode("verification$time"), "time" to time, "id" to user.userId))
        // A deduction from a total of 0 would go below zero, so the server refuses it.
        assertEquals("使用次数不足", assertThrows(RuntimeException::class.java) { BaseModel.cutVisitorCount(cut).blockingGet() }.message)
    }
}
