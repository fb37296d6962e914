/*
 * Runs the main screen. It shows the stored user's remaining, total and daily counts and the
 * latest stored verification result. It also routes taps to history, login, about, sharing, buying
 * and photo capture. Each onResume reloads the user through DaoUtils, then logs in as a visitor or
 * by token through the presenter, whose success callbacks write the returned counts back to the
 * stored User and redraw the views. A rewarded video ad can be opened from the add-times popup,
 * and once the video has played to the end the presenter is asked to credit the account.
 */
package com.synenex.idverification.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.synenex.idverification.App
import com.synenex.idverification.R
import com.synenex.idverification.base.MvpActivity
import com.synenex.idverification.bean.UserBean
import com.synenex.idverification.dao.User
import com.synenex.idverification.dao.VsResult
import com.synenex.idverification.ui.about.AboutActivity
import com.synenex.idverification.ui.buyTimes.BuyTimesActivity
import com.synenex.idverification.ui.history.HistoryActivity
import com.synenex.idverification.ui.takePhoto.TakePhotoActivity
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.utils.DateUtils
import com.synenex.idverification.utils.DisplayUtils
import com.synenex.idverification.utils.MD5Utils
import com.synenex.idverification.utils.NetUtils
import com.synenex.idverification.utils.ToastUtils
import com.synenex.idverification.view.SelectAddWindow
import com.synenex.idverification.view.SelectShareWindow
import com.synenex.idverification.wxapi.WXEntryActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : MvpActivity<MainView, MainPresenter>(), MainView, View.OnClickListener, RewardVideoADListener {
    companion object {
        /**
         * Starts this screen; passing false makes onCreate skip initSnn's setup, while a missing
         * extra defaults to true.
         */
        fun start(context: Activity, isNeedInitSnn: Boolean) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("isNeedInitSnn", isNeedInitSnn)
            context.startActivity(intent)
        }
    }


    // Assigned only in the popup's ad branch after permissions are granted; the ad callbacks below
    // read it, so they can only follow that assignment.
    lateinit var rewardVideoAD: RewardVideoAD

    // The presenter gets this activity as its view, and its results come back through the MainView
    // callbacks further down.
    public override fun createPresenter(): MainPresenter {
        return MainPresenter(this)
    }

    // Replaced on each updateTimes call with the stored user, which may be null; onResume then
    // creates a blank User when none is stored.
    var user: User? = null

    // Latest stored result, refreshed by showLastResult; exportBtn refuses to share while it is
    // null.
    private var vsResult: VsResult? = null

    private var isNeedInitSnn = true

    private val rxPermissions = RxPermissions(this@MainActivity)

    // Built in onCreate from the ANDROID_ID setting plus Build.SERIAL, before the first onResume,
    // whose visitor login reads it.
    private lateinit var deviceId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Lets the layout draw behind the status bar, which is made transparent on the next line.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        isNeedInitSnn = intent.getBooleanExtra("isNeedInitSnn", true)


        initSnn()
        deviceId = (Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) + Build.SERIAL)

        go.setOnClickListener {
            // RxPermissions emits true only when camera and both storage permissions are all
            // granted, so a single refusal shows the settings toast.
            rxPermissions.request(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .subscribe {
                    if (it) {
                        // Any status other than "0" may always take photos; status "0" needs point
                        // of at least 1, so point 0 with status "0" shows the shortfall toast.
                        if (user!!.point >= 1 || user!!.status != "0") {
                            TakePhotoActivity.start(this@MainActivity)
                        } else {
                            ToastUtils.showMsg("您当前使用次数不足1次, 请增加使用次数后重试")
                        }
                    } else {
                        ToastUtils.showMsg("为了保证识别的准确率, 请在应用设置中, 打开所需权限")
                    }

                }
        }

        checkHistoryTv.setOnClickListener(this)
        checkHistoryImg.setOnClickListener(this)
        userHead.setOnClickListener(this)
        addImg.setOnClickListener(this)
        addTv.setOnClickListener(this)
        aboutImg.setOnClickListener(this)
        aboutTv.setOnClickListener(this)
        exportBtn.setOnClickListener(this)
    }


    /**
     * 正式版初始化
     */
    private fun initSnn() {
        //首先判断网络是不是链接, 再判断要不要初始化,
        val isNetworkConnected = NetUtils.isNetworkConnected(this@MainActivity)
        // Setup runs only while the flag is true, and the flag is cleared on the worker thread
        // only after Init returns.
        if (isNeedInitSnn) {

            if (isNetworkConnected) {
                //如果联网了, 就初始化相关配置
                Thread {
                    App.snn.Init()
                    isNeedInitSnn = false
                }.start()
            } else {
                //判断没初始化给 弹窗提醒
                MaterialDialog(this@MainActivity).show {
                    // Show a dialog
                    setTheme(R.style.dialog_style)
                    title(text = "提醒")
                    message(text = "您的网络连接异常, 部分功能无法使用")
                    // Retrying calls initSnn again, which rechecks connectivity and either starts
                    // setup or shows this dialog anew.
                    positiveButton(text = "重新连接") { initSnn() }
                }
            }

        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads user from storage first so the login branch below sees the stored token; with
        // nothing stored, a blank User is created and logs in as a visitor.
        updateTimes()
        if (user == null) {
            user = User()
            login(false)
        } else {
            if (user!!.token.isEmpty()) {
                //游客登录
                login(false)
            } else {
                //微信登录
                login(true)
            }
        }


        // An empty token means visitor, shown with the default head and visitor name; otherwise
        // Glide loads headImg.
        if (user!!.token.isEmpty()) {
            userHead.setImageResource(R.mipmap.head_dft)
            userName.text = "游客"
        } else {
            Glide.with(this).load(user!!.headImg).into(userHead)
            userName.text = user!!.name
        }


        // A user without a date gets today's date stored, so the day check below finds a match and
        // does not reset anything.
        if (user!!.date.isNullOrEmpty()) {
            user!!.date = DateUtils.getToday()
            user!!.saveOrUpdate()
        }
        // When the stored day differs from DateUtils.getToday, todayUserTimes restarts at 0, the
        // new day is saved and the counts are redrawn.
        if (user!!.date != DateUtils.getToday()) {
            user!!.todayUserTimes = 0
            user!!.date = DateUtils.getToday()
            user!!.saveOrUpdate()
            updateTimes()
        }


        // Runs on every resume, so a result finished in another screen appears here on return.
        showLastResult()

    }

    // Without a stored result, default images are shown and the badge is hidden; otherwise both
    // images load with 8dp rounded corners and the badge reflects result: 0 success, 1 similarity,
    // -1 error, any other value failure.
    private fun showLastResult() {
        vsResult = DaoUtils.getVsResultLast()
        if (vsResult == null) {
            personImg.setImageResource(R.mipmap.person_img_dft)
            cartImg.setImageResource(R.mipmap.id_img_dft)
            resultImg.visibility = View.GONE
        } else {
            //有历史记录
            val transformation = MultiTransformation(
                RoundedCornersTransformation(DisplayUtils.dip2px(8F), 0)
            )

            Glide.with(this)
                .load(vsResult!!.personBitmapUri)
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(personImg)

            Glide.with(this).load(vsResult!!.idBitmapUri)
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(cartImg)
            resultImg.visibility = View.VISIBLE
            when (vsResult!!.result) {
                0 -> resultImg.setImageResource(R.mipmap.success)
                1 -> resultImg.setImageResource(R.mipmap.result_similarity)
                -1 -> resultImg.setImageResource(R.mipmap.result_error)
                else -> resultImg.setImageResource(R.mipmap.result_fail)
            }
        }
    }

    private fun updateTimes() {
        user = DaoUtils.getUser()
        if (null != user) {
            // Status "0" is the counted plan: point 3 shows "剩余次数:3次" with the add icon visible;
            // any other status shows an unlimited count and makes the icon invisible while it
            // keeps its space.
            if (user!!.status == "0") {
                addTv.text = "剩余次数:${user!!.point}次"
                addImg.visibility = View.VISIBLE
            } else {
                addTv.text = "剩余次数:无限次"
                addImg.visibility = View.INVISIBLE
            }

            allTimes.text = "${user!!.useTimes} 次"
            todayTimes.text = "${user!!.todayUserTimes} 次"
        }
    }


    @SuppressLint("HardwareIds")
    private fun login(weiXin: Boolean) {
        // The md field is the encoding of the fixed prefix "verification" followed by this same
        // timestamp, so md and time must come from one value.
        val timestamp = DateUtils.getNowTimestamp()
        val maps = mutableMapOf<String, Any?>()
        maps["md"] = MD5Utils.encode("verification" + timestamp)
        maps["time"] = timestamp
        // Visitor login identifies by deviceId; the other path sends the stored userId and token,
        // and the replies arrive in loginVisitorSuccess or getWxCountSuccess.
        if (!weiXin) {
            maps["deviceId"] = deviceId
            presenter?.loginVisitor(App.gson.toJson(maps))
        } else {
            maps["id"] = user!!.userId
            maps["token"] = user!!.token
            presenter?.getWxCount(App.gson.toJson(maps))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.checkHistoryTv, R.id.checkHistoryImg -> HistoryActivity.start(this)
            //头像
            R.id.userHead -> {
                WXEntryActivity.start(this)
            }
            //添加次数
            R.id.addImg, R.id.addTv -> {


                // The popup offers two ways to add uses: a rewarded ad, which first needs phone
                // state and location permissions, or the purchase screen.
                val selectAddWindow = SelectAddWindow(this, object : SelectAddWindow.Callback {
                    override fun onAd() {
                        //打开广告
                        rxPermissions.request(
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                        ).subscribe {
                            if (it) {
                                // The progress dialog shown after loadAD stays up until onADShow
                                // or onError hides it.
                                rewardVideoAD = RewardVideoAD(this@MainActivity, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this@MainActivity)
                                rewardVideoAD.loadAD()
                                showProgress("请求广告数据中...")
                            } else {
                                ToastUtils.showMsg("没有获取到相应权限, 无法打开广告, 请在设置中, 开启相应权限")
                            }
                        }
                    }

                    override fun onPay() {
                        BuyTimesActivity.start(this@MainActivity)
                    }
                })
                // The add icon switches to the return image while the popup is open and is
                // restored by this dismiss listener.
                selectAddWindow.setOnDismissListener { addImg.setImageResource(R.mipmap.add) }
                selectAddWindow.showWindow(v)
                addImg.setImageResource(R.mipmap.return_ad)


            }
            R.id.aboutImg, R.id.aboutTv -> AboutActivity.start(this)
            R.id.exportBtn -> {
                // Sharing needs the result loaded by showLastResult; when none is stored, a toast
                // is shown instead.
                if (vsResult == null) {
                    ToastUtils.showMsg("您还没有进行识别哦")
                } else {
                    SelectShareWindow(this, vsResult!!).showWindow(v)
                }

            }
        }
    }


    override fun onVideoCached() {
        // Shows the ad as soon as its video is cached, so loading and showing follow from one tap.
        rewardVideoAD.showAD()
    }


    // Finishing the video credits the account: the visitor request also sends appId, the logged-in
    // request sends token and id, and the replies reach addVisitorCountSuccess or
    // addWxCountSuccess.
    override fun onVideoComplete() {
        val timestamp = DateUtils.getNowTimestamp()
        if (user!!.token.isEmpty()) {
            //给游客增加使用次数
            presenter?.addVisitorCount(
                App.gson.toJson(
                    mapOf(
                        "appId" to "verification", "md" to MD5Utils.encode("verification" + timestamp), "time" to timestamp, "id" to user?.userId
                    )
                )
            )
        } else {
            //给微信登录用户增加使用次数
            presenter?.addWxCount(
                App.gson.toJson(
                    mapOf(
                        "md" to MD5Utils.encode("verification" + timestamp), "time" to timestamp, "token" to user!!.token,
                        "id" to user!!.userId,
                    )
                )
            )
        }

    }

    override fun onADExpose() {

    }

    override fun onReward() {

    }

    override fun onADClick() {

    }

    override fun onADClose() {

    }


    override fun onADLoad() {

    }

    override fun onADShow() {
        hideProgress()
    }


    // A failed load or show must also hide the progress dialog started in onAd; otherwise it would
    // stay on screen.
    override fun onError(error: AdError?) {
        ToastUtils.showMsg(error?.errorMsg.toString())
        hideProgress()
    }

    override fun onError(message: String) {
    }

    // Stores the server's id and total for the visitor and forces status "0"; a total of 0 goes
    // through setToDefault("point") instead of assignment, then the counts and the last result are
    // redrawn.
    override fun loginVisitorSuccess(userBean: UserBean) {
        user!!.userId = userBean.id
        if (userBean.total == 0) {
            user!!.setToDefault("point")
        } else user!!.point = userBean.total

        user!!.status = "0"
        user!!.saveOrUpdate()

        updateTimes()
        showLastResult()
    }

    override fun addVisitorCountSuccess(userBean: UserBean) {
        addUserPoint(userBean)
    }

    // Works like the visitor case, except that status comes from the server and the row is written
    // with update(id) instead of saveOrUpdate.
    override fun getWxCountSuccess(userBean: UserBean) {
        user!!.userId = userBean.id
        if (userBean.total == 0) {
            user!!.setToDefault("point")
        } else user!!.point = userBean.total
        user!!.status = userBean.status
        user!!.update(user!!.id)

        updateTimes()
        showLastResult()

    }

    override fun addWxCountSuccess(userBean: UserBean) {
        addUserPoint(userBean)
    }

    // After uses are deducted, the counts are fetched again by logging in along the matching path.
    override fun onCutVisCount(userBean: UserBean) {
        login(false)
    }

    override fun onCutWxCount(userBean: UserBean) {
        login(true)
    }


    // Replaces point with the server's total instead of adding to it: a total of 5 is stored as 5
    // whatever was there before, then the counts are redrawn.
    private fun addUserPoint(userBean: UserBean) {
        ToastUtils.showMsg("增加积分, 您当前全部使用次数是" + "${userBean.total}")
        user!!.point = userBean.total
        user!!.update(user!!.id)
        updateTimes()
    }

    override fun onShowLoading() {

    }

    override fun onHideLoading() {

    }
}
