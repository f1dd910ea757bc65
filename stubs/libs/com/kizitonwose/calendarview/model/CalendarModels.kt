// Stand-in for the CalendarView library (com.kizitonwose.calendarview 1.x): the day and month models.
package com.kizitonwose.calendarview.model

import java.io.Serializable
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

data class CalendarDay(val date: LocalDate, val owner: DayOwner) : Serializable {
    val day: Int get() = date.dayOfMonth
}

/** A month as weeks of seven days; the first and last weeks are filled with the neighbour months' days. */
data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>) : Serializable {

    companion object {
        internal fun of(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
            val first = yearMonth.atDay(1)
            var start = first.minusDays(((first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
            val weeks = ArrayList<List<CalendarDay>>()
            while (!start.isAfter(yearMonth.atEndOfMonth())) {
                weeks.add((0L..6L).map { start.plusDays(it) }.map { date ->
                    val month = YearMonth.from(date)
                    val owner = when {
                        month < yearMonth -> DayOwner.PREVIOUS_MONTH
                        month > yearMonth -> DayOwner.NEXT_MONTH
                        else -> DayOwner.THIS_MONTH
                    }
                    CalendarDay(date, owner)
                })
                start = start.plusDays(7)
            }
            return CalendarMonth(yearMonth, weeks)
        }
    }
}
