/*
 * Gives fragments the same presenter lifecycle as MvpActivity: the presenter is created or kept in
 * onCreate and attached, attached again on each onResume, and detached in onDestroy.
 */
package com.synenex.idverification.base

import android.os.Bundle

import com.synenex.pointsmall.base.BaseFragment

abstract class MvpFragment<V : BaseView, P : BasePresenter<V>> : BaseFragment() {

    var presenter: P? = null

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onResume() {
        super.onResume()
        // On the first start this is the second attachView call, after the one in onCreate.
        presenter!!.attachView(this as V)
    }

    override fun onDestroy() {
        presenter!!.detachView()
        super.onDestroy()
    }


    private fun initPresenter() {
        presenter = if (this.presenter == null) {
            createPresenter()
        } else {
            // Keeps a presenter assigned through the public property before onCreate.
            this.presenter!!
        }

        // attachView returns Unit, so the throw fires only when presenter is null.
        presenter?.attachView(this as V)?: throw NullPointerException("$this" + "presenter 不能为空")
    }

}
