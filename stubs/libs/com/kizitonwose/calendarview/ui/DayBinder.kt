// Stand-in for the CalendarView library (com.kizitonwose.calendarview 1.x): the day view binding API.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth

open class ViewContainer(val view: View)

interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}

typealias MonthScrollListener = (CalendarMonth) -> Unit
