/*
 * Wraps the Retrofit Api in a singleton that turns JSON strings into request bodies and unwraps
 * each BaseBean response. Every public method posts its params and then checks the envelope code
 * in map. A nonzero code throws a RuntimeException carrying msg, which reaches subscribers as an
 * error. A zero code passes resultObj downstream. Each method returns a lazy Single, so no request
 * is sent until it is subscribed.
 */
package com.synenex.idverification.base

import com.synenex.idverification.Api
import com.synenex.idverification.Constant
import com.synenex.idverification.bean.UserBean
import com.synenex.idverification.bean.WXLoginBean
import com.synenex.idverification.bean.WeixinPayBean
import com.synenex.idverification.utils.RetrofitUtils
import io.reactivex.Single
import okhttp3.RequestBody

object BaseModel {
    /**
     * Built on first use, so the Retrofit client is created only when the first request is made.
     * Every method shares this one instance.
     */
    private val api by lazy { RetrofitUtils.getApi(Constant.baseUrl, Api::class.java) }
    /**
     * params must already be serialized JSON. It is sent unchanged with the application/json media
     * type.
     */
    private fun getBody(params: String): RequestBody {
        return RequestBody.create(Constant.json, params)
    }

    /**
     * 处理正常请求
     */
    private fun <T> needToken(t: T, code: Int, msg: String): T {
        // A code of 0 returns t. A code of 401 or 404 throws with the number itself as the
        // message, for example "401". Any other code throws with msg.
        return when (code) {
            0 -> t //请求成功
            401, 404 -> throw RuntimeException(code.toString())
            else -> throw RuntimeException(msg)
        }
    }

    /**
     * 登录
     */
    fun login(params: String): Single<WXLoginBean> {
        return api.login(getBody(params))
            .map {
                if (it.code != 0) {
                    throw RuntimeException(it.msg)
                }
                // resultObj is passed on as it is. If it is null on a zero code, RxJava's map
                // rejects the null and the Single ends in an error.
                it.resultObj
            }
    }

    /**
     * 登录游客模式
     */
    fun loginVisitor(params: String): Single<UserBean> {
        return api.loginVisitor(getBody(params))
            .map {
                if (it.code != 0) {
                    throw RuntimeException(it.msg)
                }
                it.resultObj
            }
    }

    /**
     * 游客点数增加
     */
    fun addVisitorCount(params: String): Single<UserBean> {
        return api.addVisitorCount(getBody(params))
            .map {
                if (it.code != 0) {
                    throw RuntimeException(it.msg)
                }
                it.resultObj
            }
    }

    /**
     * 游客点数减少
     */
    fun cutVisitorCount(params: String): Single<UserBean> {
        return api.cutVisitorCount(getBody(params))
            .map {
                if (it.code != 0) {
                    throw RuntimeException(it.msg)
                }
                it.resultObj
            }
    }

    /**
     * 微信读取点数
     */
    fun getWxCount(params: String): Single<UserBean> {
        return api.getWxCount(getBody(params))
            .map {
                if (it.code != 0) {
                    throw RuntimeException(it.msg)
                }
                it.resultObj
            }
    }

    /**
     * 微信增加点数
     */
    fun addWxCount(params: String): Single<UserBean> {
        return api.addWxCount(getBody(params))
            .map {
                if (it.code != 0) {
                    throw RuntimeException(it.msg)
                }
                it.resultObj
            }
    }

    /**
     * 微信点数减少
     */
    fun cutWxCount(params: String): Single<UserBean> {
        return api.cutWxCount(getBody(params))
            .map {
                if (it.code != 0) {
                    throw RuntimeException(it.msg)
                }
                it.resultObj
            }
    }
    /**
     * 微信支付
     */
    fun weixinPay(params: String): Single<WeixinPayBean>{
        return api.weixinPay(getBody(params))
            .map {
                if (it.code != 0) {
                    throw RuntimeException(it.msg)
                }
                it.resultObj
            }
    }
}
