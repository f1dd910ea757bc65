/*
 * Drives the calendar screen. It loads events month by month through the view model, files them by
 * day into the view model's filteredEvents map, and rebuilds the calendar grid and event list from
 * that map. Construction creates a presenter, wires the buttons and starts the first fetch. Each
 * fetch reports back to filterEvents, which files the events on the main thread and then redraws
 * the list and grid. The calendar view and the list read only filteredEvents, so any change to
 * which days are shown goes through that map.
 */
package com.valterel.kahunas.calendar

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.model.KIOCalendarEvent
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutLogHistory
import com.google.gson.Gson
import com.kizitonwose.calendarview.model.CalendarDay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import java.io.Serializable
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/**
 * Takes its fragment and view model at construction. The fragment's view must already exist,
 * because init reaches it through requireView.
 */
class CalendarMainProvider(var controller: CalendarMainFragment, var viewModel: CalendarMainViewModel) {

    companion object {
        /**
         * Set to the latest provider built. Each construction replaces the earlier one.
         */
        var instance: CalendarMainProvider? = null
    }

    internal var presenter: CalendarMainPresenter? = null

    /**
     * The presenter must exist before initTargets, because every button listener and setupRecycler
     * go through it. The calendar is set to the selected month before any fetch asks it for
     * visible days.
     */
    init {
        instance = this
        presenter = CalendarMainPresenter(this.controller)
        this.initTargets()
        this.presenter?.initCalendar(this.viewModel.selectedMonth)
        this.loadData()
    }

    private fun initTargets() {
        // requireView throws if the fragment has no view at this point.
        this.controller.requireView().findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            this.controller.activity?.onBackPressed()
        }

        this.presenter?.filterButton?.setOnClickListener {
            CalendarFilterDialogFragment.newInstance(this.viewModel).show(this.controller.getChildFragmentManager(),"CalendarFilter")
        }

        this.presenter?.requestsButton?.setOnClickListener {
            CalendarRequestsDialogFragment.newInstance().show(this.controller.getChildFragmentManager(),"CalendarRequests")
        }

        // Month mode rebuilds the list with only the selected date's events and does not scroll.
        this.presenter?.monthTypeButton?.setOnClickListener {
            this.viewModel.listSelected = false
            this.presenter?.reloadTypeSelector(this.viewModel.listSelected)
            this.reloadRecycler(false)
        }

        this.presenter?.listTypeButton?.setOnClickListener {
            this.viewModel.listSelected = true
            this.presenter?.reloadTypeSelector(this.viewModel.listSelected)
            this.reloadRecycler(true)
        }

        this.presenter?.newEventButton?.setOnClickListener {
            // If the selected user can't be turned into JSON, the error is printed and navigation
            // still goes ahead without it.
            val bundle= bundleOf("selectedDate" to this.viewModel.selectedDate)
            try {
                if (this.controller.selectedUser != null) {
                    bundle.putString("selectedUser", Gson().toJson(this.controller.selectedUser))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Navigation happens only when a context, an activity and a top nav controller are all
            // found; otherwise the tap does nothing.
            this.controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                Extensions.topNavController(activity)?.let {
                    Extensions.navigateTo(it,R.id.editCalendarEventFragment,bundle)
                }
            }
        }
        this.setupRecycler()
    }

    /**
     * Clears the filed days so reloaded months replace stale data instead of merging into it.
     * Pending requests are fetched only for coach accounts.
     */
    fun refreshAllData() {
        this.viewModel.filteredEvents = hashMapOf()
        DataManager.shared.getCurrentUser()?.let { currentUser ->
            if (currentUser.isCoach) {
                this.viewModel.loadRequests(this.controller.selectedUser?.uuid) { errorMessage ->
                    if (errorMessage != null) {
                        Log.d("API", errorMessage)
                    }
                    this.presenter?.setRequestsCount(this.viewModel.requests.size)
                }
            }
        }
        this.getEvents(this.viewModel.selectedMonth)
    }

    /**
     * Redraws from the days already filed, without fetching anything, on the main thread.
     */
    fun refreshCalendarEvents() {
        MainScope().launch {
            this@CalendarMainProvider.presenter?.calendarView?.notifyCalendarChanged()
            this@CalendarMainProvider.reloadRecycler(false)
        }
    }

