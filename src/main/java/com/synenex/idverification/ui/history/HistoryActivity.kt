/*
 * Shows the locally stored recognition results in a list and lets the user filter them by date
 * range, clear them all, or export one checked result, with an ad banner above the list. The
 * adapter reports a checked row through onCheckBoxClick, which stores it in vsResult for the
 * export button. Every reload of the list, whether after clearing or after filtering, resets
 * vsResult to null. The date filter starts at the search button, which opens a SelectDateWindow
 * whose callbacks open date pickers and write the picked dates back into that window. Its done
 * callback then queries DaoUtils and refills the adapter.
 */
package com.synenex.idverification.ui.history

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.jaeger.library.StatusBarUtil
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import com.synenex.idverification.R
import com.synenex.idverification.base.BaseActivity
import com.synenex.idverification.dao.VsResult
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.utils.ToastUtils
import com.synenex.idverification.view.SelectDateWindow
import com.synenex.idverification.view.SelectShareWindow
import kotlinx.android.synthetic.main.activity_history.*
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

class HistoryActivity: BaseActivity(), UnifiedBannerADListener, SelectDateWindow.DialogCallback, HistoryAdapter.CheckCallback {
    /**
     * Holds the current banner view, which getBanner replaces and which is destroyed when the ad
     * closes or the activity is destroyed.
     */
    var bv: UnifiedBannerView? = null
    var vsResult: VsResult? = null
    /**
     * Created anew on each search click; the picker and done callbacks only come from this window,
     * so it is initialized before they run.
     */
    private lateinit var  window: SelectDateWindow
    /**
     * Supplies today's year, month and day as each picker's initial selection.
     */
    var calendar: Calendar = Calendar.getInstance(Locale.CHINA)
    private val adapter: HistoryAdapter by lazy {
        HistoryAdapter()
    }
    companion object{
        fun start(context: Activity) {
            context.startActivity(Intent(context, HistoryActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        StatusBarUtil.setLightMode(this)
        getBanner()?.loadAD()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Starts with every stored result, unfiltered.
        adapter.setData(DaoUtils.getVsResult())
        adapter.setCallback(this)
        back.setOnClickListener {
            finish()
        }
        clearBtn.setOnClickListener {
            MaterialDialog(this).show {
                setTheme(R.style.dialog_style)
                title(text = "提醒")
                message(text = "所有识别数据均存储在本地, 如果清除将无法再找回!!")
                // Runs only on confirmation; after deleting, it reloads the now empty list and
                // drops the checked result, since that result is no longer stored.
                positiveButton(text = "确定") {
                    DaoUtils.clearVsResult()
                    adapter.setData(DaoUtils.getVsResult())
                    vsResult = null
                }
                negativeButton(text = "取消"){
                    dismiss()
                }
            }
        }
        search.setOnClickListener {
            window = SelectDateWindow(this, this)
            window.showWindow(it)
        }
        exportBtn.setOnClickListener {
            // vsResult is only set through onCheckBoxClick and is cleared when the list is reloaded,
            // so exporting needs a shown row to be checked first.
            if(vsResult == null){
                ToastUtils.showMsg("请选择要导出的结果")
            } else {
                val shareWindow = SelectShareWindow(this, vsResult!!)
                shareWindow.showWindow(it)
            }
        }
    }

    private fun getBanner(): UnifiedBannerView? {
        // Removes and destroys any earlier banner before creating a new one, so repeated calls do
        // not stack views inside adBanner.
        if (bv != null) {
            adBanner.removeView(bv)
            bv!!.destroy();
        }
        bv = UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID", this)
        bv!!.setRefresh(30)
        adBanner.addView(bv, unifiedBannerLayoutParams)
        return bv
    }

    // Full screen width, height at a 6.4:1 ratio
    private val unifiedBannerLayoutParams: FrameLayout.LayoutParams get() {
        val point = Point()
        this.windowManager.defaultDisplay.getSize(point)
        // For example, a 1080-pixel-wide display gives 1080 / 6.4 = 168.75, which rounds to a
        // height of 169 pixels.
        return FrameLayout.LayoutParams(point.x, (point.x / 6.4f).roundToInt())
    }

    override fun onDestroy() {
        super.onDestroy()
        bv?.destroy()
    }
    override fun onADClosed() {
        if (bv != null) {
            adBanner.removeView(bv)
            bv!!.destroy()
        }
    }

    override fun onNoAD(error: AdError?) {
        Log.i("HistoryActivity", "code:${error?.errorCode}------msg:${error?.errorMsg}")
    }

    override fun onADReceive() {
    }

    override fun onADExposure() {
    }

    override fun onADClicked() {
    }

    override fun onADLeftApplication() {
    }

    override fun onADOpenOverlay() {
    }

    override fun onADCloseOverlay() {
    }

    override fun selectStartTime() {
        DatePickerDialog(
            this, 0,  DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                window.setStartTime("$year-${getZero(monthOfYear+1)}-${getZero(dayOfMonth)}")
            },  calendar[Calendar.YEAR],  calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ).show()
    }

    /**
     * Pads single digits to two characters, so 7 gives "07" and 12 stays "12", keeping every date
     * in the year-MM-dd form.
     */
    private fun getZero(value: Int): String? = if (value <= 9) "0$value" else "$value"

    override fun selectEndTime() {
        DatePickerDialog(
            this, 0,  DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                window.setEndTime("$year-${getZero(monthOfYear+1)}-${getZero(dayOfMonth)}")
            },  calendar[Calendar.YEAR],  calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ).show()
    }

    override fun done(startTime: String, endTime: String) {
        // Extends the chosen days to their first and last second, so the whole start day and the
        // whole end day are both included.
        val vsResults = DaoUtils.getVsResultByDate("$startTime 00:00:00", "$endTime 23:59:59")
        adapter.setData(vsResults)
        vsResult = null
        window.dismiss()
    }

    override fun onCheckBoxClick(vsResult: VsResult) {
        this.vsResult = vsResult
    }
}
