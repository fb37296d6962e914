/*
 * Logs only messages from OkHttp's logging interceptor that begin with { or [, so JSON bodies
 * reach Logcat under the okHttp tag and all other lines are dropped.
 */
package com.synenex.idverification.utils

import android.text.TextUtils
import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

private object HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        if (TextUtils.isEmpty(message)) {
            return
        }

        val firstChar = message.substring(0, 1)

        if ("{" == firstChar || "[" == firstChar) {
            Log.i("okHttp", "收到响应: $message")
        }
    }
}
