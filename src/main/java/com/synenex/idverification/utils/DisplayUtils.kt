/*
 * Converts between display units and adjusts activity windows. Unit conversions and screen sizes
 * read DisplayMetrics from App.appContext on every access rather than from an activity, so they
 * reflect the current configuration. The window helpers change only the activity they are given.
 */
package com.synenex.idverification.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import com.synenex.idverification.App

object DisplayUtils {
    val TAG = "DisplayUtil"

    @JvmStatic
    val screenHeight: Int
        get() { //获得屏幕高度
            val dm = App.appContext.resources.displayMetrics
            return dm.heightPixels
        }

    @JvmStatic
    val screenWidth: Int
        get() { //获得屏幕宽度

            val dm = App.appContext.resources.displayMetrics
            return dm.widthPixels
        }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: with density 2.75, 10 dp gives
     * 27.5 + 0.5, which truncates to 28.
     */
    fun dip2px(dpValue: Float): Int {
        val scale = App.appContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * The same rounding in reverse: 28 px at density 2.75 is about 10.18, and adding 0.5 then
     * truncating gives 10 dp.
     */
    fun px2dip(pxValue: Float): Int {
        val scale = App.appContext.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 把sp转换为px
     */
    fun sp2px(sp: Float): Float {
        // scaledDensity includes the user's font-size setting, and the result is left as an
        // unrounded Float.
        val scale = App.appContext.resources.displayMetrics.scaledDensity
        return sp * scale
    }

    /**
     * 改变窗口透明度
     *
     * @param context
     * @param alpha
     */
    fun changeWindowAlpha(context: Activity, alpha: Float) {
        val lp = context.window.attributes
        lp.alpha = alpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Assigning the attributes back is what makes the window apply the new alpha;
        // FLAG_DIM_BEHIND also dims whatever lies behind the window.
        context.window.attributes = lp
    }

    /**
     * 得到应用程序的版本名称
     *
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionName(): String {
        /* 获取应用程序的包 */
        val packageInfo = App.appContext.packageManager
            .getPackageInfo(App.appContext.packageName, 0)
        /* 获取版本号 */
        return packageInfo.versionName
    }

    /**
     * 全屏
     *
     * @param activity
     */
    fun fullScreen(activity: Activity) {
        // Lets content lay out under the status bar with stable insets, and the transparent status
        // bar colour then shows that content through it.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        activity.window.statusBarColor = Color.TRANSPARENT
    }


}
