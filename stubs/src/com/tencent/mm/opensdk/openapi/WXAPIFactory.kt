// Stand-in for the WeChat SDK and the WeChat app behind it (WeChat can't run here). It plays WeChat:
// a sign-in request is agreed to at once, answered to the app's wxapi.WXEntryActivity with a fresh
// code; a pay request is left unpaid; each request is kept as lastRequest.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.util.UUID

interface IWXAPIEventHandler {
    fun onResp(resp: BaseResp)
}

interface IWXAPI {
    val isWXAppInstalled: Boolean
    fun registerApp(appId: String): Boolean
    fun sendReq(req: BaseReq): Boolean
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean
}

object WXAPIFactory {
    private const val AUTH_CODE = "_wxapi_sendauth_resp_token"

    /** The last request sent to WeChat */
    @Volatile
    var lastRequest: BaseReq? = null

    fun createWXAPI(context: Context, appId: String): IWXAPI = object : IWXAPI {
        // This is always true here, while the SDK checks whether WeChat is on the device.
        override val isWXAppInstalled = true

        override fun registerApp(appId: String) = true

        override fun sendReq(req: BaseReq): Boolean {
            lastRequest = req
            if (req is SendAuth.Req) {
                context.startActivity(Intent().setClassName(context, context.packageName + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(AUTH_CODE, UUID.randomUUID().toString()))
            }
            return true
        }

        override fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean {
            val code = intent.getStringExtra(AUTH_CODE) ?: return false
            handler.onResp(SendAuth.Resp().also { it.code = code })
            return true
        }
    }
}