    fun setupRecycler() {
        this.getEvents(this.viewModel.selectedMonth)
    }

    /**
     * Like refreshAllData, but it also loads the event types, and it fetches events only when the
     * list view is selected.
     */
    fun loadData() {
        this.viewModel.filteredEvents = hashMapOf()
        this.viewModel.loadTypes { }
        DataManager.shared.getCurrentUser()?.let { currentUser ->
            if (currentUser.isCoach) {
                this.viewModel.loadRequests(this.controller.selectedUser?.uuid) { errorMessage ->
                    if (errorMessage != null) {
                        Log.d("API", errorMessage)
                    }
                    this.presenter?.setRequestsCount(this.viewModel.requests.size)
                }
            }
        }
        if (this.viewModel.listSelected) {
            this.presenter?.setMonth(this.viewModel.selectedMonth)
            this.getEvents(this.viewModel.selectedMonth)
        }
    }

    /**
     * Always loads the given month. The grid can also show trailing days of the months before and
     * after, so those months are loaded too, but only when no filed key contains their "yyyy-MM"
     * text yet. A month that returned no events leaves no keys, so it is requested again on every
     * call.
     */
    fun getEvents(month: YearMonth) {
        val monthShort = this.shortString(month)
        this.loadEvents(monthShort)
        this.presenter?.calendarView?.let {
            try {
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM")
                val firstDay = it.findFirstVisibleDay()
                if (firstDay != null) {
                    val firstDayMonth = formatter.format(firstDay.date)
                    if (firstDayMonth != monthShort) {
                        if (this.viewModel.filteredEvents.keys.firstOrNull { key -> key.contains(firstDayMonth) } == null) {
                            this.loadEvents(firstDayMonth)
                        }
                    }
                }
                val lastDay = it.findLastVisibleDay()
                if (lastDay != null) {
                    val lastDayMonth = formatter.format(lastDay.date)
                    if (lastDayMonth != monthShort) {
                        if (this.viewModel.filteredEvents.keys.firstOrNull { key -> key.contains(lastDayMonth) } == null) {
                            this.loadEvents(lastDayMonth)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Errors go to the user as a failure message. Results are filed under the same month string
     * that was requested.
     */
    private fun loadEvents(dateStr: String) {
        this.viewModel.loadEvents(dateStr,this.controller.selectedUser?.uuid) { array, errorMessage ->
            if (errorMessage != null) {
                this.controller.activity?.let { Extensions.showFailureMessage(it, errorMessage) }
            } else {
                this.filterEvents(array, dateStr)
            }
        }
    }

    private fun filterEvents(array: ArrayList<KIOCalendarEvent>, monthString: String) {
        // Logged workouts and logged cardio keep their times; other events are converted from UTC
        for (e in array) {
            if (e.event_type != "Logged Workout" && e.event_type != "Logged Cardio") {
                // The `!!` throws if an event of another type arrives without a start or end.
                e.event_start = Extensions.createDateFromUTC(e.event_start!!,"yyyy-MM-dd HH:mm:ss")
                e.event_end = Extensions.createDateFromUTC(e.event_end!!,"yyyy-MM-dd HH:mm:ss")
            }
        }

        // The inner launch reuses the outer coroutine's context, so the day walk and the filing
        // both run on the main thread.
        MainScope().launch {
            CoroutineScope(coroutineContext).launch {
                // Checked before filing. When the map was empty, the list reload below scrolls to
                // today.
                val hadData = this@CalendarMainProvider.viewModel.filteredEvents.isNotEmpty()
                val localDate = LocalDateTime.parse("$monthString-01", DateTimeFormat.forPattern(this@CalendarMainProvider.viewModel.dateFormat))
                val endDate = localDate?.dayOfMonth()?.withMaximumValue()
                // Walks from the day before the month starts to the day after it ends
                var date: LocalDateTime = localDate?.minusDays(1)!!
                val stopDate = endDate?.plusDays(1)
                // For a 30-day month the walk covers 32 days. Events that pass the month's edges
                // are therefore also filed under the neighbouring days' keys, as far as isInDate
                // matches them.
                while (!date.isAfter(stopDate)) {
                    val events = array.filter { event -> event.isInDate(date) }
                    if (events.isNotEmpty()) {
                        this@CalendarMainProvider.setEvents(ArrayList(events),date)
                    }
                    date = date.plusDays(1)
                }
                // The recycler and calendar are reloaded once the days are filed.
                MainScope().launch {
                    // The screen may have been left while the events were on their way.
                    if (this@CalendarMainProvider.controller.view == null) return@launch
                    this@CalendarMainProvider.reloadRecycler(!hadData)
                    this@CalendarMainProvider.presenter?.calendarView?.notifyCalendarChanged()
                }
            }
        }
    }

    /**
     * Merges into an existing day by uuid: an event with the same uuid is replaced rather than
     * added twice, so loading the same month again does not create duplicates. A day's list is
     * changed in place and kept sorted by event_start.
     */
    internal fun setEvents(array: ArrayList<KIOCalendarEvent>, date: LocalDateTime) {
        val key = date.toString(this.viewModel.dateFormat)
        var newEvents = array
        if (this.viewModel.filteredEvents.keys.contains(key)) {
            val currentEvents = this.viewModel.filteredEvents[key] ?: arrayListOf()
            array.forEach { event ->
                currentEvents.removeAll { it.uuid == event.uuid }
                currentEvents.add(event)
            }
            newEvents = currentEvents
        }
        if (newEvents.size > 1) {
            newEvents.sortBy { it.event_start }
        }
        this.viewModel.filteredEvents[key] = newEvents
    }

    /**
     * Gives the same "yyyy-MM" text as the formatter in getEvents, so the month comparisons there
     * match.
     */
    private fun shortString(date: YearMonth): String {
        return "${date.year}-${DateTimeFormatter.ofPattern("MM").format(date)}"
    }

    /**
     * Turns a grid day into the key format used when the events were filed.
     */
    fun eventsForDate(date: CalendarDay): ArrayList<KIOCalendarEvent> {
        val formatter = DateTimeFormatter.ofPattern(this.viewModel.dateFormat)
        return this.eventsForDateKey(date.date.format(formatter))
    }

    /**
     * Hidden event types are filtered out only when read. The map keeps them, so changing the
     * filter needs only a reload, not a new fetch.
     */
    fun eventsForDateKey(key: String): ArrayList<KIOCalendarEvent> {
        val events = this.viewModel.filteredEvents[key] ?: arrayListOf()
        return ArrayList(events.filter { !this.viewModel.isEventTypeHidden(it.event_type) })
    }

    /**
     * Starts from an empty adapter and a hidden empty-state view each time, then adds sections for
     * the current mode.
     */
    fun reloadRecycler(scrollToToday: Boolean = false) {
        this.presenter?.recyclerAdapter?.removeAllSections()
        this.controller.requireView().findViewById<TextView>(R.id.no_events_view)?.visibility = View.GONE

        val formatter = DateTimeFormatter.ofPattern(this.viewModel.dateFormat)
        if (this.viewModel.listSelected) {
            val formatterMonth = DateTimeFormatter.ofPattern("yyyy-MM")
            // The list follows the last month visible in the calendar and falls back to the
            // selected month.
            val month = this.presenter?.calendarView?.findLastVisibleMonth()?.yearMonth ?: this.viewModel.selectedMonth
            val currentMonth = formatterMonth.format(month)
            var sortedDates = this.viewModel.filteredEvents.keys.filter { it.contains(currentMonth) }
            try {
                val formatterJoda = DateTimeFormat.forPattern("yyyy-MM-dd")
                // If any key fails to parse, the dates keep their map order.
                sortedDates = sortedDates.sortedBy { formatterJoda.parseLocalDateTime(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var currentDatePosition = 0
            var todayFound = false
            val currentDate = LocalDateTime.now().toString("yyyy-MM-dd")
            sortedDates.forEach {
                val dateEvents = this.viewModel.filteredEvents[it] ?: arrayListOf()
                val filteredEvents = dateEvents.filter { event -> !this.viewModel.isEventTypeHidden(event.event_type) }
                if (filteredEvents.isNotEmpty()) {
                    this.presenter?.recyclerAdapter?.addSection(
                        CalendarSection(
                            it,
                            ArrayList(filteredEvents),
                            CalendarMainViewModel.currentTimeFormat
                        ) { event ->
                            this.viewEventClick(event)
                        }
                    )
                    // The scroll target counts one header row plus the event rows for each section
                    // before today. For example, sections of 2 and 3 events give position 7. If
                    // today has no visible events, it gets no section, todayFound stays false and
                    // no scroll happens.
                    if (!todayFound) {
                        todayFound = it == currentDate
                        if (!todayFound) {
                            currentDatePosition += filteredEvents.size + 1
                        }
                    }
                }
            }
            this.presenter?.recyclerView?.adapter = this.presenter?.recyclerAdapter
            if (scrollToToday && todayFound) {
                try {
                    val layoutManager = this.presenter?.recyclerView?.layoutManager as? LinearLayoutManager
                    layoutManager?.scrollToPositionWithOffset(currentDatePosition, 1)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
            // The empty-state view appears only when no day of the month has a visible event.
            if (sortedDates.none { this.eventsForDateKey(it).isNotEmpty() }) {
                this.controller.requireView().findViewById<TextView>(R.id.no_events_view)?.visibility = View.VISIBLE
            }
        } else {
            // Month mode shows a single section, for the selected date.
            val currentDate = formatter.format(this.viewModel.selectedDate)
            if (this.viewModel.filteredEvents.keys.contains(currentDate)) {
                this.presenter?.recyclerAdapter?.addSection(
                    CalendarSection(
                        currentDate,
                        this.eventsForDateKey(currentDate),
                        CalendarMainViewModel.currentTimeFormat
                    ) { event ->
                        this.viewEventClick(event)
                    }
                )
                // The day has a key, but every event on it is hidden by the filter: the empty
                // section is still added and the empty-state view is shown.
                if (this.eventsForDateKey(currentDate).isEmpty()) {
                    this.controller.requireView().findViewById<TextView>(R.id.no_events_view)?.visibility = View.VISIBLE
                }
            } else {
                this.controller.requireView().findViewById<TextView>(R.id.no_events_view)?.visibility = View.VISIBLE
            }
            this.presenter?.recyclerView?.adapter = this.presenter?.recyclerAdapter
        }
    }

    /**
     * Opens an event by type. Logged workouts open the workout log screen. Cardio opens the cardio
     * details, and a tap does nothing if the event has no cardio details. Every other type opens a
     * dialog.
     */
    private fun viewEventClick(event: KIOCalendarEvent?) {
        event?.let {
            if (event.event_type == "Logged Workout") {
                println("EVENT_DATA_FOR_OPEN $event")

                val workoutLog = KIOWorkoutLogHistory(
                    event.log_uuid,
                    event.user_uuid,
                    workout_name = event.title,
                    created_at = event.event_start
                )
                val bundle = Bundle()
                // The log is passed as a JSON string stored under "workoutLog".
                bundle.putSerializable(
                    "workoutLog",
                    Gson().toJson(workoutLog) as Serializable
                )
                this.controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                    Extensions.topNavController(activity)?.let {
                        Extensions.navigateTo(it, R.id.logedWorkoutFragment,bundle)
                    }
                }
            } else if (event.event_type == KIOCalendarEventTypeString.Cardio.value) {
                val cardio = event.cardio_details
                // Writes the event's start into the event's own cardio details before they are
                // passed on.
                cardio?.date = event.event_start
                cardio?.let {
                    val bundle = bundleOf()
                    bundle.putSerializable("item_cardio", cardio as Serializable)

                    this.controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                        Extensions.topNavController(activity)?.let {
                            Extensions.navigateTo(it, R.id.viewLoggedCardioFragment,bundle,true)
                        }
                    }
                }
            } else {
                CalendarEventViewDialogFragment.newInstance(event).show(this.controller.childFragmentManager, "CalendarEventView")
            }
        }
    }
}
