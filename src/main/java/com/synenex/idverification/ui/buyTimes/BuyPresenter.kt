/*
 * Requests WeChat payment data for a JSON parameter string and reports the result to the attached
 * BuyView, showing loading before the call and hiding it on both success and error.
 */
package com.synenex.idverification.ui.buyTimes

import androidx.lifecycle.LifecycleOwner
import com.synenex.idverification.base.BaseModel
import com.synenex.idverification.base.BasePresenter
import com.synenex.idverification.utils.async
import com.uber.autodispose.AutoDispose

class BuyPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<BuyView>(lifecycleOwner) {

    fun weixinPay(params: String) {
        mvpView?.onShowLoading()
        BaseModel.weixinPay(params).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.weixinPaySuccess(it)
                mvpView?.onHideLoading()
            }, {
                mvpView?.onError(it.toString())
                mvpView?.onHideLoading()
            })
    }
}
