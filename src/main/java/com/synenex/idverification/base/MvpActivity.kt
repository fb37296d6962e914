/*
 * Creates the presenter in onCreate and attaches this activity to it, attaches it again on every
 * onResume, and detaches it in onDestroy before the base class is torn down.
 */
package com.synenex.idverification.base

import android.os.Bundle

abstract class MvpActivity<V : BaseView, P : BasePresenter<V>> : BaseActivity() {

    /**
     * This is public and can be set before onCreate; initPresenter keeps a value set that way
     * instead of calling createPresenter.
     */
    var presenter: P? = null

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onResume() {
        super.onResume()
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
            presenter
        }

        // attachView returns Unit, so the elvis throw is reached only when presenter is null.
        presenter?.attachView(this as V) ?: throw NullPointerException("$this" + "presenter 不能为空")
    }

}
