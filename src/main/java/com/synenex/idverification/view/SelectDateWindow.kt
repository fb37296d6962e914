/*
 * A centred popup collects a start date and an end date. The date pickers live with the caller:
 * the image taps only call selectStartTime or selectEndTime, and the caller writes the chosen text
 * back with setStartTime and setEndTime. Done hands both strings to the callback only when neither
 * is empty. While the popup is showing, the activity window is dimmed to half opacity, and it is
 * restored on any dismissal.
 */
package com.synenex.idverification.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.synenex.idverification.R
import com.synenex.idverification.utils.DisplayUtils
import com.synenex.idverification.utils.ToastUtils

/**
 * 选择开始时间和结束时间的弹窗
 */
class SelectDateWindow (val context: Context,callback: DialogCallback): PopupWindow(){
    private val view: View = View.inflate(context,R.layout.dialog_select_date,null)
    private val startTimeImg = view.findViewById<ImageView>(R.id.startTimeImg)
    private val endTimeImg = view.findViewById<ImageView>(R.id.endTimeImg)
    private val done = view.findViewById<Button>(R.id.done)
    private val back = view.findViewById<ImageView>(R.id.back)
    /**
     * selectStartTime and selectEndTime only ask for a date. The popup shows no date until the
     * caller answers through the matching setter.
     */
    interface DialogCallback{
        fun selectStartTime()
        fun selectEndTime()
        fun done(startTime:String,endTime:String)
    }

    init {
        this.contentView = view
        //设置弹窗宽度，默认是充满屏幕
        this.width=ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹窗高度，默认是充满屏幕
        this.height= ViewGroup.LayoutParams.WRAP_CONTENT
        //点击外部消失
        this.isFocusable= true
        //设置能点击外面
        this.isOutsideTouchable = true
        //设置背景
        this.setBackgroundDrawable(context.resources.getDrawable(R.drawable.shape_solid_tran))

        startTimeImg.setOnClickListener {
            callback.selectStartTime()
        }

        endTimeImg.setOnClickListener {
            callback.selectEndTime()
        }

        // Both fields are read back from the TextViews at click time, so whatever the setters
        // wrote last is what gets sent. The popup does not close after done, so closing it is left
        // to the caller.
        done.setOnClickListener {
            if (view.findViewById<TextView>(R.id.startTime).text.toString().isEmpty()){
                ToastUtils.showMsg("请选择开始时间")
                return@setOnClickListener
            }
            if (view.findViewById<TextView>(R.id.endTime).text.toString().isEmpty()){
                ToastUtils.showMsg("请选择结束时间")
                return@setOnClickListener
            }

            callback.done(
                view.findViewById<TextView>(R.id.startTime).text.toString(),
                view.findViewById<TextView>(R.id.endTime).text.toString())
        }

        // The back image closes the popup without calling done.
        back.setOnClickListener { dismiss() }

        // This listener runs on every way of closing the popup, including back and an outside
        // touch, so the dimming set in showWindow is always undone.
        setOnDismissListener {
            DisplayUtils.changeWindowAlpha(context as Activity, 1f)
        }

    }
    //显示弹窗
    fun showWindow(view: View) {
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        DisplayUtils.changeWindowAlpha(context as Activity, 0.5f)
        this.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    fun setStartTime(date:String){
        view.findViewById<TextView>(R.id.startTime).text= date
    }

    fun setEndTime(date:String){
        view.findViewById<TextView>(R.id.endTime).text = date
    }
}
