/*
 * Base for presenters. It holds an optional view set by attachView and cleared by detachView, plus
 * an AutoDispose scope that ends at the owner's ON_DESTROY.
 */
package com.synenex.idverification.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BasePresenter<V : BaseView>(lifecycleOwner: LifecycleOwner) {
    protected val scopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)
    }
    protected var mvpView: V? = null
    fun attachView(mvpView: V) {
        this.mvpView = mvpView
    }

    fun detachView() {
        this.mvpView = null
    }
}
