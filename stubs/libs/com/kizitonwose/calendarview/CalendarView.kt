// Stand-in for the CalendarView library (com.kizitonwose.calendarview 1.x): a RecyclerView that shows
// the months between setup's bounds one per page, scrolled horizontally; each page lays out the real
// weeks of its month, each day inflated from dayViewResource and bound by dayBinder.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthScrollListener
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.YearMonth

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    var dayViewResource: Int = 0
    /**
     * Unlike the library, whose dayBinder and dayViewResource setters refresh the views already
     * shown, assigning either here rebinds nothing until setup sets the adapter or
     * notifyCalendarChanged runs.
     */
    var dayBinder: DayBinder<*>? = null
    var monthScrollListener: MonthScrollListener? = null

    private var months: List<CalendarMonth> = emptyList()
    private var lastNotifiedMonth: CalendarMonth? = null
    /**
     * The calendar is always horizontal and snaps one month per page. The library defaults to
     * vertical with continuous scrolling, and its orientation and scroll-mode attributes are not
     * read here.
     */
    private val pager = LinearLayoutManager(context, HORIZONTAL, false)

    init {
        layoutManager = pager
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) notifyMonthScrollListenerIfNeeded()
            }
        })
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        months = generateSequence(startMonth) { it.plusMonths(1) }.takeWhile { it <= endMonth }
            .map { CalendarMonth.of(it, firstDayOfWeek) }.toList()
        adapter = MonthAdapter()
        post { notifyMonthScrollListenerIfNeeded() }
    }

    fun scrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index >= 0) {
            pager.scrollToPositionWithOffset(index, 0)
            post { notifyMonthScrollListenerIfNeeded() }
        }
    }

    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    fun findFirstVisibleMonth(): CalendarMonth? = months.getOrNull(pager.findFirstVisibleItemPosition())

    fun findLastVisibleMonth(): CalendarMonth? = months.getOrNull(pager.findLastVisibleItemPosition())

    fun findFirstVisibleDay(): CalendarDay? = findFirstVisibleMonth()?.weekDays?.firstOrNull()?.firstOrNull()

    fun findLastVisibleDay(): CalendarDay? = findLastVisibleMonth()?.weekDays?.lastOrNull()?.lastOrNull()

    private fun notifyMonthScrollListenerIfNeeded() {
        val month = findFirstVisibleMonth() ?: return
        if (month != lastNotifiedMonth) {
            lastNotifiedMonth = month
            monthScrollListener?.invoke(month)
        }
    }

    private class MonthHolder(val weeks: LinearLayout) : ViewHolder(weeks)

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MonthHolder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        })

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val binder = dayBinder as DayBinder<ViewContainer>?
            val inflater = LayoutInflater.from(holder.weeks.context)
            holder.weeks.removeAllViews()
            months[position].weekDays.forEach { week ->
                val row = LinearLayout(holder.weeks.context)
                week.forEach { day ->
                    val dayView = inflater.inflate(dayViewResource, row, false)
                    row.addView(dayView, LinearLayout.LayoutParams(0, dayView.layoutParams.height, 1f))
                    binder?.bind(binder.create(dayView), day)
                }
                holder.weeks.addView(row)
            }
        }
    }
}
