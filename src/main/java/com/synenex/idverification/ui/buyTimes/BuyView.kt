/*
 * Extends BaseView with the callback that receives WeChat payment data on success.
 */
package com.synenex.idverification.ui.buyTimes

import com.synenex.idverification.base.BaseView
import com.synenex.idverification.bean.WeixinPayBean

interface BuyView : BaseView {

    fun weixinPaySuccess(weixinPayBean: WeixinPayBean)

}
