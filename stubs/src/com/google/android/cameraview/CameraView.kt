// Stand-in for the camera view (com.google.android.cameraview; a device, not rebuilt): what the
// camera sees is the image file named by the system property `cameraview.picture`, or a blank
// white frame of the view's size when none is set.
package com.google.android.cameraview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import java.io.ByteArrayOutputStream
import java.io.File

class CameraView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    companion object {
        const val FACING_BACK = 0
        const val FACING_FRONT = 1
    }

    abstract class Callback {
        open fun onPictureTaken(cameraView: CameraView, data: ByteArray) {}
    }

    private val callbacks = mutableListOf<Callback>()

    /**
     * Setting facing changes nothing in this stub; in the library it switches to the other camera.
     */
    var facing = FACING_BACK

    fun addCallback(callback: Callback) {
        callbacks.add(callback)
    }

    /** Opens the camera: nothing to open here */
    fun start() {}

    fun stop() {}

    /** Hands each callback the picture's bytes, as the camera does once it has taken it */
    fun takePicture() {
        post {
            val picture = System.getProperty("cameraview.picture")
            val data = if (picture != null) File(picture).readBytes() else blankFrame()
            callbacks.forEach { it.onPictureTaken(this, data) }
        }
    }

    private fun blankFrame(): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }
}
