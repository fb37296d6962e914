/*
 * Keeps image URIs, a creation time and a user id as one LitePal row; result defaults to -1.
 */
package com.synenex.idverification.dao

import org.litepal.crud.LitePalSupport

data class VsResult(
    var id: Long = 0,
    var personBitmapUri: String = "",
    var idBitmapUri: String = "",
    var compoundBitmap: String = "",
    var createTime: String = "",
    var result: Int = -1,
    var userId: String = ""
):LitePalSupport()
