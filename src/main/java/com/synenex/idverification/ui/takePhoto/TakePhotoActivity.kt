/*
 * Runs a two-step capture that compares a person photo with an ID card photo. In step 0, done
 * watermarks the portrait into personBitmap and switches to step 1 with the card mask; reTake
 * restores the mask for the current step. In step 1, done watermarks the card and runs App.snn
 * detection and feature extraction on both images, keeping the largest face per image. It then
 * scores the pair, saves both images and the flag through DaoUtils, and opens ResultActivity.
 * CameraCallback fills tempBitmap between a shot and done, and onStart and onStop start and stop
 * the camera view.
 */
package com.synenex.idverification.ui.takePhoto

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.Group

import com.google.android.cameraview.CameraView
import com.synenex.idverification.App
import com.synenex.idverification.R
import com.synenex.idverification.base.BaseActivity
import com.synenex.idverification.ui.result.ResultActivity
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.utils.DisplayUtils
import com.synenex.idverification.utils.FileUtils
import com.spiritsai.snn.FDResult

@Suppress("DEPRECATION")
class TakePhotoActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, TakePhotoActivity::class.java))
        }
    }

    // 0: 拍摄人像, 1: 拍摄身份证
    private var takeType = 0

    /**
     * Watermarked portrait, kept from step 0 until the comparison runs.
     */
    private var personBitmap: Bitmap? = null
    /**
     * Watermarked card photo; after extraction it is replaced by the face crop, which is what gets
     * saved.
     */
    private var idCardBitmap: Bitmap? = null
    /**
     * Latest shot written by CameraCallback. While it is null, done does nothing, and it is
     * cleared once step 0 is confirmed so step 1 needs a new shot.
     */
    var tempBitmap: Bitmap? = null

    /**
     * Stays -1 unless both images yield features; a comparison sets it to 0, 1 or 2.
     */
    private var resultFlag = -1

    /**
     * Holds this activity so onPictureTaken can write tempBitmap and update the views.
     */
    private val cameraCallback = CameraCallback(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_photo)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        findViewById<CameraView>(R.id.cameraView).addCallback(cameraCallback)
        findViewById<Button>(R.id.takePhoto).setOnClickListener(this)
        findViewById<ImageView>(R.id.done).setOnClickListener(this)
        findViewById<ImageView>(R.id.reTake).setOnClickListener(this)
        findViewById<Button>(R.id.switchCamera).setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        findViewById<CameraView>(R.id.cameraView).start()
    }

    override fun onStop() {
        super.onStop()
        findViewById<CameraView>(R.id.cameraView).stop()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Any facing other than front switches to front; front switches to back.
            R.id.switchCamera -> findViewById<CameraView>(R.id.cameraView).facing =
                    if (findViewById<CameraView>(R.id.cameraView).facing != CameraView.FACING_FRONT)
                        CameraView.FACING_FRONT
                    else
                        CameraView.FACING_BACK
            // The picture arrives later, in CameraCallback.onPictureTaken.
            R.id.takePhoto -> findViewById<CameraView>(R.id.cameraView).takePicture()
            R.id.reTake -> {
                if (takeType == 0) {
                    // The padding matches the mask of each step: 12 dp on top for the portrait, or
                    // 12 dp left and right for the card, the same values done sets when moving to
                    // step 1.
                    findViewById<ImageView>(R.id.mask).setPadding(0, DisplayUtils.dip2px(12f), 0, 0)
                    findViewById<ImageView>(R.id.mask).setImageResource(R.mipmap.person_photo)
                } else {
                    findViewById<ImageView>(R.id.mask).setPadding(DisplayUtils.dip2px(12f), 0, DisplayUtils.dip2px(12f), 0)
                    findViewById<ImageView>(R.id.mask).setImageResource(R.mipmap.id_mask)
                }
                findViewById<Button>(R.id.takePhoto).visibility = View.VISIBLE
                findViewById<Button>(R.id.switchCamera).visibility = View.VISIBLE
                findViewById<Group>(R.id.afterTakeGroup).visibility = View.GONE
            }
            R.id.done -> {
                if (takeType == 0) {
                    if(tempBitmap != null) {
                        personBitmap = FileUtils.createWaterMaskBitmap(
                                tempBitmap!!,
                                BitmapFactory.decodeResource(this.resources, R.mipmap.water_mask),
                                12, 12)
                        // The step is advanced before tempBitmap is cleared, so the next done
                        // waits for a card shot instead of reusing the portrait.
                        takeType = 1
                        findViewById<ImageView>(R.id.mask).setPadding(DisplayUtils.dip2px(12f), 0, DisplayUtils.dip2px(12f), 0)
                        findViewById<ImageView>(R.id.mask).setImageResource(R.mipmap.id_mask)
                        findViewById<Button>(R.id.takePhoto).visibility = View.VISIBLE
                        findViewById<Button>(R.id.switchCamera).visibility = View.VISIBLE
                        findViewById<Group>(R.id.afterTakeGroup).visibility = View.GONE
                        tempBitmap = null
                    }
                }else{
                    if (tempBitmap != null) {
                        // Makes done unclickable and hides all controls while the comparison below
                        // runs.
                        findViewById<ImageView>(R.id.done).isClickable = false
                        findViewById<Group>(R.id.afterTakeGroup).visibility = View.GONE
                        findViewById<Button>(R.id.takePhoto).visibility = View.GONE
                        findViewById<Button>(R.id.switchCamera).visibility = View.GONE
                        idCardBitmap = FileUtils.createWaterMaskBitmap(
                                tempBitmap!!,
                                BitmapFactory.decodeResource(this.resources, R.mipmap.water_mask),
                                12, 12)
                        // 开始检测
                        val personFDResults = App.snn.Detect(personBitmap, 1f)
                        val cardFDResults = App.snn.Detect(idCardBitmap, 1f)
                        // 多张人脸时只保留面积最大的
                        val processedPersonFDResults = arrayListOf<FDResult>()
                        val processedCardFDResults = arrayListOf<FDResult>()
                        // Only lists with more than one face are reduced; with zero or one face
                        // the processed list stays empty and the raw results are used below. Rect
                        // reads the values as left, top, right, bottom, so a 100×120 face beats an
                        // 80×80 one (12000 > 6400). A tie keeps the earlier index, and if no area
                        // is above 0 nothing is kept, so the raw list is used.
                        if (personFDResults.size > 1){
                            var maxPeopleIndex = -1
                            var maxPeopleArea = 0
                            personFDResults.forEachIndexed{index, item ->
                                val rect = Rect(item.rect[0], item.rect[1], item.rect[2], item.rect[3])
                                if(rect.width() * rect.height() > maxPeopleArea){
                                    maxPeopleArea = rect.width() * rect.height()
                                    maxPeopleIndex = index
                                }
                            }
                            if(maxPeopleIndex != -1)
                                processedPersonFDResults.add(personFDResults[maxPeopleIndex])
                        }
                        // The same largest-area choice, applied to the card detections.
                        if (cardFDResults.size > 1){
                            var maxPeopleIndex = -1
                            var maxPeopleArea = 0
                            cardFDResults.forEachIndexed{index, item ->
                                val rect = Rect(item.rect[0], item.rect[1], item.rect[2], item.rect[3])
                                if(rect.width() * rect.height() > maxPeopleArea){
                                    maxPeopleArea = rect.width() * rect.height()
                                    maxPeopleIndex = index
                                }
                            }
                            if(maxPeopleIndex != -1)
                                processedCardFDResults.add(cardFDResults[maxPeopleIndex])
                        }

                        // 开始特征提取
                        val personFRResults = if(processedPersonFDResults.isNotEmpty()) App.snn.ExtractFeatures(personBitmap, processedPersonFDResults) else App.snn.ExtractFeatures(personBitmap, personFDResults)
                        // When one face was chosen, features and crop use that face. Otherwise
                        // features come from all detections, possibly none, and the crop uses the
                        // first one. With no detection at all, the full watermarked card stays in
                        // idCardBitmap and is saved as is.
                        val cardFRResults = if(processedCardFDResults.isNotEmpty()){
                            val tmp = App.snn.ExtractFeatures(idCardBitmap, processedCardFDResults)
                            // The card bitmap is replaced by the cropped face only after features
                            // were taken from the full card image.
                            idCardBitmap = getIdCardHeader(processedCardFDResults.first(), idCardBitmap!!)
                            tmp
                        } else{
                            val tmp = App.snn.ExtractFeatures(idCardBitmap, cardFDResults)
                            cardFDResults.firstOrNull()?.let { idCardBitmap = getIdCardHeader(it, idCardBitmap!!) }
                            tmp
                        }
                        // 比对: 0 通过, 1 可疑, 2 不通过, -1 无法比对
                        if(!personFRResults.isNullOrEmpty() && !cardFRResults.isNullOrEmpty()){
                            // Only the first feature of each list is compared; for unreduced lists
                            // that is the first detected face.
                            val compareResult = App.snn.CompareFeature(personFRResults.first(), cardFRResults.first())
                            // Above 0.7 gives 0, above 0.6 up to 0.7 gives 1, else 2. For example
                            // 0.65 and 0.7 give 1 and 0.75 gives 0.
                            resultFlag = (if(compareResult > 0.7)
                                0
                            else if (compareResult > 0.6)
                                1
                            else
                                2)
                        }else {
                            resultFlag = -1
                        }
                        // 保存比对结果
                        val personImagePath = FileUtils.saveBitmap(personBitmap!!).toString()
                        // Both stored paths and the flag form one record; its id goes to
                        // ResultActivity together with the flag.
                        val idCardImagePath = FileUtils.saveBitmap(idCardBitmap!!).toString()
                        val resultId = DaoUtils.saveVsResult(
                                personImagePath,
                                idCardImagePath,
                                resultFlag)
                        // 跳转结果页
                        ResultActivity.start(this@TakePhotoActivity, resultFlag, resultId)
                        // Finishing removes the capture screen, so leaving the result page does
                        // not return to it.
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Copies the detection's rectangle out of backBitmap into a new bitmap of the same size in
     * RGB_565, which has no alpha channel. A 200×250 rectangle at (40, 60) yields a 200×250 bitmap
     * holding columns 40 to 239 and rows 60 to 309. The rectangle is not clamped, and
     * Bitmap.createBitmap throws for a zero or negative width or height.
     */
    fun getIdCardHeader(result: FDResult, backBitmap: Bitmap): Bitmap{
        val rect = Rect(result.rect[0], result.rect[1], result.rect[2], result.rect[3])
        val resultBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565)
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(backBitmap, rect, Rect(0, 0, rect.width(), rect.height()), null);
        return resultBitmap
    }
}
