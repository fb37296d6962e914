/*
 * Lists the purchase packages and turns a tapped row into a WeChat payment request. The adapter
 * reports the tapped position through its callback. onSelectMoney builds a JSON body from the
 * stored user, a timestamp hash and the package price, then hands it to BuyPresenter. Payment data
 * returned by the presenter goes to WeixinUtils, and the screen closes. The user is reloaded on
 * each resume, so a tap sees the login state from the last resume.
 */
package com.synenex.idverification.ui.buyTimes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaeger.library.StatusBarUtil
import com.synenex.idverification.App
import com.synenex.idverification.R
import com.synenex.idverification.base.MvpActivity
import com.synenex.idverification.bean.WeixinPayBean
import com.synenex.idverification.dao.User
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.utils.DateUtils
import com.synenex.idverification.utils.MD5Utils
import com.synenex.idverification.utils.WeixinUtils
import com.synenex.idverification.wxapi.WXEntryActivity

class BuyTimesActivity : MvpActivity<BuyView, BuyPresenter>(), BuyView, BuyTimesAdapter.Callback {

    private val adapter by lazy { BuyTimesAdapter() }
    private lateinit var user: User
    override fun createPresenter(): BuyPresenter {
        return BuyPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_times)
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.payList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.payList).adapter = adapter
        // The adapter's callback is lateinit, so it must be set before any row can be tapped.
        adapter.setCallback(this)
    }

    override fun onResume() {
        super.onResume()
        // The non-null assertion throws if no user is stored.
        user = DaoUtils.getUser()!!
    }

    override fun onShowLoading() {}

    override fun onHideLoading() {}

    override fun onError(message: String) {

    }

    override fun onSelectMoney(position: Int) {
        // An empty token means the user is not logged in, so the login screen opens and this one
        // closes instead of paying.
        if (user.token.isEmpty()) {
            //未登录
            WXEntryActivity.start(this)
            finish()
        } else {
            val timestamp = DateUtils.getNowTimestamp()
            val map = mutableMapOf<String, Any?>()
            map["id"] = user.userId
            map["token"] = user.token
            // md is a hash of the fixed word verification joined with the same timestamp that is
            // sent as time.
            map["md"] = MD5Utils.encode("verification" + timestamp)
            map["time"] = timestamp
            // Prices must match the adapter's rows by position: 0 sends 2, 1 sends 15, 2 sends 50
            // and 3 sends 200. Row 4, the last of five, falls to else and sends 0.01.
            when (position) {
                0 -> {
                    map["price"] = "2"
                }
                1 -> {
                    map["price"] = "15"
                }
                2 -> {
                    map["price"] = "50"
                }
                3 -> {
                    map["price"] = "200"
                }
                else -> {
                    map["price"] = "0.01"
                }
            }
            val params = App.gson.toJson(map)
            presenter?.weixinPay(params)
        }
    }

    override fun weixinPaySuccess(weixinPayBean: WeixinPayBean) {
        WeixinUtils.weixinPay(this, weixinPayBean)
        finish()
    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, BuyTimesActivity::class.java)
            context.startActivity(intent)
        }
    }

}
