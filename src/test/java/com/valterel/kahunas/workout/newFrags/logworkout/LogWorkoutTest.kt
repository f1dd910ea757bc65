/*
 * Log screen tests built on LogScreenTest. They cover logging a set and the day stored under
 * "active_currentworkoutday", rows prefilled from a previous log held in the fake server, and
 * adding, swapping, deleting and reordering exercises through popup menus and the library and
 * reorder screens. They also cover the stopwatch and rest timer, the reminder alarm and
 * notification on leaving the app, and back with Cancel, Save or Delete. The dialog and popup
 * helpers read the latest shown dialog or popup, so each must run right after the action that
 * opens it.
 */
package com.valterel.kahunas.workout.newFrags.logworkout

import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.valterel.kahunas.MainActivity
import com.valterel.kahunas.R
import com.valterel.kahunas.logWorkout.restTimer.RestTimerDialog
import com.valterel.kahunas.logWorkout.stopwatch.StopwatchService
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.localNotificaitons.LocalNotificationsHelper
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew
import com.valterel.kahunas.workout.newFrags.exerciseActions.reorderExercises.ReorderExercisesFragmentNew
import com.valterel.kahunas.workout.workoutLogHistory.exercises.ExerciseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import java.io.File

class LogWorkoutTest : LogScreenTest() {

    /**
     * Presses a button of the most recent alert dialog, then idles so the work its handler posts
     * runs before the next check.
     */
    private fun alertButton(which: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick(); idle()
    }

    /**
     * The stored day as a JSON string; the tests expect null after the workout is deleted.
     */
    private fun saved() = DataManager.shared.getSavedString("active_currentworkoutday")

    /** Picks an exercise of the library (the server's list) on the exercise screen. */
    private fun pick(title: String) {
        val list = view<RecyclerView>(R.id.recycler_view)
        // The library rows come from the fake server, so this polls until the title is shown.
        waitFor { views(R.id.title_text_view, list).any { (it as android.widget.TextView).text == title } }
        val row = views(R.id.title_text_view, list).first { (it as android.widget.TextView).text == title }
        // Climbs from the title to the ancestor that is a direct child of the list, the whole row,
        // and clicks that.
        generateSequence(row) { it.parent as? View }.first { it.parent === list }.performClick()
        idle(); rendered()
    }

