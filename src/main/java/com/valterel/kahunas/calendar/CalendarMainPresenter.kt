/*
 * Binds the calendar screen's views for CalendarMainFragment and drives the month grid. The init
 * block finds the buttons, month title, calendar and list, hides the requests button unless the
 * current user is a coach, and sets the mode selector from the view model. initCalendar installs a
 * day binder that reads the selected date from the view model and each day's events from the
 * fragment's provider, plus a scroll listener that records the new month, retitles it and asks the
 * provider for its events. Day taps write selectedDate to the view model, redraw the grid and
 * reload the list.
 */
package com.valterel.kahunas.calendar

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale

class CalendarMainPresenter(var controller: CalendarMainFragment) {

    var filterButton: View? = null
    var requestsButton: View? = null
    var monthTypeButton: View? = null
    var listTypeButton: View? = null
    var newEventButton: View? = null
    var monthTitle: TextView? = null
    var requestsCount: TextView? = null
    var calendarView: CalendarView? = null
    var recyclerView: RecyclerView? = null
    var recyclerAdapter: SectionedRecyclerViewAdapter? = SectionedRecyclerViewAdapter()

    init {
        // requireView throws unless the fragment's view exists, so the presenter can only be built
        // in or after onViewCreated.
        val view = controller.requireView()
        filterButton = view.findViewById(R.id.calendar_filter_button)
        requestsButton = view.findViewById(R.id.calendar_requests_button)
        requestsCount = view.findViewById(R.id.calendar_requests_count)
        monthTypeButton = view.findViewById(R.id.calendar_month_type_button)
        listTypeButton = view.findViewById(R.id.calendar_list_type_button)
        newEventButton = view.findViewById(R.id.calendar_new_event_button)
        monthTitle = view.findViewById(R.id.calendar_month_title)
        calendarView = view.findViewById(R.id.calendar_view)
        recyclerView = view.findViewById(R.id.calendar_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(controller.context)
        recyclerView?.adapter = recyclerAdapter
        // Only coaches get requests.
        requestsButton?.visibility = if (DataManager.shared.getCurrentUser()?.isCoach == true) View.VISIBLE else View.GONE
        // Starts hidden; only a count above zero shows the badge.
        setRequestsCount(0)
        reloadTypeSelector(controller.viewModel.listSelected)
    }

    /**
     * Holds one day cell; day is reassigned on every bind, so the click handler acts on the day
     * the cell shows now, not the one it was created for.
     */
    inner class DayViewContainer(view: View) : ViewContainer(view) {
        val dayText: TextView = view.findViewById(R.id.calendar_day_text)
        val eventsDot: View = view.findViewById(R.id.calendar_day_events_dot)
        var day: CalendarDay? = null

        init {
            view.setOnClickListener {
                val day = this.day ?: return@setOnClickListener
                controller.viewModel.selectedDate = day.date
                // Days of the neighbouring months shown at the grid's edges move the grid to their
                // own month.
                if (day.owner != DayOwner.THIS_MONTH) {
                    calendarView?.scrollToMonth(YearMonth.from(day.date))
                }
                // Redraws every cell so isSelected moves from the old day to the new one.
                calendarView?.notifyCalendarChanged()
                controller.provider?.reloadRecycler(false)
            }
        }
    }

    fun initCalendar(month: YearMonth) {
        calendarView?.dayViewResource = R.layout.calendar_day_view
        calendarView?.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(view)

            override fun bind(container: DayViewContainer, day: CalendarDay) {
                container.day = day
                container.dayText.text = day.day.toString()
                // Days of neighbouring months are drawn at 40% opacity.
                container.dayText.alpha = if (day.owner == DayOwner.THIS_MONTH) 1f else 0.4f
                container.view.isSelected = day.date == controller.viewModel.selectedDate
                // The dot shows when the provider returns at least one event for the day; with no
                // provider yet, it stays hidden.
                val hasEvents = controller.provider?.eventsForDate(day)?.isNotEmpty() == true
                container.eventsDot.visibility = if (hasEvents) View.VISIBLE else View.INVISIBLE
            }
        }
        // A scroll to another month shows it and loads its events.
        calendarView?.monthScrollListener = { calendarMonth ->
            controller.viewModel.selectedMonth = calendarMonth.yearMonth
            setMonth(calendarMonth.yearMonth)
            controller.provider?.getEvents(calendarMonth.yearMonth)
        }
        // The grid spans 49 months, from 24 before the starting month to 24 after, with weeks
        // starting on the locale's first day (Sunday in the US, Monday in much of Europe).
        calendarView?.setup(month.minusMonths(24), month.plusMonths(24), WeekFields.of(Locale.getDefault()).firstDayOfWeek)
        setMonth(month)
    }

    fun setMonth(month: YearMonth) {
        // Prints the full month name and four-digit year in the device's language.
        monthTitle?.text = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()).format(month)
        // Scrolls only when the first visible month differs, so a call from the scroll listener,
        // which passes that very month, does not scroll again.
        if (calendarView?.findFirstVisibleMonth()?.yearMonth != month) {
            calendarView?.scrollToMonth(month)
        }
    }

    fun reloadTypeSelector(listSelected: Boolean) {
        // The active mode's button is selected at full opacity, the other unselected at half.
        monthTypeButton?.isSelected = !listSelected
        listTypeButton?.isSelected = listSelected
        monthTypeButton?.alpha = if (listSelected) 0.5f else 1f
        listTypeButton?.alpha = if (listSelected) 1f else 0.5f
    }

    fun setRequestsCount(count: Int) {
        requestsCount?.text = count.toString()
        // Zero or a negative count hides the badge.
        requestsCount?.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
