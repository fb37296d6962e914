/*
 * Runs a Single's work on the RxJava io scheduler and delivers its result on the Android main
 * thread, where the UI can be updated.
 */
package com.synenex.idverification.utils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.async(): Single<T> {
    return this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