    /** Opens an exercise's (or the circuit's) menu and picks a row: 0 swap (edit), 1 reorder, 2 delete. */
    private fun menu(button: View, row: Int) {
        button.performClick(); idle()
        // The menu is a popup window whose content is not in the fragment's view tree, so the
        // search starts at the popup's content view.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val items = views(R.id.custom_list_rv, popup).single() as RecyclerView
        // The popup's list is measured and laid out by hand at 500×500 px so its item views exist
        // before getChildAt(row) is called.
        val exactly = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY)
        items.measure(exactly, exactly); items.layout(0, 0, 500, 500)
        items.getChildAt(row).findViewById<View>(R.id.item_main_container).performClick(); idle()
    }

    /**
     * Climbs from the title to the nearest ancestor holding a menu button, so the button belongs
     * to that exercise's own row.
     */
    private fun menuOf(title: String) = views(R.id.exercise_title).first { (it as android.widget.TextView).text == title }
        .let { t -> generateSequence(t) { it.parent as? View }.first { it.findViewById<View>(R.id.exercise_menu_btn) != null } }
        .findViewById<View>(R.id.exercise_menu_btn)

    @Test
    fun logsAWorkoutDay() {
        openLog()
        assertEquals("Leg day", text(R.id.header_main_title))
        assertEquals(View.VISIBLE, view<View>(R.id.logworkout_warmup_title).visibility)
        // Section order is warm-up, workout (normal, superset's two, circuit), then cooldown.
        assertEquals(listOf("Jumping Jacks", "Back Squat", "Push Up", "Dip", "Rowing", "Plank"), titles())
        // Three rows, one per "sets":"3" in the day.
        assertEquals(3, sets("Back Squat").size)
        assertEquals(View.VISIBLE, sets("Back Squat")[0].findViewById<View>(R.id.sets_reps_rir_view).visibility)

        // The RIR is typed first because the complete press in logSet stores the whole row.
        sets("Back Squat")[0].findViewById<EditText>(R.id.sets_reps_rir_edit_text).setText("1")
        logSet("Back Squat", 0, "60", "8")
        val set = JsonParser.parseString(saved()).asJsonObject.getAsJsonObject("exercise_list").getAsJsonArray("workout")[0]
            .asJsonObject.getAsJsonArray("list")[0].asJsonObject.getAsJsonArray("workoutLoggedSets")[0].asJsonObject
        // The first Back Squat set is stored with weight 60, reps 8, rir 1 and is_logged 1.
        assertEquals("60 8 1 1", listOf("weight", "reps", "rir", "is_logged").joinToString(" ") { set.get(it).asString })
        // Completing a set starts the rest countdown, and its panel shows.
        assertTrue(StopwatchService.isCountDownTimerRunning())
        assertEquals(View.VISIBLE, view<View>(R.id.rest_timer_view).visibility)

        view<View>(R.id.date_input_text).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2024, 0, 15) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        view<View>(R.id.time_input_text).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 30) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("15 Jan 2024", text(R.id.date_input_text))
        assertEquals("07:30", text(R.id.time_input_text))
        // The two pickers end up in one string on the view model, while the fields show "15 Jan
        // 2024" and "07:30".
        assertEquals("2024-01-15 07:30:00", log.viewModel?.selectedDate)
    }

    @Test
    fun previousLogPrefillsTheSetRows() {
        // A stored previous log for day-1: the squat's first set has weight 50 and reps 8, the
        // second only is_logged 0.
        server.store.table("workout_logs").add(JsonParser.parseString("""{"logid":"log-0","user_uuid":"client-1",
            "workout_uuid":"day-1","log_date":"2024-01-01 10:00:00","exercise_list":{"workout":[{"exercise_uuid":"ex-squat",
            "logged_data":[{"weight":"50","reps":"8"},{"is_logged":0}]}]}}""").asJsonObject)
        openLog()
        fun values(title: String) = sets(title).map { it.findViewById<EditText>(R.id.sets_reps_weight_edit_text).text.toString() +
            "x" + it.findViewById<EditText>(R.id.sets_reps_reps_edit_text).text }
        // Only the first set is prefilled; the second, with no values, reads "x", and an exercise
        // absent from the log stays blank.
        assertEquals(listOf("50x8", "x"), values("Back Squat").take(2))
        assertEquals(listOf("x", "x"), values("Jumping Jacks"))
    }

    @Test
    fun addsAnExerciseFromTheLibrary() {
        openLog()
        view<View>(R.id.add_exercsie_button).performClick(); idle()
        assertEquals(R.id.exercisefragment, nav.currentDestination?.id)
        pick("Plank")
        assertEquals(R.id.logWorkoutFragmentNew, nav.currentDestination?.id)
        // The picked Plank becomes a new last workout group, so Plank shows twice, the cooldown
        // one first.
        assertEquals(listOf("Jumping Jacks", "Back Squat", "Push Up", "Dip", "Rowing", "Plank", "Plank"), titles())
        // The new group's exercise starts with one set row.
        assertEquals(1, log.viewModel?.currentWorkoutDay?.exercise_list?.workout?.last()?.list?.first()?.workoutLoggedSets?.size)
    }

    @Test
    fun swapsAnExercise() {
        openLog()
        // Row 0 of the menu, titled "Swap", opens the library in swap mode.
        menu(menuOf("Dip"), 0)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("Swap", (views(R.id.menu_item_title, popup).first() as android.widget.TextView).text)
        assertEquals(true, (current as ExerciseFragment).viewModel?.swapExercise)
        pick("Rowing")
        // Rowing takes Dip's place inside the superset with a single set.
        assertEquals(listOf("Jumping Jacks", "Back Squat", "Push Up", "Rowing", "Rowing", "Plank"), titles())
        assertEquals(1, sets("Rowing").size)
        // logDict's workout entries follow the exercises in order (Back Squat, Push Up, then the
        // swapped slot), so index 2 now points at ex-row.
        assertEquals("ex-row", log.viewModel?.currentWorkoutDay?.exercise_list?.logDict?.get("workout")?.get(2)?.exercise_uuid)
    }

    @Test
    fun deletesAnExerciseAndACircuit() {
        openLog()
        menu(menuOf("Jumping Jacks"), 2)
        assertEquals("Delete Exercise?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        alertButton(DialogInterface.BUTTON_POSITIVE)
        // With its only exercise deleted, the warm-up section hides its title.
        assertEquals(View.GONE, view<View>(R.id.logworkout_warmup_title).visibility)

        // Only visible circuit menu buttons count, and on that menu row 0 deletes the circuit,
        // confirmed below.
        menu(views(R.id.circuit_menu_btn).first { it.visibility == View.VISIBLE }, 0)
        alertButton(DialogInterface.BUTTON_POSITIVE)
        // 100 ms lets the removal finish before the titles are read.
        later(100)
        assertEquals(listOf("Back Squat", "Push Up", "Dip", "Plank"), titles())
        // Back Squat, Push Up and Dip remain in logDict's workout section.
        assertEquals(3, log.viewModel?.currentWorkoutDay?.exercise_list?.logDict?.get("workout")?.size)
    }

    @Test
    fun reordersExercisesOnTheSheet() {
        openLog()
        menu(menuOf("Back Squat"), 1)
        val sheet = current as ReorderExercisesFragmentNew
        (sheet.dialog!!.findViewById<RecyclerView>(R.id.reorder_workout_recycler_view).adapter as ExerciseAdapterNew).onRowMoved(0, 1)
        // Saving the sheet pops back to the log screen, which then redraws in the new order.
        sheet.dialog!!.findViewById<View>(R.id.save_workout_btn).performClick(); idle(); later(100)
        assertEquals(R.id.logWorkoutFragmentNew, nav.currentDestination?.id)
        assertEquals(listOf("Jumping Jacks", "Push Up", "Dip", "Back Squat", "Rowing", "Plank"), titles())
    }

    @Test
    fun stopwatchAndRestTimerRunPauseAndClose() {
        openLog()
        later(3000)
        val timer = view<android.widget.TextView>(R.id.log_workout_timer_textview)
        // The stopwatch starts when the screen opens; openLog's waits plus these 3 s read as
        // 00:00:04.
        assertEquals("00:00:04", timer.text.toString())
        click(R.id.log_workout_pause_btn)
        assertTrue(StopwatchService.isTimerPaused())
        later(3000)
        // While paused, 3 s pass and the display stays put.
        assertEquals("00:00:04", timer.text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.log_workout_play_btn).visibility)
        click(R.id.log_workout_play_btn)
        later(2000)
        // Two seconds after play, the stopwatch resumes counting from 4.
        assertEquals("00:00:06", timer.text.toString())

        logSet("Back Squat", 0, "60", "8")
        later(1000)
        // Back Squat's rest_period is 90 s, so one second after the set the countdown shows 01:29.
        assertEquals("01:29", text(R.id.rest_timer_value))
        click(R.id.rest_timer_pause_icon)
        later(2000)
        assertEquals("01:29", text(R.id.rest_timer_value))
        assertTrue(StopwatchService.isCountDownTimerPaused())
        click(R.id.rest_timer_play_icon)
        later(1000)
        // Paused for 2 s the countdown stayed at 01:29; one second after play it shows 01:28.
        assertEquals("01:28", text(R.id.rest_timer_value))
        click(R.id.rest_timer_close_btn)
        assertEquals(View.GONE, view<View>(R.id.rest_timer_view).visibility)
        assertFalse(StopwatchService.isCountDownTimerRunning())
    }

    /** The rest timer dialog's own rest time replaces the coach's; the panel hides when it ends. */
    @Test
    fun restTimerDialogOverridesTheRestTime() {
        openLog()
        click(R.id.header_rest_timer_btn)
        val dialog = ShadowDialog.getLatestDialog() as RestTimerDialog
        dialog.findViewById<CompoundButton>(R.id.override_rest_timer_switch).isChecked = true
        dialog.findViewById<EditText>(R.id.override_rest_timer_value).setText("3")
        dialog.findViewById<View>(R.id.rest_timer_done_btn).performClick()
        assertFalse(dialog.isShowing)
        logSet("Back Squat", 0, "60", "8")
        later(1000)
        // The override of 3 s shows 00:02 after one second; 2.5 s later it has run out and the
        // panel hides.
        assertEquals("00:02", text(R.id.rest_timer_value))
        later(2500)
        assertEquals(View.GONE, view<View>(R.id.rest_timer_view).visibility)
    }

    /** Leaving the app keeps the workout and sets the reminder; its notification leads back. */
    @Test
    fun leavingKeepsTheWorkoutAndRemindsOfIt() {
        // With exact alarms refused, opening the log asks for the permission through the settings
        // action; it is granted again before leaving so the reminder can be set.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        openLog()
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(activity).nextStartedActivity?.action)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Pausing and stopping the activity is leaving the app: the day is stored and exactly one
        // alarm is scheduled.
        controller.pause().stop(); idle()
        assertTrue(saved()!!.contains("Back Squat"))
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.scheduledAlarms.single()
        // Firing the alarm posts the notification under LogWorkoutNotificationId; its content
        // intent carries the "workout_log_notification" extra.
        alarms.fireAlarm(alarm); idle()
        val notification = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(LocalNotificationsHelper.LogWorkoutNotificationId)
        assertEquals("\uD83D\uDC4B Are you still working out?", shadowOf(notification).contentTitle)
        assertNotNull(shadowOf(notification.contentIntent).savedIntent.getStringExtra("workout_log_notification"))
        // Coming back to the app cancels the pending reminder.
        controller.start().resume(); idle()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    /** The workout-log notification takes the saved workout up again, with what was logged. */
    @Test
    fun workoutLogNotificationResumesTheSavedWorkout() {
        openLog()
        logSet("Back Squat", 0, "70", "5")
        // Popping leaves the screen but keeps the stored day with the logged set; the new intent
        // then acts like a notification tap.
        nav.popBackStack(); idle()
        controller.newIntent(Intent(activity, MainActivity::class.java).putExtra("workout_log_notification", "7879"))
        later(1000); rendered()
        assertEquals(R.id.logWorkoutFragmentNew, nav.currentDestination?.id)
        assertTrue(log.viewModel!!.resumingFromNotification)
        // The stored weight of 70 is back in the first set row.
        assertEquals("70", sets("Back Squat")[0].findViewById<EditText>(R.id.sets_reps_weight_edit_text).text.toString())
    }

    /** Back on the log screen: Cancel stays, Save keeps the workout, Delete drops it. */
    @Test
    fun backOnTheLogScreenSavesOrDeletes() {
        openLog()
        logSet("Back Squat", 0, "60", "8")
        click(R.id.back_btn)
        assertEquals("Close workout", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // Negative is Cancel and stays on the screen; Positive below is Save.
        alertButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(R.id.logWorkoutFragmentNew, nav.currentDestination?.id)
        click(R.id.back_btn)
        alertButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        // Save keeps the stored day and the stopwatch time.
        assertTrue(saved()!!.contains("\"weight\":\"60\""))
        assertTrue(StopwatchService.elapsedMillis() > 0)

        // A null bundle opens the log with no day passed, and the stored day is shown.
        openLog(null)
        assertEquals("60", sets("Back Squat")[0].findViewById<EditText>(R.id.sets_reps_weight_edit_text).text.toString())
        click(R.id.back_btn)
        // Neutral is Delete: after 600 ms the stored day is gone and the stopwatch is back at 0.
        alertButton(DialogInterface.BUTTON_NEUTRAL)
        later(600)
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        assertNull(saved())
        assertEquals(0L, StopwatchService.elapsedMillis())
    }

    /**
     * A one-exercise circuit whose circuit_detail uses title as its name and carries the given
     * notes.
     */
    private fun circuit(title: String, notes: String) =
        """{"type":"circuit","list":[${ex("we-$title", "ex-row", title, 1, ",\"circuit_detail\":{\"title\":\"$title\",\"notes\":\"$notes\"}")}]}"""

    @Test
    fun emptyCircuitIsShown() {
        // The second circuit has an empty list, and both still get a row.
        openLog(bundleOf("currentWorkoutDay" to """{"uuid":"day-5","exercise_list":{"workout":[${circuit("Finisher", "")},{"type":"circuit","list":[]}]}}"""))
        assertEquals(2, view<RecyclerView>(R.id.logworkout_workout_recycler_view).childCount)
    }

    /** Rows bound again after one above is deleted: each notes button follows its circuit, one divider each. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun circuitRowsStayRightWhenARowAboveGoes() {
        // Native graphics gives real text layout. "Go" has 2 characters and the long notes 600,
        // and only the long circuit is expected to show its notes button.
        openLog(bundleOf("currentWorkoutDay" to """{"uuid":"day-5","exercise_list":{"workout":[{"type":"normal",
            "list":[${ex("we-2", "ex-squat", "Back Squat", 1)}]},${circuit("Short", "Go")},${circuit("Long", "Row hard. ".repeat(60))}]}}"""))
        // Deleting Back Squat rebinds the circuit rows below it into new positions.
        menu(menuOf("Back Squat"), 2)
        alertButton(DialogInterface.BUTTON_POSITIVE)
        later(100)
        fun notesButton(title: String) = views(R.id.circuit_set_name).first { (it as android.widget.TextView).text == title }
            .let { t -> generateSequence(t) { it.parent as? View }.first { it.findViewById<View>(R.id.circuit_set_notes_btn) != null } }
            .findViewById<View>(R.id.circuit_set_notes_btn)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(notesButton("Short").visibility, notesButton("Long").visibility))
        // Rebinding must leave exactly one divider per exercise list, with none added twice.
        assertTrue(views(R.id.exercise_recyclerview).all { (it as RecyclerView).itemDecorationCount == 1 })
    }

    /** Swiping sets away leaves the values typed into the other sets. */
    @Test
    fun swipedSetsLeaveTheOtherSetsValues() {
        openLog(bundleOf("currentWorkoutDay" to """{"uuid":"day-4","exercise_list":{"workout":[{"type":"normal","list":[${ex("we-2", "ex-squat", "Back Squat", 4)}]}]}}"""))
        // The four weights become 10, 20, 30 and 40.
        sets("Back Squat").forEachIndexed { i, row -> row.findViewById<EditText>(R.id.sets_reps_weight_edit_text).setText("${i + 1}0") }
        val rows = views(R.id.sets_reps_recyclerview).single() as RecyclerView
        // The ItemTouchHelper is found among the list's decorations and its private mCallback read
        // by reflection, so onSwiped can be called without a gesture.
        val helper = (0 until rows.itemDecorationCount).map { rows.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Swiping the first row twice removes the sets weighted 10 and 20, leaving 30 and 40 in
        // the model.
        repeat(2) { swipe.onSwiped(rows.getChildViewHolder(rows.getChildAt(0)), ItemTouchHelper.LEFT); later(1000) }
        assertEquals(listOf("30", "40"), log.viewModel!!.currentWorkoutDay!!.exercise_list!!.workout!![0].list!![0].workoutLoggedSets!!.map { it?.weight })
    }

    /** Leaving within the first second: the previous log that is read after it finds no screen. */
    @Test
    fun leavingAtOnceKeepsTheApp() {
        start()
        // No rendered() here: back is pressed before the one-second delayed read, which then runs
        // with the screen gone.
        navigate(R.id.logWorkoutFragmentNew, bundleOf("currentWorkoutDay" to day, "currentWorkoutPlan" to plan))
        click(R.id.back_btn)
        alertButton(DialogInterface.BUTTON_POSITIVE)
        later(1100); settle(); settle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }

    /** A document viewer's result opens the file once, and the day is shown with it. */
    @Test
    fun documentResultOpensTheFileOnceAndShowsTheDay() {
        openLog()
        click(R.id.add_exercsie_button)
        val file = File(activity.filesDir, "plan.doc").apply { writeText("plan") }
        // The result is set on the log screen's entry before popping back to it; the log screen
        // opens the file with ACTION_VIEW and removes the key so it is not opened again.
        nav.previousBackStackEntry!!.savedStateHandle["RESULT_FROM_PDF_FRAGMENT"] = file.path
        nav.popBackStack(); rendered()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity?.action)
        assertEquals(6, titles().size)
        assertFalse(nav.currentBackStackEntry!!.savedStateHandle.contains("RESULT_FROM_PDF_FRAGMENT"))
    }
}
