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
     * On error only a log line is written: the loading state is not hidden and onError is never
     * called.
     */
    fun login(params: String) {
        mvpView?.onShowLoading()
        BaseModel.login(params)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer<WXLoginBean> {
                //登录成功
                mvpView?.onLoginSuccess(it)
                // Hidden after the success callback, so onLoginSuccess runs while loading still
                // shows.
                mvpView?.onHideLoading()
            }, Consumer<Throwable> {
                Log.i("LoginPresenter", "addAddress:" + it)
            })
    }
}
