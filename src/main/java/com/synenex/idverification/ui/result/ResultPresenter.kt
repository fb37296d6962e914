/*
 * Sends the visitor or token-based deduction request and relays the result to the view. Each
 * method shows loading first, calls the success or error callback, then hides loading.
 * autoDisposable ties each subscription to the lifecycle owner's scope.
 */
package com.synenex.idverification.ui.result

import androidx.lifecycle.LifecycleOwner
import com.synenex.idverification.base.BaseModel
import com.synenex.idverification.base.BasePresenter
import com.synenex.idverification.utils.async
import com.uber.autodispose.AutoDispose.autoDisposable

class ResultPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<ResultView>(lifecycleOwner) {


    fun cutVisitorCount(params: String) {
        mvpView?.onShowLoading()
        BaseModel.cutVisitorCount(params).async()
                .`as`(autoDisposable(scopeProvider)).subscribe({
                    mvpView?.onCutVisCount(it)
                    mvpView?.onHideLoading()
                }, {
                    // Only the throwable's text reaches the view, which shows its own fixed
                    // network message with a retry option.
                    mvpView?.onError(it.toString())
                    mvpView?.onHideLoading()
                })
    }

    fun cutWxCount(params: String) {
        mvpView?.onShowLoading()
        BaseModel.cutWxCount(params).async()
                .`as`(autoDisposable(scopeProvider)).subscribe({
                    mvpView?.onCutWxCount(it)
                    mvpView?.onHideLoading()
                }, {
                    mvpView?.onError(it.toString())
                    mvpView?.onHideLoading()
                })
    }
}
