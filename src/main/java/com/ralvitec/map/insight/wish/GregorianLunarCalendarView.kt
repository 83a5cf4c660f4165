/*
 * Date picker made of three NumberPickers added in declaration order (year, month, day), each
 * taking an equal share of the width. Any picker change rebuilds the date through read() and
 * passes it, wrapped in CalendarData, to the listener. setCalendar presets all three pickers from
 * a Calendar.
 */
package com.ralvitec.map.insight.wish

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * Year, month and day pickers side by side; reports each change as a CalendarData.
 */
class GregorianLunarCalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val year = picker(1900, 2100)
    private val month = picker(1, 12)
    private val day = picker(1, 31)
    /**
     * Null until setOnDateChangedListener is called; picker changes before that are dropped.
     */
    private var listener: ((CalendarData) -> Unit)? = null

    private fun picker(min: Int, max: Int) = NumberPicker(context).also {
        it.minValue = min
        it.maxValue = max
        // The listener field is read when a change happens, so a listener set after the pickers
        // are built still receives events.
        it.setOnValueChangedListener { _, _, _ -> listener?.invoke(CalendarData(read())) }
        addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setCalendar(calendar: Calendar) {
        year.value = calendar.get(Calendar.YEAR)
        // Calendar months run 0-11 and the picker 1-12, hence the +1.
        month.value = calendar.get(Calendar.MONTH) + 1
        // The day range is set before the value; otherwise a 31st could be clamped by the maximum
        // of an earlier, shorter month.
        day.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        day.value = calendar.get(Calendar.DAY_OF_MONTH)
    }

    fun setOnDateChangedListener(listener: (CalendarData) -> Unit) {
        this.listener = listener
    }

    /** The picked date; the day is kept within the picked month. */
    private fun read(): Calendar = Calendar.getInstance().apply {
        // clear() drops the time fields so that only the picked date remains.
        clear()
        set(year.value, month.value - 1, 1)
        // Fits the day picker to the picked month. Choosing February 2023 sets the maximum to 28,
        // and NumberPicker then lowers a picked 31 to 28 before it is read on the next line.
        day.maxValue = getActualMaximum(Calendar.DAY_OF_MONTH)
        set(Calendar.DAY_OF_MONTH, day.value)
    }

    class CalendarData(private val calendar: Calendar) {
        fun getCalendar() = calendar
    }
}
