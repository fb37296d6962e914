/*
 * Shows the outcome of one stored face-versus-ID comparison, then saves a screenshot of the result
 * layout back onto that record. onCreate loads the record named by the resultId extra, starts two
 * image loads, raises the user's usage counters, and either shows the verdict at once or first
 * asks the presenter to deduct a comparison. loadImgFlag is shared by both image callbacks and
 * showResult. The handler takes the screenshot only after all three have finished, and the export
 * button waits for that screenshot's URI.
 */
package com.synenex.idverification.ui.result

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.synenex.idverification.App
import com.synenex.idverification.R
import com.synenex.idverification.base.MvpActivity
import com.synenex.idverification.bean.UserBean
import com.synenex.idverification.dao.User
import com.synenex.idverification.dao.VsResult
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.utils.DateUtils
import com.synenex.idverification.utils.DisplayUtils
import com.synenex.idverification.utils.FileUtils
import com.synenex.idverification.utils.MD5Utils
import com.synenex.idverification.utils.ShotUtils
import com.synenex.idverification.utils.ToastUtils
import com.synenex.idverification.view.SelectShareWindow
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_result.*

class ResultActivity : MvpActivity<ResultView, ResultPresenter>(), ResultView {

    // Counts finished steps: each image load and each showResult call adds one and posts the new
    // total to the handler.
    private var loadImgFlag = 0
    private var user: User? = null
    private var vsResult: VsResult? = null
    private var resultId = ""
    // Verdict code from the launching intent: -1 no result, 0 match, 1 similar, 2 mismatch; it is
    // also -1 when the extra is absent.
    private var flag = -1

