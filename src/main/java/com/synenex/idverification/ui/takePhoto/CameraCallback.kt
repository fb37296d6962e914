/*
 * Turns each captured picture into the preview for TakePhotoActivity. Glide decodes the picture
 * bytes and fits them to the camera view's size. The result is shown in the mask image and stored
 * in tempBitmap, where the done button picks it up. The capture controls are then swapped for the
 * after-take group.
 */
package com.synenex.idverification.ui.takePhoto

import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.cameraview.CameraView
import com.synenex.idverification.R

import jp.wasabeef.glide.transformations.CropTransformation

class CameraCallback(private val activity: TakePhotoActivity) : CameraView.Callback() {
    override fun onPictureTaken(cameraView: CameraView, data: ByteArray) {
        // CropTransformation scales the picture to cover the camera view's width and height and
        // keeps its top part, so the bitmap has the view's size.
        Glide.with(activity).asBitmap().load(data).apply(RequestOptions.bitmapTransform(CropTransformation(cameraView.width,
                cameraView.height, CropTransformation.CropType.TOP))).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                activity.findViewById<ImageView>(R.id.mask).setImageBitmap(resource)
                // Clears the padding that the mask overlay gets in each step, so the photo fills
                // the view.
                activity.findViewById<ImageView>(R.id.mask).setPadding(0,0,0,0)
                activity.tempBitmap = resource
                activity.findViewById<Button>(R.id.takePhoto).visibility = View.GONE
                activity.findViewById<Button>(R.id.switchCamera).visibility = View.GONE
                activity.findViewById<Group>(R.id.afterTakeGroup).visibility = View.VISIBLE
            }
        })
    }
}
