// Stand-in for the face engine com.spiritsai.snn (no served package does this work): a face is the
// box of the pixels that differ from the corner colour, leaving out marks (joined pixels) under a
// tenth of the picture's width and height, such as the app's watermark; its feature is that box as
// a small grey grid, and two features are as similar as their grids are alike.
package com.spiritsai.snn

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/** A face found by Detect: rect is left, top, right, bottom */
class FDResult(val rect: IntArray)

/** The feature of one face */
class FRResult(val feature: FloatArray)

class SNN {
    private val grid = 16
    private val tolerance = 24

    /** Loads the models: nothing to load here */
    fun Init() {}

    fun Detect(bitmap: Bitmap?, scale: Float): List<FDResult> {
        if (bitmap == null) return emptyList()
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val seen = BooleanArray(pixels.size)
        val queue = IntArray(pixels.size)
        var face: IntArray? = null
        for (start in pixels.indices) {
            if (seen[start] || !differs(pixels[start], pixels[0])) continue
            // One mark: the differing pixels joined to start, and its box
            val mark = intArrayOf(width, height, 0, 0)
            var head = 0
            var tail = 0
            seen[start] = true
            queue[tail++] = start
            while (head < tail) {
                val pixel = queue[head++]
                val x = pixel % width
                val y = pixel / width
                mark[0] = min(mark[0], x); mark[1] = min(mark[1], y); mark[2] = max(mark[2], x + 1); mark[3] = max(mark[3], y + 1)
                for (next in intArrayOf(if (x > 0) pixel - 1 else -1, if (x < width - 1) pixel + 1 else -1, pixel - width, pixel + width)) {
                    if (next in pixels.indices && !seen[next] && differs(pixels[next], pixels[0])) {
                        seen[next] = true
                        queue[tail++] = next
                    }
                }
            }
            if ((mark[2] - mark[0]) * 10 < width && (mark[3] - mark[1]) * 10 < height) continue
            face = face?.let { intArrayOf(min(it[0], mark[0]), min(it[1], mark[1]), max(it[2], mark[2]), max(it[3], mark[3])) } ?: mark
        }
        return listOfNotNull(face?.let { FDResult(it) })
    }

    fun ExtractFeatures(bitmap: Bitmap?, faces: List<FDResult>): List<FRResult> {
        if (bitmap == null) return emptyList()
        return faces.map { face ->
            val (left, top, right, bottom) = face.rect.toList()
            FRResult(FloatArray(grid * grid) { i ->
                val pixel = bitmap.getPixel(left + (right - left) * (i % grid) / grid, top + (bottom - top) * (i / grid) / grid)
                (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / (3 * 255f)
            })
        }
    }

    /** 1 for equal features, down to 0 for opposite ones */
    fun CompareFeature(a: FRResult, b: FRResult): Float {
        val difference = a.feature.indices.map { abs(a.feature[it] - b.feature[it]) }.average()
        return (1 - difference).toFloat()
    }

    private fun differs(pixel: Int, corner: Int): Boolean =
        abs(Color.red(pixel) - Color.red(corner)) + abs(Color.green(pixel) - Color.green(corner)) +
            abs(Color.blue(pixel) - Color.blue(corner)) > tolerance
}
