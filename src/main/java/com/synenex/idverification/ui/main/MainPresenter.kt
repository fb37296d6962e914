/*
 * Runs six visitor and WeChat count requests from the main screen and reports each result to a
 * MainView. Every method follows the same path: it shows loading, gets a UserBean request from
 * BaseModel, and applies async(). It then binds the subscription to the presenter's scope through
 * AutoDispose. The result goes to one MainView callback, or the error text goes to onError, and
 * loading is hidden after either outcome. The presenter keeps no state of its own, and all view
 * calls use mvpView?, so they are skipped while no view is attached.
 */
package com.synenex.idverification.ui.main

import androidx.lifecycle.LifecycleOwner

import com.synenex.idverification.base.BaseModel
import com.synenex.idverification.base.BasePresenter
import com.synenex.idverification.bean.UserBean
import com.synenex.idverification.utils.async
import com.uber.autodispose.AutoDispose

import io.reactivex.functions.Consumer

/**
 * The lifecycle owner is passed to BasePresenter, and the inherited scopeProvider used by every
 * AutoDispose binding below comes from there.
 */
class MainPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<MainView>(lifecycleOwner) {

    /** 游客登录 */
    fun loginVisitor(params: String) {
        // 显示进度条
        mvpView?.onShowLoading()
        // With autoDisposable, the subscription is disposed when the scope ends, and after that
        // neither consumer runs.
        BaseModel
                .loginVisitor(params)
                .async()
                .`as`(AutoDispose.autoDisposable<UserBean>(scopeProvider))
                .subscribe(Consumer { result ->
                    mvpView?.loginVisitorSuccess(result)
                    // 隐藏进度条
                    mvpView?.onHideLoading()
                }, Consumer { throwable ->
                    mvpView?.onError(throwable.toString())
                    // 隐藏进度条
                    mvpView?.onHideLoading()
                })
    }

    /** 自增获取次数 */
    fun addVisitorCount(params: String) {
        mvpView?.onShowLoading()
        BaseModel
                .addVisitorCount(params)
                .async()
                .`as`(AutoDispose.autoDisposable<UserBean>(scopeProvider))
                .subscribe(Consumer { userBean ->
                    mvpView?.addVisitorCountSuccess(userBean)
                    // Loading is hidden only after the success callback, so the view handles the
                    // new UserBean while the indicator is still showing.
                    mvpView?.onHideLoading()
                }, Consumer { throwable ->
                    mvpView?.onError(throwable.toString())
                    // The error is passed as throwable.toString(), which carries the exception
                    // class name as well as its message.
                    mvpView?.onHideLoading()
                })
    }

    /** 获取微信次数 */
    fun getWxCount(params: String) {
        mvpView?.onShowLoading()
        // Like the add and cut requests, this read request also returns a full UserBean.
        BaseModel
                .getWxCount(params)
                .async()
                .`as`(AutoDispose.autoDisposable<UserBean>(scopeProvider))
                .subscribe(Consumer { userBean ->
                    mvpView?.getWxCountSuccess(userBean)
                    mvpView?.onHideLoading()
                }, Consumer { throwable ->
                    mvpView?.onError(throwable.toString())
                    mvpView?.onHideLoading()
                })
    }

    /** 添加微信次数 */
    fun addWxCount(params: String) {
        mvpView?.onShowLoading()
        BaseModel
                .addWxCount(params)
                .async()
                .`as`(AutoDispose.autoDisposable<UserBean>(scopeProvider))
                .subscribe(Consumer { userBean ->
                    mvpView?.addWxCountSuccess(userBean)
                    mvpView?.onHideLoading()
                }, Consumer { throwable ->
                    mvpView?.onError(throwable.toString())
                    mvpView?.onHideLoading()
                })
    }

    /** 减少游客次数 */
    fun cutVisitorCount(params: String) {
        mvpView?.onShowLoading()
        // The cut results go to onCutVisCount and onCutWxCount rather than to a *Success callback.
        BaseModel
                .cutVisitorCount(params)
                .async()
                .`as`(AutoDispose.autoDisposable<UserBean>(scopeProvider))
                .subscribe(Consumer { userBean ->
                    mvpView?.onCutVisCount(userBean)
                    mvpView?.onHideLoading()
                }, Consumer { throwable ->
                    mvpView?.onError(throwable.toString())
                    mvpView?.onHideLoading()
                })
    }

    /** 减少微信次数 */
    fun cutWxCount(params: String) {
        mvpView?.onShowLoading()
        BaseModel
                .cutWxCount(params)
                .async()
                .`as`(AutoDispose.autoDisposable<UserBean>(scopeProvider))
                .subscribe(Consumer { userBean ->
                    mvpView?.onCutWxCount(userBean)
                    mvpView?.onHideLoading()
                }, Consumer { throwable ->
                    mvpView?.onError(throwable.toString())
                    mvpView?.onHideLoading()
                })
    }
}
