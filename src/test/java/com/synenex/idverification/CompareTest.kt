/*
 * Drives the take-photo screen through four comparisons. Each picture is drawn on a 300×400 canvas
 * and written to a temp PNG. Its path goes into the system property cameraview.picture before each
 * shot. The person shot comes first, then the card shot. Each test checks the flag in the launch
 * intent, the stored result with both images on disk, and the verdict on the result screen.
 */
package com.synenex.idverification

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
import com.google.android.cameraview.CameraView
import com.synenex.idverification.ui.result.ResultActivity
import com.synenex.idverification.ui.takePhoto.TakePhotoActivity
import com.synenex.idverification.utils.DaoUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** Person photo, then ID card photo, compared into a result */
class CompareTest : AppTest() {
    private val paint = Paint().apply { color = Color.BLACK }
    /**
     * A black disc at (150, 180) with radius 80 on white; samePictureMatches compares it with
     * itself.
     */
    private val face = picture { it.drawCircle(150f, 180f, 80f, paint) }
    /**
     * x takes 40, 80, …, 240, which gives six black bars 20 wide running from y 60 to 300.
     */
    private val stripes = picture { canvas -> for (x in 40 until 260 step 40) canvas.drawRect(x.toFloat(), 60f, x + 20f, 300f, paint) }

    @After
    fun noPicture() {
        // Cleared after each test so that a later test's shot never sees this test's picture.
        System.clearProperty("cameraview.picture")
    }

    @Test
    fun samePictureMatches() = assertComparison(face, face, 0, "人证相符, 是同一个人", retakeFirst = true)

    @Test
    fun unlikePicturesDoNotMatch() = assertComparison(face, stripes, 2, "人证不符, 不是同一个人")

    @Test
    fun blankPersonPictureGivesNoResult() = assertComparison(null, face, -1, "人证比对未得到结果")

    @Test
    fun cardWithoutFaceGivesNoResult() = assertComparison(face, picture(Color.rgb(230, 240, 255)) {}, -1, "人证比对未得到结果")

    private fun assertComparison(person: String?, card: String?, flag: Int, verdict: String, retakeFirst: Boolean = false) {
        visitor()
        val photo = launch(TakePhotoActivity::class.java)
        // Switches to the front camera, takes a shot and discards it with reTake, which hides the
        // after-take controls again. The comparison must then use only the two later shots.
        if (retakeFirst) {
            click(photo, R.id.switchCamera)
            assertEquals(CameraView.FACING_FRONT, photo.findViewById<CameraView>(R.id.cameraView).facing)
            click(photo, R.id.takePhoto)
            waitUntil { photo.findViewById<View>(R.id.afterTakeGroup).visibility == View.VISIBLE }
            click(photo, R.id.reTake)
            assertEquals(View.GONE, photo.findViewById<View>(R.id.afterTakeGroup).visibility)
        }
        takePhoto(photo, person)
        takePhoto(photo, card)
        // peek leaves the intent queued, so next() below can still take it.
        val intent = org.robolectric.Shadows.shadowOf(photo).peekNextStartedActivity()
        // The default of 9 makes a missing extra fail instead of passing as 0.
        assertEquals(flag, intent.getIntExtra("flag", 9))
        val saved = DaoUtils.getVsResultById(intent.getStringExtra("resultId")!!)
        assertEquals(flag, saved.result)
        assertTrue(File(Uri.parse(saved.personBitmapUri).path!!).exists())
        assertTrue(File(Uri.parse(saved.idBitmapUri).path!!).exists())
        val result = next(photo, ResultActivity::class.java)
        waitUntil { text(result, R.id.resultTv).isNotEmpty() }
        assertEquals(verdict, text(result, R.id.resultTv))
    }

    /** The camera sees [picture] (or nothing); take it, then done */
    private fun takePhoto(photo: TakePhotoActivity, picture: String?) {
        if (picture == null) System.clearProperty("cameraview.picture") else System.setProperty("cameraview.picture", picture)
        click(photo, R.id.takePhoto)
        // The shot completes asynchronously, so the test waits for the after-take controls before
        // pressing done.
        waitUntil { photo.findViewById<View>(R.id.afterTakeGroup).visibility == View.VISIBLE }
        click(photo, R.id.done)
    }

    private fun picture(ground: Int = Color.WHITE, draw: (Canvas) -> Unit): String {
        val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(ground)
        draw(Canvas(bitmap))
        val file = File.createTempFile("picture", ".png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }
}
