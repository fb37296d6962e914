/*
 * Success callbacks for the two deduction requests, each receiving the server's UserBean.
 */
package com.synenex.idverification.ui.result

import com.synenex.idverification.base.BaseView
import com.synenex.idverification.bean.UserBean

interface ResultView : BaseView {

    fun onCutVisCount(userBean: UserBean)

    fun onCutWxCount(userBean: UserBean)


}
