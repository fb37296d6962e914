/*
 * A centred popup shows three previews from a VsResult: the person image, the ID image and the
 * compound image. Tapping a preview or its label shares that image through WeixinUtils and closes
 * the popup. As in the date popup, the activity window is dimmed while the popup shows and
 * restored on any dismissal.
 */
package com.synenex.idverification.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.synenex.idverification.R
import com.synenex.idverification.dao.VsResult
import com.synenex.idverification.utils.DisplayUtils
import com.synenex.idverification.utils.WeixinUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The context must be an Activity, because showWindow and the dismiss listener cast it to one.
 */
class SelectShareWindow(val context: Context, private val vsResult: VsResult) : PopupWindow(),View.OnClickListener{

    init {
        val view = View.inflate(context, R.layout.window_select_share,null)
        this.contentView=view
        // The 60 here is raw pixels, not dp, so the side margin looks different on screens of
        // different density.
        this.width = DisplayUtils.screenWidth-60
//        弹窗的高
        this.height =ViewGroup.LayoutParams.WRAP_CONTENT
//        设置点击弹窗外隐藏自身
        this.isFocusable = true
//         设置点击弹窗外隐藏自身
        this.isOutsideTouchable = true

        //设置背景
        this.setBackgroundDrawable(context.resources.getDrawable(R.drawable.shape_window))


        // Each preview is loaded with an 8 dp corner radius and a margin of 0. The same VsResult
        // fields are used again in onClick, so each preview matches what its tap shares.
        Glide.with(context).load(vsResult.personBitmapUri).apply(bitmapTransform(RoundedCornersTransformation(DisplayUtils.dip2px(8f),0))).into(view.findViewById<ImageView>(R.id.personShare))
        Glide.with(context).load(vsResult.idBitmapUri).apply(bitmapTransform(RoundedCornersTransformation(DisplayUtils.dip2px(8f),0))).into(view.findViewById<ImageView>(R.id.cardShare))
        Glide.with(context).load(vsResult.compoundBitmap).apply(bitmapTransform(RoundedCornersTransformation(DisplayUtils.dip2px(8f),0))).into(view.findViewById<ImageView>(R.id.allShare))


        // Each image and its text label are routed to this class's onClick, where both ids of a
        // pair lead to the same share.
        view.findViewById<ImageView>(R.id.personShare).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.cardShare).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.allShare).setOnClickListener(this)
        view.findViewById<TextView>(R.id.sharePersonTv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.shareCardTv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.shareAllTv).setOnClickListener(this)

        setOnDismissListener {
            DisplayUtils.changeWindowAlpha(context as Activity, 1f)
        }
    }

    fun showWindow(view: View) {
        DisplayUtils.changeWindowAlpha(context as Activity, 0.5f)
        this.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    /**
     * A null view or an id that is not listed shares nothing. The popup still closes after every
     * click.
     */
    override fun onClick(v: View?) {
       when (v?.id) {
           R.id.personShare,R.id.sharePersonTv->WeixinUtils.weixinShare(context,vsResult.personBitmapUri)
           R.id.cardShare,R.id.shareCardTv->WeixinUtils.weixinShare(context,vsResult.idBitmapUri)
           R.id.allShare,R.id.shareAllTv->WeixinUtils.weixinShare(context,vsResult.compoundBitmap)
       }

        this.dismiss()
    }

}
