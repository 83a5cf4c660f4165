/*
 * Dialog that shows a date picker seeded with a year, a 1-based month and a day, records each
 * change the picker reports, and passes the last date to a listener on confirm. initView wires the
 * picker and both buttons, and the three date fields are the state shared by the change callback
 * and the confirm handler.
 */
package unnamed

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.wish.GregorianLunarCalendarView
import java.util.Calendar

class TimeSelectDialog(
    var mContext: Context,
    private var year: Int,
    private var month: Int,
    private var day: Int
) : DismissableDialog(mContext) {

    private var listener: DateSelectListener? = null

    fun setOnDateSelectListener(onClickListener: DateSelectListener) {
        listener = onClickListener
    }

    override fun initView() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        // Calendar months run from 0 to 11, so month 3 (March) is stored as 2.
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, day)

        val c = findViewById<GregorianLunarCalendarView>(R.id.select_year_month_day)!!

        c.setCalendar(calendar)
        c.setOnDateChangedListener { calendarData ->
            // Store the date picked in the view
            val selectedCalendar = calendarData.getCalendar()
            this.year = selectedCalendar.get(Calendar.YEAR)
            // Converted back to 1-based, so the listener gets the same convention the constructor
            // took.
            this.month = selectedCalendar.get(Calendar.MONTH) + 1
            this.day = selectedCalendar.get(Calendar.DAY_OF_MONTH)
        }

        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_cancel)) { dismiss() }

        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_sure)) {
            // If the picker never reported a change, the constructor date is sent; with no
            // listener set, the dialog still closes.
            listener?.onDateSelected(year, month, day)
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_time
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    interface DateSelectListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }
}
