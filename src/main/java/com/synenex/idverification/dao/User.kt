/*
 * Defines a user record that LitePal stores as one database row, holding profile, token, usage
 * counts and status.
 */
package com.synenex.idverification.dao

import org.litepal.crud.LitePalSupport

data class User(
    var id: Long = 0,
    var name: String = "",
    var headImg: String = "",
    var token: String = "",
    var userId: String = "",
    var point: Int = 0,
    var useTimes: Int = 0,
    var todayUserTimes: Int = 0,
    var date: String? = "",
    var status: String = "0"
) :LitePalSupport()
