// Stand-in for the WeChat SDK's share messages (WeChat can't run here).
package com.tencent.mm.opensdk.modelmsg

import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelbase.BaseReq
import java.io.ByteArrayOutputStream

object SendMessageToWX {
    class Req : BaseReq() {
        var message: WXMediaMessage? = null
        var scene = 0

        companion object {
            const val WXSceneSession = 0
        }
    }
}

class WXMediaMessage {
    var mediaObject: WXImageObject? = null
    var thumbData: ByteArray? = null
}

/** The image, read into imageData (PNG) when made */
class WXImageObject(bitmap: Bitmap) {
    val imageData: ByteArray = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}
