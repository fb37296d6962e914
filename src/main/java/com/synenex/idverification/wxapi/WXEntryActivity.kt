/*
 * Shows the login screen, starts WeChat login from its button, and sends the returned
 * authorization code to the server through LoginPresenter. Both onCreate and onNewIntent hand the
 * current intent to the WeChat API with this activity as handler, and a response then reaches
 * onResp. On a successful login, the returned fields are stored on a User, saved, and the screen
 * closes. The loading and error callbacks do nothing.
 */
package com.synenex.idverification.wxapi

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.synenex.idverification.App
import com.synenex.idverification.Constant
import com.synenex.idverification.R
import com.synenex.idverification.base.MvpActivity
import com.synenex.idverification.bean.WXLoginBean
import com.synenex.idverification.dao.User
import com.synenex.idverification.ui.login.LoginPresenter
import com.synenex.idverification.ui.login.LoginView
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.utils.DateUtils
import com.synenex.idverification.utils.MD5Utils
import com.synenex.idverification.utils.WeixinUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : MvpActivity<LoginView, LoginPresenter>(), LoginView, IWXAPIEventHandler {

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun onShowLoading() {
    }

    override fun onHideLoading() {
    }

    override fun onLoginSuccess(wxLoginBean: WXLoginBean) {
        //保存登录用户
        val user = DaoUtils.getUser() ?: User()
        // The fields go onto the stored user when DaoUtils returns one, otherwise onto a new User,
        // and saveOrUpdate then persists it.
        user.token = wxLoginBean.token
        user.name = wxLoginBean.nickName
        user.headImg = wxLoginBean.photo
        user.userId = wxLoginBean.id
        user.point = wxLoginBean.total
        user.status = wxLoginBean.status
        user.saveOrUpdate()
        // The screen closes only after the user has been saved.
        finish()
    }

    override fun onError(message: String) {
    }

    companion object {
        /**
         * Opens this activity from the given activity with an intent that carries no extras.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, WXEntryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        //设置全屏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        //微信登录
        findViewById<Button>(R.id.weixin).setOnClickListener {
            WeixinUtils.weixinLogin(this@WXEntryActivity)
        }
        // The launching intent is handled here, so a response that opened this activity is
        // dispatched to onResp.
        WXAPIFactory.createWXAPI(this, Constant.WXAppId).handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent reads return the newest intent, and then the same
        // handling as in onCreate runs.
        setIntent(intent)
        WXAPIFactory.createWXAPI(this, Constant.WXAppId).handleIntent(intent, this)
    }

    /**
     * 微信授权的回复: 用 code 登录
     */
    override fun onResp(resp: BaseResp) {
        // Only authorization responses are handled; any other response type is ignored.
        if (resp is SendAuth.Resp) {
            val timestamp = DateUtils.getNowTimestamp()
            val maps = mutableMapOf<String, Any?>()
            // The md value and the time value both come from the same timestamp, so the server
            // receives the signed value together with the time it was built from.
            maps["md"] = MD5Utils.encode("verification" + timestamp)
            maps["time"] = timestamp
            maps["code"] = resp.code
            // The map is serialized with the shared Gson instance into the JSON string that login
            // sends.
            presenter?.login(App.gson.toJson(maps))
        }
    }
}
