/*
 * Sends a login request through BaseModel and passes the outcome to the attached LoginView. The
 * subscription is tied to the lifecycle scope through AutoDispose. Every view call uses ?., so
 * nothing is called while no view is attached.
 */
package com.synenex.idverification.ui.login

import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.synenex.idverification.base.BaseModel
import com.synenex.idverification.base.BasePresenter
import com.synenex.idverification.bean.WXLoginBean
import com.synenex.idverification.utils.async
import com.uber.autodispose.AutoDispose

import io.reactivex.functions.Consumer

class LoginPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<LoginView>(lifecycleOwner) {


    /**
     * On error a log line is written, onError is called and loading is hidden.
     */
    fun login(params: String) {
        mvpView?.onShowLoading()
        BaseModel.login(params)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer<WXLoginBean> {
                //登录成功
                mvpView?.onLoginSuccess(it)
                // Loading is hidden only after onLoginSuccess, so the view receives the result
                // while still in its loading state.
                mvpView?.onHideLoading()
            }, Consumer<Throwable> {
                Log.i("LoginPresenter", "addAddress:" + it)
                mvpView?.onError(it.toString())
                mvpView?.onHideLoading()
            })
    }
}
