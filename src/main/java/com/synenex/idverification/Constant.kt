/*
 * Holds shared configuration: the JSON media type for request bodies, the base URL that every Api
 * path resolves against, and the ad, crash-report and WeChat identifiers.
 */
package com.synenex.idverification

import okhttp3.MediaType

object Constant {
    val json = MediaType.parse("application/json")//请求体类型，用于请求体
    const val baseUrl = "https://www.verification.example:10011/comparison-server/api/rest/verification/"
    const val bannerAdPosId = "YOUR_BANNER_AD_POS_ID"//腾讯广告位id
    const val startPosId = "YOUR_START_AD_POS_ID"//开机广告背景
    const val adVoicePosId = "YOUR_VOICE_AD_POS_ID"//首页开长图广告位
    const val adAppId = "YOUR_AD_APP_ID"
    const val Bugly_AppId="YOUR_BUGLY_APP_ID"
    var WXAppId = "YOUR_WX_APP_ID"

}
