/*
 * Seeds four results for the signed-in visitor, set a second either side of midnight, and one
 * result for another user, then opens the history screen. The tests read the time column, pick
 * dates in the search popup, confirm a clear and check one row for export.
 */
package com.synenex.idverification

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.synenex.idverification.dao.VsResult
import com.synenex.idverification.ui.history.HistoryActivity
import com.synenex.idverification.utils.DaoUtils
import com.synenex.idverification.view.SelectShareWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** This user's results, searched by date, cleared, exported */
class HistoryTest : AppTest() {
    private lateinit var history: HistoryActivity

    @Before
    fun results() {
        val user = visitor()
        // Only the two times on day 2 fall in a day-2-to-day-2 search, so it shows whether the
        // bounds cover the whole day and no more.
        for (time in listOf("2024-01-01 23:59:59", "2024-01-02 00:00:01", "2024-01-03 00:00:00", "2024-01-02 23:59:58")) {
            VsResult(createTime = time, userId = user.userId).save()
        }
        // Another user's result, which no test may show or clear.
        VsResult(createTime = "2024-01-02 12:00:00", userId = "someone else").save()
        history = launch(HistoryActivity::class.java)
    }

    private fun shown(): List<String> {
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out by hand makes the list bind its rows, so each position has a
        // view holder. 1000 pixels gives room for all four rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.timeTv).text.toString()
        }
    }

    private fun pickDate(imageId: Int, day: Int) {
        window().contentView.findViewById<View>(imageId).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so 0 is the first month, as in the seeded times.
        picker.updateDate(2024, 0, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs any work the button queued on the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsOnlyThisUsersResultsNewestFirst() {
        assertEquals(listOf("2024-01-03 00:00:00", "2024-01-02 23:59:58", "2024-01-02 00:00:01", "2024-01-01 23:59:59"), shown())
    }

    @Test
    fun searchCoversWholeDaysAndNeedsBothDates() {
        click(history, R.id.search)
        // Done with no dates asks for the start date; with only a start date, it asks for the end
        // date.
        window().contentView.findViewById<View>(R.id.done).performClick()
        assertEquals("请选择开始时间", toast())
        pickDate(R.id.startTimeImg, 2)
        window().contentView.findViewById<View>(R.id.done).performClick()
        assertEquals("请选择结束时间", toast())
        pickDate(R.id.endTimeImg, 2)
        window().contentView.findViewById<View>(R.id.done).performClick()
        // 00:00:01 and 23:59:58 both appear, so the range spans all of day 2. 23:59:59 on day 1
        // and 00:00:00 on day 3 stay out.
        assertEquals(listOf("2024-01-02 23:59:58", "2024-01-02 00:00:01"), shown())
    }

    @Test
    fun clearRemovesThisUsersResultsAfterTheConfirm() {
        click(history, R.id.clearBtn)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(emptyList<String>(), shown())
        assertEquals(0, DaoUtils.getVsResult().size)
        // Only this user's rows are deleted; the other user's record remains in the database.
        assertEquals("someone else", org.litepal.LitePal.findFirst(VsResult::class.java).userId)
    }

    @Test
    fun exportNeedsASelectedResult() {
        click(history, R.id.exportBtn)
        assertEquals("请选择要导出的结果", toast())
        // Lays out the list so that a holder exists at position 1 before it is clicked.
        shown()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.checkBox).performClick()
        click(history, R.id.exportBtn)
        assertTrue(window() is SelectShareWindow)
    }
}
