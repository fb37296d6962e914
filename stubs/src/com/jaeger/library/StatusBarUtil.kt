// Stand-in for StatusBarUtil (com.jaeger.library, not served by the registries here): setLightMode.
package com.jaeger.library

import android.app.Activity
import android.view.View

object StatusBarUtil {
    /** Dark status-bar icons, for light screens */
    fun setLightMode(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
