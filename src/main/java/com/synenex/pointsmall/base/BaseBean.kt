/*
 * Wraps a typed result with a code, message and two string fields.
 */
package com.synenex.pointsmall.base

data class BaseBean<T>(
    var code: Int,
    var msg: String,
    var resultObj: T,
    var success: String,
    var resultList: String
)
