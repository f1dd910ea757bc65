/*
 * Tests CalendarMainFragment against the stub server. Each test writes events into the server's
 * calendar_events table, with times as the server stores them, and reads back what the fragment
 * lists. @Before moves both the Java and Joda default zones to Asia/Kolkata, and @After restores
 * the zones saved at construction. bound() and rows() create and bind every adapter position
 * directly, so rows that are scrolled off screen can be read too, and texts() flattens them into
 * strings. The tests cover the month grid, the filter and request dialogs, navigation from a row,
 * day filing across zones and grid edges, answers that arrive after the calendar is left, and
 * hidden types.
 */
package com.valterel.kahunas.calendar

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.kizitonwose.calendarview.CalendarView
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.model.KIOCalendarEvent
import com.valterel.kahunas.supportingFiles.model.KIOCardioDetails
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutLogHistory
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Locale
import java.util.TimeZone

/** The row at [position] as the list's adapter builds and binds it. */
@Suppress("UNCHECKED_CAST")
internal fun bound(list: RecyclerView, position: Int): View {
    // The unchecked cast lets this code pass the holder the adapter creates back into
    // bindViewHolder, whatever its concrete type.
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    // Each call builds a fresh holder rather than finding the one on screen, so any position can
    // be read. Listeners set during binding still fire, which is why a row from row() can be
    // clicked.
    return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
}

/**
 * The !! fails the test if the list has no adapter yet.
 */
internal fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { bound(list, it) }

/**
 * Text is collected depth first in child order. Buttons are TextViews, so their labels are
 * included, while image views add nothing.
 */
internal fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> children.flatMap { it.texts() }.toList()
    else -> emptyList()
}

class CalendarTest : AppTest() {
    /**
     * The zones are captured when the test instance is built, before inIndia changes them, so
     * restoreZone can put them back.
     */
    private val zone = TimeZone.getDefault()
    private val jodaZone = DateTimeZone.getDefault()
    /**
     * This is the pattern of the server's event_start and event_end strings.
     */
    private val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    // Five and a half hours east of UTC, so that UTC evenings fall on the next local day.
    @Before
    fun inIndia() {
        // Both the Java and the Joda defaults are changed, so code that reads either one sees
        // India time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Kolkata"))
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
        DateTimeZone.setDefault(jodaZone)
    }

    /**
     * Converts a local time to the server's UTC string. For example, 10:00 in India becomes 04:30
     * of the same day.
     */
    private fun utc(local: LocalDateTime) = local.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(format)

    /** An event of client-1 with coach-1, its times as the server keeps them. */
    private fun event(title: String, type: String, start: String, end: String = start, more: JsonObject.() -> Unit = {}) =
        server.store.table("calendar_events").add(JsonObject().apply {
            // The uuid is the title, so titles must be unique within a test.
            addProperty("uuid", title); addProperty("title", title); addProperty("event_type", type)
            addProperty("event_start", start); addProperty("event_end", end)
            addProperty("user_uuid", "client-1"); addProperty("coach_uuid", "coach-1"); more()
        })

    /**
     * Passing launched = true lets a test change the navigation graph between launch() and opening
     * the calendar.
     */
    private fun open(launched: Boolean = false): CalendarMainFragment {
        if (!launched) launch()
        navigate(R.id.calendarMainFragment)
        return current as CalendarMainFragment
    }

