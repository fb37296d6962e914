/*
 * Stores and queries verification results through LitePal, tying each record to the user returned
 * by getUser, which is the first stored User row. saveVsResult stamps each record with that user's
 * userId, and getVsResultLast, getVsResult, clearVsResult and getVsResultByDate all filter by it.
 * createTime holds DateUtils.getNowDate text, whose fixed-width yyyy-MM-dd HH:mm:ss form sorts in
 * time order, so ordering and ranges can compare it as strings.
 */
package com.synenex.idverification.utils

import com.synenex.idverification.dao.User
import com.synenex.idverification.dao.VsResult
import org.litepal.LitePal

object DaoUtils {

    /**
     * Needs a stored User, because getUser()!! throws when there is none; returns the id that
     * LitePal assigns on save, as a string.
     */
    fun saveVsResult(personUri: String, idUri: String, result: Int): String {
        var vsResult = VsResult()
        vsResult.personBitmapUri = personUri
        vsResult.idBitmapUri = idUri
        vsResult.createTime = DateUtils.getNowDate()
        vsResult.result = result
        vsResult.userId = getUser()!!.userId
        vsResult.save()
        return vsResult.id.toString()
    }

    fun getVsResultById(id: String): VsResult {
        return LitePal.where("id = ?", id).findFirst(VsResult::class.java)
    }

    /**
     * Returns null when no user is stored instead of throwing, unlike the other user-filtered
     * queries here.
     */
    fun getVsResultLast(): VsResult? {
        return if (getUser() == null) {
            null
        } else
            LitePal.where("userId = ?", getUser()!!.userId).findLast(VsResult::class.java)
    }

    fun getVsResult(): MutableList<VsResult> {
        return LitePal
                .where("userId = ?", getUser()!!.userId)
                .order("createTime desc")
                .find(VsResult::class.java)
    }

    fun getUser(): User? {
        return LitePal.findFirst(User::class.java)
    }

    fun clearVsResult() {
        LitePal.deleteAll(VsResult::class.java, "userId = ?", getUser()!!.userId)
    }

    /**
     * Both bounds are exclusive and compared as text, so they must use the same yyyy-MM-dd
     * HH:mm:ss form; a record whose createTime equals startTime is left out.
     */
    fun getVsResultByDate(startTime: String, endTime: String): MutableList<VsResult> {
        return LitePal
                .where("createTime > ? and createTime < ? and userId = ?", startTime, endTime, getUser()!!.userId)
                .order("createTime desc")
                .find(VsResult::class.java)
    }

}
