// Stand-in for the ad service's error (com.qq.e, an ad service: not rebuilt).
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String)
