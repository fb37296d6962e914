/*
 * Formats the current system time in three zero-padded patterns, building a new SimpleDateFormat
 * on every call with the default locale and time zone.
 */
package com.synenex.idverification.utils

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {
    fun getNowDate(): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return formatter.format(Date(System.currentTimeMillis()))

    }

    fun getNowTimestamp(): String {
        val formatter = SimpleDateFormat("yyyyMMddHHmmss")
        return formatter.format(Date(System.currentTimeMillis()))
    }

    fun getToday(): String {
        val formatter = SimpleDateFormat("yyyyMMdd")
        return formatter.format(Date(System.currentTimeMillis()))
    }
}