    private val CalendarMainFragment.list get() = requireView().findViewById<RecyclerView>(R.id.calendar_recycler_view)
    private fun CalendarMainFragment.listed() = rows(list).flatMap { it.texts() }
    /**
     * first() throws NoSuchElementException when no row contains the title.
     */
    private fun CalendarMainFragment.row(title: String) = rows(list).first { title in it.texts() }
    /**
     * The cast fails if no dialog with that tag has been added to the fragment's child manager.
     */
    private fun CalendarMainFragment.dialog(tag: String) = (childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    @Test
    fun monthGridShowsTheDaysWithTheirEventsAndListsTheSelectedDay() {
        val today = LocalDate.now()
        // Another day in the same month: the day before, or the 2nd when today is the 1st.
        val other = if (today.dayOfMonth == 1) today.plusDays(1) else today.minusDays(1)
        event("Team call", "Appointment", utc(today.atTime(10, 0)))
        event("Weekly review", "Check In", utc(other.atTime(9, 0)))
        val fragment = open()
        // The wait holds until both the listing and the request count have arrived.
        idleUntil { "Team call" in fragment.listed() && view<TextView>(R.id.calendar_requests_count).text == "1" }
        // At first only the selected day, which is today, is listed.
        assertFalse("Weekly review" in fragment.listed())

        val grid = fragment.requireView().findViewById<CalendarView>(R.id.calendar_view)
        assertEquals(YearMonth.now(), grid.findFirstVisibleMonth()?.yearMonth)
        // The first visible month page is bound directly, and its children are the week rows.
        val page = bound(grid, (grid.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()) as ViewGroup
        val days = page.children.flatMap { (it as ViewGroup).children }.toList()
        // Days of the neighbouring months are shown with a different alpha, so alpha 1 picks out
        // only this month's days.
        val ofMonth = days.filter { it.findViewById<TextView>(R.id.calendar_day_text).alpha == 1f }
        assertEquals((1..today.lengthOfMonth()).map { "$it" }, ofMonth.map { it.texts().single() })
        // This is the column of the 1st. For example, with weeks starting on Monday (1) and a
        // month starting on Wednesday (3), (3 - 1 + 7) % 7 = 2.
        val firstColumn = (today.withDayOfMonth(1).dayOfWeek.value - WeekFields.of(Locale.getDefault()).firstDayOfWeek.value + 7) % 7
        assertEquals(firstColumn, days.indexOf(ofMonth.first()))
        val dots = ofMonth.map { it.findViewById<View>(R.id.calendar_day_events_dot).visibility == View.VISIBLE }
        // Dot index + 1 is the day number, so only the two event days may show a dot.
        assertEquals(listOf(other.dayOfMonth, today.dayOfMonth).sorted(), dots.indices.filter { dots[it] }.map { it + 1 })

        // ofMonth is in day order, so day d sits at index d - 1.
        ofMonth[other.dayOfMonth - 1].performClick()
        idle()
        assertEquals(listOf("Weekly review"), fragment.listed().filter { it == "Weekly review" || it == "Team call" })

        click(R.id.calendar_list_type_button)
        val titles = fragment.listed().filter { it == "Weekly review" || it == "Team call" }
        // In list mode both events appear, in date order.
        assertEquals(if (other < today) listOf("Weekly review", "Team call") else listOf("Team call", "Weekly review"), titles)
    }

    @Test
    fun calendarActionsOpenTheirDialogsAndScreens() {
        val today = LocalDate.now()
        event("Team call", "Appointment", utc(today.atTime(10, 0)))
        // The logged workout's start is written as a local string, not converted through utc().
        event("Leg day", "Logged Workout", today.atTime(7, 0).format(format)) { addProperty("log_uuid", "log-1") }
        event("Morning run", "Logged Cardio", today.atTime(6, 0).format(format)) { add("cardio_details", JsonObject()) }
        launch()
        // The screens these taps lead to are not in this app: dialog stand-ins record the arrival.
        val dialogs = nav.navigatorProvider.getNavigator(DialogFragmentNavigator::class.java)
        // Each id becomes a dialog destination with a plain DialogFragment, so a tap that
        // navigates to it leaves a back-stack entry whose arguments can be read.
        listOf(R.id.editCalendarEventFragment, R.id.logedWorkoutFragment, R.id.viewLoggedCardioFragment).forEach { id ->
            nav.graph.addDestination(dialogs.createDestination().apply { this.id = id; setClassName(DialogFragment::class.java.name) })
        }
        val fragment = open(launched = true)
        // The filter and request dialogs read the view model's types and requests, so the wait
        // covers those as well.
        idleUntil { "Morning run" in fragment.listed() && fragment.viewModel.types.isNotEmpty() && fragment.viewModel.requests.isNotEmpty() }

        click(R.id.calendar_filter_button)
        val boxes = fragment.dialog("CalendarFilter").findViewById<LinearLayout>(R.id.calendar_filter_container).children.map { it as CheckBox }
        assertEquals(listOf("Appointment", "Check In", "Logged Workout", "Logged Cardio"), boxes.map { it.text.toString() }.toList())
        // The first box is Appointment. One click hides that type, and a second click shows it
        // again.
        boxes.first().performClick()
        idle()
        assertTrue(fragment.viewModel.isEventTypeHidden("Appointment"))
        assertFalse("Team call" in fragment.listed())
        boxes.first().performClick()
        idle()
        assertTrue("Team call" in fragment.listed())

        click(R.id.calendar_requests_button)
        val requests = fragment.dialog("CalendarRequests").findViewById<ListView>(R.id.calendar_requests_list).adapter
        // Each request item is a multi-line string; only its first line is checked.
        assertEquals("Extra session", (requests.getItem(0) as String).lines().first())

        fragment.row("Team call").performClick()
        idle()
        assertEquals("Team call", fragment.dialog("CalendarEventView").findViewById<TextView>(R.id.header_main_title_bottom).text)

        fragment.row("Leg day").performClick()
        idle()
        assertEquals(R.id.logedWorkoutFragment, nav.currentDestination?.id)
        // The workoutLog argument is a JSON string, which is parsed back to compare its ids and
        // name.
        val log = Gson().fromJson(nav.currentBackStackEntry!!.arguments!!.getSerializable("workoutLog") as String, KIOWorkoutLogHistory::class.java)
        assertEquals(listOf("log-1", "client-1", "Leg day"), listOf(log.logid, log.user_uuid, log.workout_name))
        nav.popBackStack()
        idle()

        fragment.row("Morning run").performClick()
        idle()
        assertEquals(R.id.viewLoggedCardioFragment, nav.currentDestination?.id)
        // The cardio date equals the stored start string unchanged.
        assertEquals(today.atTime(6, 0).format(format), (nav.currentBackStackEntry!!.arguments!!.getSerializable("item_cardio") as KIOCardioDetails).date)
        nav.popBackStack()
        idle()

        click(R.id.calendar_new_event_button)
        assertEquals(R.id.editCalendarEventFragment, nav.currentDestination?.id)
        // The new-event screen receives the selected day, which is today by default, as a
        // LocalDate.
        assertEquals(today, nav.currentBackStackEntry!!.arguments!!.getSerializable("selectedDate"))
        nav.popBackStack()
        idle()

        // The event editor's call after a save: the new event is fetched and listed.
        event("Added later", "Appointment", utc(today.atTime(18, 0)))
        // The !! fails the test if no provider instance has been registered.
        CalendarMainProvider.instance!!.refreshAllData()
        idleUntil { "Added later" in fragment.listed() }
    }

    @Test
    fun eventsAreFiledUnderTheirLocalDaysIncludingTheGridEdges() {
        // An earlier month whose grid shows two or more days of each neighbour month.
        val week = WeekFields.of(Locale.getDefault())
        // Walks back from last month to the first month whose 1st is at column 2 or later and
        // whose last day leaves 2 or more columns. For example, with a Monday start, a month from
        // Wednesday to Friday gives (3 - 1 + 7) % 7 = 2 at the front and (7 - 5 + 7) % 7 = 2 at
        // the end.
        val month = generateSequence(YearMonth.now().minusMonths(1)) { it.minusMonths(1) }.first {
            (it.atDay(1).dayOfWeek.value - week.firstDayOfWeek.value + 7) % 7 >= 2 &&
                (week.firstDayOfWeek.minus(1).value - it.atEndOfMonth().dayOfWeek.value + 7) % 7 >= 2
        }
        // gridStart is the first day the grid shows and gridEnd the last, both inside the
        // neighbouring months.
        val gridStart = month.atDay(1).with(TemporalAdjusters.previousOrSame(week.firstDayOfWeek))
        val gridEnd = month.atEndOfMonth().with(TemporalAdjusters.nextOrSame(week.firstDayOfWeek.minus(1)))
        fun day(d: Int) = month.atDay(d).toString()
        event("Late call", "Appointment", "${day(5)} 20:00:00")
        event("Leg day", "Logged Workout", "${day(5)} 20:00:00")
        // 20:00 UTC on the 9th is 01:30 on the 10th in India, and 10:00 UTC on the 11th is 15:30
        // on the 11th. So Retreat falls on the 10th and 11th only.
        event("Retreat", "Appointment", "${day(9)} 20:00:00", "${day(11)} 10:00:00")
        event("Earlier review", "Check In", "$gridStart 09:00:00")
        event("Later review", "Check In", "$gridEnd 09:00:00")
        val fragment = open()
        // Days are filed on the main thread, the one that reads them.
        val writers = java.util.concurrent.ConcurrentHashMap.newKeySet<Thread>()
        // The map is replaced before scrolling, so every put made while that month is filed
        // records its thread.
        fragment.viewModel.filteredEvents = object : HashMap<String, ArrayList<KIOCalendarEvent>>() {
            override fun put(key: String, value: ArrayList<KIOCalendarEvent>) = super.put(key, value).also { writers.add(Thread.currentThread()) }
        }
        // The user goes back to that month.
        fragment.requireView().findViewById<CalendarView>(R.id.calendar_view).scrollToMonth(month)
        val provider = fragment.provider!!
        fun titles(day: String) = provider.eventsForDateKey(day).map { it.title }
        // The wait covers both neighbouring months and the month itself.
        idleUntil { titles("$gridStart").isNotEmpty() && titles("$gridEnd").isNotEmpty() && titles(day(11)).isNotEmpty() }
        // 20:00 UTC is 01:30 the next day in India; logged workouts keep their local times.
        assertEquals(listOf("Leg day"), titles(day(5)))
        assertEquals(listOf("Late call"), titles(day(6)))
        assertEquals(listOf(emptyList(), listOf("Retreat"), listOf("Retreat"), emptyList()), (9..12).map { titles(day(it)) })
        assertEquals(listOf("Earlier review"), titles("$gridStart"))
        assertEquals(listOf("Later review"), titles("$gridEnd"))
        // Only the test's main thread wrote into the map.
        assertEquals(setOf(Thread.currentThread()), writers)
    }

    @Test
    fun eventsArrivingAfterTheCalendarIsLeftAreNoCrash() {
        val month = YearMonth.now().minusMonths(3)
        event("Late review", "Check In", utc(month.atDay(10).atTime(9, 0)))
        val fragment = open()
        settle()
        val errors = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // An exception thrown while the looper runs on this thread is collected here instead of
        // ending the test.
        thread.setUncaughtExceptionHandler { _, e -> errors.add(e) }
        // Asks for the month's events, then leaves before the answer is handled.
        fragment.provider!!.getEvents(month)
        nav.popBackStack()
        // The answer is still filed by the provider after the fragment has been popped.
        idleUntil { fragment.provider!!.eventsForDateKey("${month.atDay(10)}").isNotEmpty() }
        settle()
        // The earlier handler is restored before asserting, so a failure does not leave the
        // collector in place.
        thread.uncaughtExceptionHandler = handler
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun hiddenTypesAreLeftOutOfTheListsAndOfTheOffsetOfToday() {
        val today = LocalDate.now()
        // Events on the earlier day are added only when that day is in the same month.
        if (today.dayOfMonth > 1) {
            event("Early call", "Appointment", utc(today.minusDays(1).atTime(9, 0)))
            event("Early review", "Check In", utc(today.minusDays(1).atTime(10, 0)))
        }
        event("Team call", "Appointment", utc(today.atTime(8, 0)))
        (1..6).forEach { event("Review $it", "Check In", utc(today.atTime(9 + it, 0))) }
        val fragment = open()
        idleUntil { "Team call" in fragment.listed() }
        // The months at the grid's edges load after the first one; each answer rebuilds the list.
        settle()
        // The set is changed directly, and reloadRecycler rebuilds the list from it.
        fragment.viewModel.hiddenTypes.add("Appointment")
        fragment.provider!!.reloadRecycler()
        assertEquals((1..6).map { "Review $it" }, fragment.listed().filter { it.startsWith("Review") || it.endsWith("call") })

        click(R.id.calendar_list_type_button)
        val listed = fragment.listed()
        assertFalse(listed.any { it.endsWith("call") })
        // The list starts at today's header: the earlier day's shown rows are its header and one review.
        assertEquals(if (today.dayOfMonth > 1) 2 else 0, (fragment.list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())

        fragment.viewModel.hiddenTypes.add("Check In")
        fragment.provider!!.reloadRecycler()
        // With both types hidden no rows remain, so the empty view shows.
        assertEquals(View.VISIBLE, view<View>(R.id.no_events_view).visibility)
        click(R.id.calendar_month_type_button)
        assertTrue(fragment.listed().none { it.startsWith("Review") })
        // Month mode also shows the empty view once both types are hidden.
        assertEquals(View.VISIBLE, view<View>(R.id.no_events_view).visibility)
    }
}
