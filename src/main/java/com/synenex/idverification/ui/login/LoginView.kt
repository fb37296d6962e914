/*
 * Extends BaseView with a callback that receives the login response data.
 */
package com.synenex.idverification.ui.login

import com.synenex.idverification.base.BaseView
import com.synenex.idverification.bean.WXLoginBean

interface LoginView:BaseView{


    fun onLoginSuccess(wxLoginBean: WXLoginBean)
}