    override fun createPresenter(): ResultPresenter {
        return ResultPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.statusBarColor = Color.TRANSPARENT

        flag = intent.getIntExtra("flag", -1)
        resultId = intent.getStringExtra("resultId")

        vsResult = DaoUtils.getVsResultById(resultId)

        val transformation = MultiTransformation<Bitmap>(RoundedCornersTransformation(DisplayUtils.dip2px(8f), 0))
        Glide.with(this).asBitmap().load(vsResult!!.idBitmapUri).apply(bitmapTransform(transformation)).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                cartImg.setImageBitmap(resource)
                // Image loads can finish in any order, so each one only adds to the shared count
                // instead of assuming it is last.
                loadImgFlag++
                handler.sendEmptyMessage(loadImgFlag)
            }
        })

        Glide.with(this).asBitmap().load(vsResult!!.personBitmapUri).apply(bitmapTransform(transformation)).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                personImg.setImageBitmap(resource)
                loadImgFlag++
                handler.sendEmptyMessage(loadImgFlag)
            }
        })

        user = DaoUtils.getUser()
        // An empty token marks a visitor, shown with the default avatar and a fixed name;
        // otherwise the stored avatar and name are used.
        if (user!!.token.isEmpty()) {
            userHead.setImageResource(R.mipmap.head_dft)
            userName.text = "游客"
        } else {
            Glide.with(this).load(user!!.headImg).into(userHead)
            userName.text = user!!.name
        }

        time.text = DateUtils.getNowDate()

        // 总次数 + 1
        user!!.useTimes = user!!.useTimes + 1
        // Both counters rise once on every onCreate run, before the deduction request and
        // regardless of the verdict, and are then persisted with update.
        user!!.todayUserTimes = user!!.todayUserTimes + 1
        user!!.update(user!!.id)

        done.setOnClickListener {
            finish()
        }

        exportBtn.setOnClickListener { v ->
            when {
                // compoundBitmap stays empty until the handler has saved the screenshot, so
                // sharing must wait for it.
                vsResult!!.compoundBitmap.isEmpty() -> {
                    ToastUtils.showMsg("图片还没有生成出来, 请稍等哦")
                }
                else -> {
                    val window = SelectShareWindow(this, vsResult!!)
                    window.showWindow(v)
                }
            }
        }

        // 状态为 "0" 时先扣除比对次数再显示结果
        when {
            user!!.status == "0" -> cutTimes()
            else -> showResult()
        }
    }


    /**
     * 显示对比结果
     */
    private fun showResult() {
        // A flag outside -1..2 matches no branch and leaves the default layout, but it still
        // counts toward the screenshot.
        when (flag) {
            -1 -> {
                resultImg.setImageResource(R.mipmap.result_error)
                resultTv.text = "人证比对未得到结果"
                resultInfo.text = "*可能原因: 人像或证件的照片未拍到人脸, 或环境光线过暗过亮导致人脸识别失败, 此情况不扣比对剩余次数, 请调整后再试"
                exportBtn.visibility = View.GONE
            }
            0 -> {
                resultImg.setImageResource(R.mipmap.success)
                resultTv.text = "人证相符, 是同一个人"
                resultInfo.text = ""
            }
            1 -> {
                resultImg.setImageResource(R.mipmap.result_similarity)
                resultTv.text = "人证相似, 但不完全相符"
                resultInfo.text = "*此情况可能原因: 光照, 面部遮挡, 证件磨损, 做了整形手术等, 请重试或酌情处理"
            }
            2 -> {
                resultImg.setImageResource(R.mipmap.result_fail)
                resultTv.text = "人证不符, 不是同一个人"
                resultInfo.text = ""
            }
        }
        // This is the third contributor to loadImgFlag; the screenshot is taken only after this
        // step and both photos are in place.
        loadImgFlag++
        handler.sendEmptyMessage(loadImgFlag)
    }


    /**
     * 减少指定用户对比次数
     */
    private fun cutTimes() {
        // The token decides both the endpoint and whether a token field is added to the payload.
        val hasToken = user!!.token.isNotEmpty()
        val timestamp = DateUtils.getNowTimestamp()
        val map = mutableMapOf<String, Any>()
        // The signature is the MD5 of a fixed prefix followed by the same timestamp sent in time,
        // so both must come from one value.
        map["md"] = MD5Utils.encode("verification$timestamp")
        map["time"] = timestamp
        map["id"] = user!!.userId
        if (!hasToken) {
            presenter?.cutVisitorCount(App.gson.toJson(map))
        } else {
            map["token"] = user!!.token
            presenter?.cutWxCount(App.gson.toJson(map))
        }
    }


    // The returned UserBean is not used; a successful deduction only unlocks the verdict display.
    override fun onCutVisCount(userBean: UserBean) {
        showResult()
    }


    override fun onCutWxCount(userBean: UserBean) {
        showResult()
    }


    override fun onShowLoading() {
        showProgress("计算识别结果中...")
    }

    override fun onHideLoading() {
        hideProgress()
    }

    override fun onError(message: String) {
        MaterialDialog(this).show {
            setTheme(R.style.dialog_style)
            title(text = "提醒")
            message(text = "您的网络连接异常, 请求识别错误")
            // Retry sends a fresh request with a new timestamp; cancel shows the no-result screen
            // instead of the real verdict.
            positiveButton(text = "重试") {
                cutTimes()
            }
            negativeButton(text = "取消") {
                flag = -1
                showResult()
            }
        }
    }


    //handler 保证图片全部加载出来，然后合成对比结果截图
    var handler = object : Handler() {
        // Each message carries the count at the time it was sent, so only the message from the
        // third finished step passes the check. The resultLayout screenshot is then written to a
        // file and its URI is stored on the record.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when {
                msg.what > 2 -> {
                    // 截图
                    val bitmap: Bitmap? = ShotUtils.shotViewToBitmap(resultLayout)
                    // If the view cannot be captured, nothing is saved and compoundBitmap stays
                    // empty, so export keeps showing the wait message.
                    bitmap?.let {
                        val uri = FileUtils.saveBitmap(it)
                        vsResult!!.compoundBitmap = uri.toString()
                        vsResult!!.update(resultId.toLong())
                    }
                }
            }
        }
    }


    companion object {
        /**
         * Launches the screen with the verdict code and the ID of a comparison record that is
         * already stored.
         */
        fun start(context: Activity, flag: Int, resultId: String) {
            val intent = Intent(context, ResultActivity::class.java)
            intent.putExtra("flag", flag)
            intent.putExtra("resultId", resultId)
            context.startActivity(intent)
        }
    }

}
