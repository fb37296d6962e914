package com.synenex.idverification.ui.main

import com.synenex.idverification.base.BaseView
import com.synenex.idverification.bean.UserBean

/**
 * Each result callback receives the UserBean returned by the matching MainPresenter request, on
 * the thread async() selects.
 */
interface MainView : BaseView {
    fun loginVisitorSuccess(userBean: UserBean)

    /** 增加游客次数 */
    fun addVisitorCountSuccess(userBean: UserBean)

    /** 获取微信次数 */
    fun getWxCountSuccess(userBean: UserBean)

    fun addWxCountSuccess(userBean: UserBean)
    /**
     * Called only after a successful cutVisitorCount request; errors go to onError.
     */
    fun onCutVisCount(userBean: UserBean)
    fun onCutWxCount(userBean: UserBean)
}
