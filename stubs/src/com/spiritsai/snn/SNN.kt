// Stand-in for the face engine com.spiritsai.snn (no served package does this work): a face is the
// box of the pixels that differ from the corner colour, its feature that box as a small grey grid,
// and two features are as similar as their grids are alike.
package com.spiritsai.snn

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs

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
        val pixels = IntArray(width * bitmap.height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.height)
        val face = pixels.indices.filter { differs(pixels[it], pixels[0]) }
        if (face.isEmpty()) return emptyList()
        return listOf(FDResult(intArrayOf(face.minOf { it % width }, face.first() / width, face.maxOf { it % width } + 1, face.last() / width + 1)))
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
