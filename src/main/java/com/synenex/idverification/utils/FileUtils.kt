/*
 * Image helpers. One draws a watermark over a fresh copy of a source bitmap. The other writes a
 * bitmap as PNG under the app's files directory and returns a file Uri for it.
 */
package com.synenex.idverification.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import com.synenex.idverification.App
import java.io.File
import java.io.FileOutputStream

object FileUtils {
    /**
     * 给图片加水印: src 的副本, 水印画在 (paddingLeft, paddingTop)
     */
    fun createWaterMaskBitmap(src: Bitmap, watermark: Bitmap, paddingLeft: Int, paddingTop: Int): Bitmap {
        // The copy has the source's size in ARGB_8888, so any part of the watermark past its edge
        // is clipped.
        val bitmap = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(src, 0f, 0f, null)
        canvas.drawBitmap(watermark, paddingLeft.toFloat(), paddingTop.toFloat(), null)
        return bitmap
    }

    /**
     * 保存图片到应用的文件夹, 返回文件的 Uri
     */
    fun saveBitmap(bitmap: Bitmap): Uri {
        val dir = File(App.appContext.filesDir, "images")
        dir.mkdirs()
        // createTempFile picks a new unique name on each call, so earlier images are kept.
        val file = File.createTempFile("img", ".png", dir)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
