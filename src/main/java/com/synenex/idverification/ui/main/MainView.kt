package com.synenex.idverification.ui.main

import com.synenex.idverification.base.BaseView
import com.synenex.idverification.bean.UserBean

/**
 * Each result callback receives the UserBean returned by the matching MainPresenter request, on
 * the thread async() selects.
 */
interface MainView : BaseView {
    fun loginVisitorSuccess(visit: UserBean)

    /** 增加游客次数 */
    fun addVistorCount(visit: UserBean)

    /** 获取微信次数 */
    fun getWxCountSuccess(visit: UserBean)

    fun addWxCountSuccess(visit: UserBean)
    /**
     * Called only after a successful cutVistorCount request; errors go to onError.
     */
    fun onCutVisCount(count: UserBean)
    fun onCutWxCount(count: UserBean)
}
