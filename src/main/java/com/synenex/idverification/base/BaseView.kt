/*
 * Contract that views implement: loading indicators, error messages, and a lifecycle that
 * presenters can scope to.
 */
package com.synenex.idverification.base

import androidx.lifecycle.LifecycleOwner

interface BaseView : LifecycleOwner {
    fun onShowLoading()
    fun onHideLoading()
    fun onError(msg: String)
}
