package com.synenex.idverification

import com.synenex.idverification.bean.UserBean
import com.synenex.idverification.bean.WXLoginBean
import com.synenex.idverification.bean.WeixinPayBean
import com.synenex.pointsmall.base.BaseBean
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

//请求接口
interface Api {

    /**
     * 登录
     */
    @POST("login")
    fun login(@Body requestBody: RequestBody): Single<BaseBean<WXLoginBean>>

    /**
     * 登录游客模式
     */
    @POST("tourist/getDeviceUseCount")
    fun loginVisitor(@Body requestBody: RequestBody): Single<BaseBean<UserBean>>

    /**
     * 游客点数增加
     */
    @POST("tourist/addDeviceUseCount")
    fun addVisitorCount(@Body requestBody: RequestBody): Single<BaseBean<UserBean>>

    /**
     * 游客点数减少
     */
    @POST("tourist/deleteDeviceUseCount")
    fun cutVisitorCount(@Body requestBody: RequestBody): Single<BaseBean<UserBean>>

    /**
     * 微信读取点数
     */
    @POST("getMemberUseCount")
    fun getWxCount(@Body requestBody: RequestBody): Single<BaseBean<UserBean>>

    /**
     * 微信增加点数
     */
    @POST("addMemberUseCount")
    fun addWxCount(@Body requestBody: RequestBody): Single<BaseBean<UserBean>>

    /**
     * 微信点数减少
     */
    @POST("deleteMemberUseCount")
    fun cutWxCount(@Body requestBody: RequestBody): Single<BaseBean<UserBean>>

    /**
     * 微信支付
     */
    @POST("weixinPay")
    fun weixinPay(@Body requestBody: RequestBody): Single<BaseBean<WeixinPayBean>>


}
