// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by the registries here):
// request() as the app calls it, through the activity's result registry.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {
    private var requests = 0

    /** Emits true when all are granted, false when any is refused; asks the system for those not yet granted */
    fun request(vararg permissions: String): Observable<Boolean> {
        // This checks which permissions are granted when request() is called, while the library
        // checks on subscribe.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            return Observable.just(true)
        }
        return Observable.create { emitter ->
            lateinit var launcher: ActivityResultLauncher<Array<String>>
            launcher = activity.activityResultRegistry.register("RxPermissions" + ++requests,
                ActivityResultContracts.RequestMultiplePermissions()) { result ->
                launcher.unregister()
                emitter.onNext(result.size == missing.size && result.values.all { it })
                emitter.onComplete()
            }
            launcher.launch(missing.toTypedArray())
        }
    }
}
