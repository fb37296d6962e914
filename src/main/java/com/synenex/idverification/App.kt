/*
 * Initializes app-wide singletons at startup: the application context, a shared Gson, the LitePal
 * database and an SNN instance, then Bugly crash reporting.
 */
package com.synenex.idverification

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.spiritsai.snn.SNN
import com.tencent.bugly.crashreport.CrashReport
import org.litepal.LitePal

class App : Application() {
    companion object{
        lateinit var gson:Gson
            private set
        lateinit var appContext: Context
            private set
        /**
         * Unlike gson and appContext, snn has a public setter, so other code can replace it.
         */
        lateinit var snn:SNN
    }
    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        gson = Gson()
        //初始化litePal
        LitePal.initialize(this)
        snn = SNN()
        CrashReport.initCrashReport(appContext, Constant.Bugly_AppId, false)
    }

}
