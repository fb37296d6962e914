/*
 * Base activity that locks every screen to portrait and keeps one reusable progress dialog per
 * activity, created on the first showProgress call and shown again on later calls.
 */
package com.synenex.idverification.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.synenex.idverification.view.DialogWindow

abstract class BaseActivity : AppCompatActivity() {

    private var progress: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * 显示进度
     */
    fun showProgress(content: String) {
        if (progress == null) {
            progress = DialogWindow.showProgress(this, content)
        } else {
            // The existing dialog is reused here, so the content passed on later calls is ignored.
            progress!!.show()
        }
    }

    /**
     * 隐藏进度
     */
    fun hideProgress() {
        progress?.dismiss()
    }
}
