/*
 * An immutable record of user fields, including openId, nickName, photo and a token, in which
 * total is the only Int.
 */
package com.synenex.idverification.bean

data class WXLoginBean(
    val appId: String,
    val busiId: String,
    val createDate: String,
    val id: String,
    val nickName: String,
    val openId: String,
    val photo: String,
    val status: String,
    val total: Int,
    val token: String
)
