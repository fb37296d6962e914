/*
 * Hashes a string's UTF-8 bytes with MD5 into a 32-character hex string.
 */
package com.synenex.idverification.utils

import java.security.MessageDigest

object MD5Utils {
    /**
     * MD5, 小写十六进制
     */
    fun encode(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
