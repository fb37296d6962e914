/*
 * An immutable user record in which total is the only numeric field.
 */
package com.synenex.idverification.bean

data class UserBean(
    val appId: String,
    val busiId: String,
    val createDate: String,
    val deviceId: String,
    val id: String,
    val status: String,
    val total: Int
)
