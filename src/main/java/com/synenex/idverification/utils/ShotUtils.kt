/*
 * Renders a view into a new bitmap of its exact size through View.draw. The size check avoids
 * createBitmap, which throws on a zero width or height.
 */
package com.synenex.idverification.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ShotUtils {
    /**
     * 截图: 把 view 画到一张同样大小的图片上, view 还没有大小时返回 null
     */
    fun shotViewToBitmap(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
