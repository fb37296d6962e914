// Stand-in for the WeChat SDK's request and answer types (WeChat can't run here).
package com.tencent.mm.opensdk.modelbase

abstract class BaseReq {
    var transaction: String? = null
}

abstract class BaseResp
