/*
 * Reports connectivity from the ConnectivityManager's active network; with no active network, the
 * null-safe check gives false.
 */
package com.synenex.idverification.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtils {
    /**
     * 网络是否连接
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
