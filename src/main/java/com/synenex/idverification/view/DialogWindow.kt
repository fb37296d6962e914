/*
 * Shows a progress dialog that the user cannot cancel: the progress layout is inflated, its text
 * is set to the given content, and the shown AlertDialog gets this view as content, a fixed 200 by
 * 120 dp size and a rounded white background.
 */
package com.synenex.idverification.view

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.synenex.idverification.R
import com.synenex.idverification.utils.DisplayUtils

object DialogWindow{

    fun showProgress(context: Context, content: String): AlertDialog {
        val view = View.inflate(context, R.layout.dialog_progress_bar, null)
        val dialog = AlertDialog.Builder(context).show()
        val textView = view.findViewById<TextView>(R.id.textView)
        textView.text = content
        // The back key and outside touches do not close this dialog, so the caller must dismiss
        // the returned dialog itself.
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.window!!.setLayout(DisplayUtils.dip2px(200f),DisplayUtils.dip2px(120f))
        dialog.window!!.setBackgroundDrawableResource(R.drawable.shape_round_rectangle_solid_white)
        // Clearing this flag lets views in the dialog work with the soft keyboard.
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog
    }
}
