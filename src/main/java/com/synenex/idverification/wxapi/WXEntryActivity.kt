package com.synenex.idverification.wxapi

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.synenex.idverification.R
import com.synenex.idverification.base.MvpActivity
import com.synenex.idverification.utils.WeixinUtils

class WXEntryActivity : MvpActivity<LoginView, LoginPresenter>(), LoginView {

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun onShowLoading() {
    }

    override fun onHideLoading() {
    }

    override fun onLoginSuccess() {
    }

    override fun onError(message: String) {
    }

    companion object {
        /**
         * Takes an Activity so startActivity runs from an activity context without needing a
         * new-task flag.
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
    }


}
