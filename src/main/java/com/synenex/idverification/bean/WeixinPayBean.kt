/*
 * An immutable set of seven String fields; timestamp is also a String, so any numeric use needs
 * the caller to convert it.
 */
package com.synenex.idverification.bean

data class WeixinPayBean(val appid: String,
                         val extdata: String,
                         val noncestr: String,
                         val partnerid: String,
                         val prepayid: String,
                         val sign: String,
                         val timestamp: String
)
