/*
 * Wraps the WeChat open SDK for payment, sharing an image to a chat, and login. Each public method
 * creates a new IWXAPI from the given context, stores it in the one shared iwxapi field and
 * registers Constant.WXAppId before sending its request. These methods return nothing; the outcome
 * of a request comes back later through the SDK's own callback path.
 */
package com.synenex.idverification.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.synenex.idverification.Constant
import com.synenex.idverification.bean.WeixinPayBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

object WeixinUtils {
    private lateinit var iwxapi: IWXAPI

    fun weixinPay(context: Context, bean: WeixinPayBean) {
        iwxapi = WXAPIFactory.createWXAPI(context, Constant.WXAppId)
        iwxapi.registerApp(Constant.WXAppId)
        // All payment fields except appId and packageValue are copied from the bean. The request
        // is sent from a new thread, which reads the shared iwxapi field when it runs.
        val r = Runnable {
            val req = PayReq()
            req.appId = Constant.WXAppId
            req.partnerId = bean.partnerid
            req.prepayId = bean.prepayid
            req.packageValue = "Sign=WXPay"
            req.nonceStr = bean.noncestr
            req.timeStamp = bean.timestamp
            req.sign = bean.sign
            // 3. 调用微信支付
            iwxapi.sendReq(req)
        }
        val th = Thread(r)
        // 5、启动线程
        th.start()
    }

    fun weixinShare(context: Context, uri: String) {
        val mBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, Uri.parse(uri))
        // 创建微信api对象
        iwxapi = WXAPIFactory.createWXAPI(context, Constant.WXAppId)
        iwxapi.registerApp(Constant.WXAppId)

        //初始化需要共享的图形
        val imgObj = WXImageObject(mBitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        // The image object and the 100 by 100 thumbnail are both made from mBitmap before the next
        // line recycles it, because recycling frees the pixels they are built from.
        val thumbBmp = Bitmap.createScaledBitmap(mBitmap, 100, 100, true)
        mBitmap.recycle()
        // With needRecycle set to true, the thumbnail is freed once its PNG bytes are taken, so
        // the message keeps only the byte copy.
        msg.thumbData = bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        // 构造一个唯一请求标识
        req.transaction = buildTransaction("img")
        // 将req的message设置为此对象
        req.message = msg
        // 设置发送到会话
        req.scene = SendMessageToWX.Req.WXSceneSession
        // WXSceneSession sends the image to a single chat the user picks rather than to the
        // timeline.
        iwxapi.sendReq(req)
    }

    fun weixinLogin(context: Context) {
        iwxapi = WXAPIFactory.createWXAPI(context, Constant.WXAppId)
        // Stops with a toast before registering the app when the WeChat client is not installed.
        if (!iwxapi.isWXAppInstalled) {
            ToastUtils.showMsg("您还没有安装微信客户端")
            return
        }
        iwxapi.registerApp(Constant.WXAppId)
        val req = SendAuth.Req()
        // snsapi_userinfo asks for access to the user's profile; the SDK returns state unchanged
        // in its response, so the response can be matched to this request.
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        iwxapi.sendReq(req)
    }

    private fun buildTransaction(type: String?): String {
        // Appends the current millisecond time to the type, so "img" at time 123 ms gives img123,
        // and a null type gives just the time.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * 把bitmap转换成一个数组
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect; the stream is held in
        // memory, so closing it cannot lose any bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
