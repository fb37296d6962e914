/*
 * Shows short messages through one reused Toast, so a new message replaces the text of the current
 * toast instead of queueing another.
 */
package com.synenex.idverification.utils

import android.widget.Toast
import com.synenex.idverification.App

object ToastUtils {
    private var toast: Toast? = null
    @JvmStatic
    fun showMsg(msg: String) {
        if (toast == null) {
            toast = Toast.makeText(App.appContext, msg, Toast.LENGTH_SHORT)
        } else {
            toast!!.setText(msg)
        }
        toast!!.show()
    }
}
