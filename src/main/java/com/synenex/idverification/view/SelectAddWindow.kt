/*
 * A small popup offers two choices, an ad or a payment. Each button reports its choice to the
 * caller through Callback and then closes the popup. showWindow places the popup near the bottom
 * of the screen, measured from the given anchor view.
 */
package com.synenex.idverification.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import com.synenex.idverification.R
import com.synenex.idverification.utils.DisplayUtils

/**
 * 选择看广告或付费的弹窗
 */
class SelectAddWindow (context: Context,callback: Callback): PopupWindow(){
    private val view: View = View.inflate(context,R.layout.window_select_add,null)
    private val showAd = view.findViewById<Button>(R.id.showAd)
    private val pay = view.findViewById<Button>(R.id.pay)
    /**
     * onAd and onPay are called before the popup dismisses itself, so they run while it is still
     * showing.
     */
    interface Callback{
        fun onAd()
        fun onPay()
    }

    init {
        this.contentView = view
        //设置弹窗宽度，默认是充满屏幕
        this.width= DisplayUtils.dip2px(200f)
        //设置弹窗高度，默认是充满屏幕
        this.height= ViewGroup.LayoutParams.WRAP_CONTENT
        //点击外部消失
        this.isFocusable= true
        //设置能点击外面
        this.isOutsideTouchable = true
        //设置背景
        this.setBackgroundDrawable(context.resources.getDrawable(R.drawable.shape_window))




        showAd.setOnClickListener {
            callback.onAd()
            dismiss()
        }

        pay.setOnClickListener {
            callback.onPay()
            dismiss()
        }

    }
    //显示弹窗
    fun showWindow(view: View) {
        // The x offset works out to about half the screen width minus 138 dp. If the screen is
        // 1080 px wide and dip2px(48f) gives 144 and dip2px(90f) gives 270, then
        // 1080-144-(540+270)=126 px. The y offset lifts the popup above the bottom edge by the
        // anchor's height plus 26 dp.
        this.showAtLocation(view, Gravity.BOTTOM, DisplayUtils.screenWidth-DisplayUtils.dip2px(48f)-
                (DisplayUtils.screenWidth/2+DisplayUtils.dip2px(90f)), view.height+DisplayUtils.dip2px(26f))
    }

}
