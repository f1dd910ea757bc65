/*
 * Runs the completion step of workout logging on top of the log-screen helpers from
 * `LogScreenTest`, then checks what the test server stored and where navigation ends. `complete()`
 * moves from the log screen to the completion screen, `duration` sets the workout time through its
 * picker dialog, and `answered()` waits for the server's alert. The tests cover a new log, an
 * edited log whose date is re-picked in a non-UTC zone, refusals, a beaten record, sharing a
 * picture and repeated or late answers to Finish. The default Joda zone is saved when the test
 * instance is built and restored after each test, because one test changes it.
 */
package com.valterel.kahunas.workout.newFrags.completeWorkout

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valterel.kahunas.R
import com.valterel.kahunas.logWorkout.stopwatch.StopwatchService
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.workout.newFrags.achievements.AchievementDialog
import com.valterel.kahunas.workout.newFrags.logworkout.LogScreenTest
import com.warkiz.widget.IndicatorSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Test
import java.io.ByteArrayOutputStream
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class CompleteWorkoutTest : LogScreenTest() {
    /**
     * Read when the test instance is built, before any test body runs, so it is the zone to
     * restore afterwards.
     */
    private val zone = DateTimeZone.getDefault()

    @After
    fun restoreZone() = DateTimeZone.setDefault(zone)

    private fun complete() {
        // The short wait lets the move to the completion screen finish before the caller checks
        // it.
        click(R.id.complete_workout_btn); later(100)
    }

    /**
     * Sets hours and minutes on the two pickers of the duration dialog and confirms them. Both
     * picker lookups throw if the dialog lacks them.
     */
    private fun duration(hours: Int, minutes: Int) {
        click(R.id.workout_time_picker_container)
        (ShadowDialog.getLatestDialog() as AlertDialog).apply {
            findViewById<NumberPicker>(R.id.duration_hours_picker)!!.value = hours
            findViewById<NumberPicker>(R.id.duration_minutes_picker)!!.value = minutes
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    private fun answered(): String {
        // Waits for an alert to be showing, since the server answers asynchronously, and returns
        // its message text.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    /**
     * Reaches the first logged set of the first exercise in the workout section of a stored log.
     */
    private fun JsonObject.firstSet() = getAsJsonObject("exercise_list").getAsJsonArray("workout")[0].asJsonObject
        .getAsJsonArray("logged_data")[0].asJsonObject

    @Test
    fun completesANewLogAndStoresIt() {
        openLog()
        logSet("Back Squat", 0, "60", "8")
        complete()
        assertEquals(R.id.completeWorkoutFragmentNew, nav.currentDestination?.id)
        // Slider progress 4 is stored as `difficulty_level` 3, as asserted below.
        view<IndicatorSeekBar>(R.id.workout_difficulty_emoji_slider).setProgress(4f)
        duration(1, 5)
        // 1 hour 5 minutes is shown as "1h 5m" and stored as `total_time` 1 × 60 + 5 = 65.
        assertEquals("1h 5m", text(R.id.workout_time_textview))
        view<EditText>(R.id.coach_notes_edittext).setText("Felt strong")
        assertEquals(View.VISIBLE, view<View>(R.id.save_template_container).visibility)
        click(R.id.save_template_complete_button)
        view<EditText>(R.id.save_template_edittext).setText("My legs")
        click(R.id.complete_workout_finish)

        assertEquals("Workout saved successfully", answered())
        val log = server.store.table("workout_logs").single()
        // The saved template name "My legs" is stored as the log's `workout_name` and, below, as
        // the title of a new workout day.
        assertEquals("65 3 Felt strong My legs plan-1 2 client-1", listOf("total_time", "difficulty_level", "notes",
            "workout_name", "plan_uuid", "program_type", "user_uuid").joinToString(" ") { log.get(it).asString })
        // The weight is stored as a JSON number (60.0), reps as a string, and the set is marked
        // logged with 1.
        assertEquals("60.0 8 1", log.firstSet().let { "${it.get("weight")} ${it.get("reps").asString} ${it.get("is_logged")}" })
        assertEquals("My legs", server.store.table("workoutdays").last().get("title").asString)

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Ok on the success alert leads to the plan list; the 600 ms wait lets that navigation and
        // the clean-up finish.
        later(600)
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        // Completing clears the saved active workout day and resets the stopwatch to zero.
        assertNull(DataManager.shared.getSavedString("active_currentworkoutday"))
        assertEquals(0L, StopwatchService.elapsedMillis())
        val next = JsonParser.parseString(DataManager.shared.getSavedString("preparedDayplan-1")).asJsonObject
        // The plan's prepared next day is saved under a key that ends with the plan id, with its
        // day name and position 0.
        assertEquals("Leg day 0", "${next.get("dayName").asString} ${next.get("planDaysPosition")}")
    }

    /** An edited log keeps its values and takes its re-picked local date as UTC. */
    @Test
    fun editedLogIsUpdated() {
        // In Asia/Kolkata (UTC+5:30) the re-picked local 2024-03-10 07:30 becomes 02:00:00 UTC in
        // `log_date`.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Kolkata"))
        server.store.table("workout_logs").add(JsonParser.parseString(
            """{"logid":"log-1","user_uuid":"client-1","workout_uuid":"day-1","notes":"old","total_time":40}""").asJsonObject)
        val logged = """{"uuid":"day-1","logid":"log-1","workout_uuid":"day-1","user_uuid":"client-1","title":"Leg day",
            "log_date":"2024-01-01 10:00:00","total_time":40,"difficulty_level":2,"notes":"old","exercise_list":{"workout":[
            {"type":"normal","list":[${ex("we-2", "ex-squat", "Back Squat", 1, ",\"logged_item_workout\":{\"logged_data\":" +
            "[{\"sets\":1,\"weight\":50,\"reps\":\"8\",\"is_logged\":1}]}")}]}]}}"""
        // Passing `loggedWorkout` opens the screen in edit mode on an existing log, with its
        // logged values filled in.
        openLog(bundleOf("loggedWorkout" to logged))
        // In edit mode the stopwatch is hidden.
        assertEquals(View.GONE, view<View>(R.id.log_workout_stopwatch_view).visibility)
        assertEquals("50", sets("Back Squat")[0].findViewById<EditText>(R.id.sets_reps_weight_edit_text).text.toString())
        click(R.id.date_input_text)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2024, 2, 10) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        click(R.id.time_input_text)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        complete()
        // The edited log keeps its stored 40 minutes and its notes on the completion screen.
        assertEquals("40m", text(R.id.workout_time_textview))
        assertEquals("old", text(R.id.coach_notes_edittext))
        view<EditText>(R.id.coach_notes_edittext).setText("Better")
        click(R.id.complete_workout_finish)

        assertEquals("Workout update successfully", answered())
        val log = server.store.table("workout_logs").single()
        // `updated_by` is set to the current user, while the time and difficulty stay as they were
        // stored.
        assertEquals("Better 40 2 client-1 2024-03-10 02:00:00", listOf("notes", "total_time", "difficulty_level", "updated_by", "log_date")
            .joinToString(" ") { log.get(it).asString })
        // Only one row remains, so the edit replaced the log in place, and the set's weight 50
        // comes back as 50.0.
        assertEquals("50.0", log.firstSet().get("weight").toString())
    }

    /** No exercises, under a minute, or a refusal by the server: nothing is logged. */
    @Test
    fun nothingIsLoggedWithoutExercisesTimeOrAcceptance() {
        // A day with empty sections is refused with an alert before leaving the log screen.
        openLog(bundleOf("currentWorkoutDay" to """{"uuid":"day-2","exercise_list":{"warmup":[],"workout":[],"cooldown":[]}}"""))
        complete()
        assertEquals("No exercises to log, please add an exercise", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(R.id.logWorkoutFragmentNew, nav.currentDestination?.id)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        openLog()
        // This default log reaches the completion screen, so the time check below happens on
        // Finish.
        complete()
        click(R.id.complete_workout_finish)
        // With no duration picked, Finish is refused for a workout under one minute.
        assertEquals("Client cannot log a workout in under one minute", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // Thirty minutes passes the time check, so the following refusal comes from the server.
        duration(0, 30)
        // A user whose token is "expired" makes the test server answer "Unauthenticated.", and
        // nothing is stored.
        DataManager.shared.currentUser = user("client-1").apply { user_token = "expired" }
        click(R.id.complete_workout_finish)
        assertEquals("Unauthenticated.", answered())
        // After the refusal the table is still empty and the completion screen stays open.
        assertTrue(server.store.table("workout_logs").isEmpty())
        assertEquals(R.id.completeWorkoutFragmentNew, nav.currentDestination?.id)
    }

    /** A record of the day's previous log beaten while logging shows its dialog, and the completion screen lists it. */
    @Test
    fun newRecordShowsAchievementDialogAndList() {
        // A prior log of this day holds 85 × 3 for the same workout exercise, which the set below
        // beats.
        server.store.table("workout_logs").add(JsonParser.parseString("""{"logid":"log-0","user_uuid":"client-1","workout_uuid":"day-3",
            "log_date":"2024-01-01 10:00:00","exercise_list":{"workout":[{"workout_exercise_uuid":"we-2","exercise_uuid":"ex-squat",
            "logged_data":[{"sets":1,"weight":85.0,"reps":"3","is_logged":1}]}]}}""").asJsonObject)
        openLog(bundleOf("currentWorkoutDay" to """{"uuid":"day-3","title":"PR day","exercise_list":{"workout":[{"type":"normal",
            "list":[${ex("we-2", "ex-squat", "Back Squat", 1)}]}]}}"""))
        // Logging 90 × 5 beats the stored 85, which opens the achievement dialog at once, before
        // completing.
        logSet("Back Squat", 0, "90", "5")
        val dialog = ShadowDialog.getLatestDialog() as AchievementDialog
        // The new record in the dialog starts with the new weight, 90.
        assertTrue(dialog.findViewById<TextView>(R.id.achievement_new_record).text.startsWith("90"))
        dialog.findViewById<View>(R.id.achievement_ok_btn).performClick()
        complete()
        val old = view<TextView>(R.id.exercise_old_record)
        assertEquals("Back Squat", text(R.id.exercise_title))
        // The old record 85 is listed with strike-through paint on the completion screen.
        assertTrue(old.text.startsWith("85") && old.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
    }

    @Test
    fun sharesAPictureOfTheResult() {
        openLog()
        complete()
        val picture = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).apply {
            // Fixing the id counter makes the gallery insert land on the Uri registered next,
            // whose stream collects the written picture.
            setNextDatabaseIdForInserts(0)
            registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), picture)
        }
        click(R.id.share_btn)
        later(300)
        // A toast confirms the save to the gallery, the stream holds bytes, and a chooser is
        // started to share.
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast())
        assertTrue(picture.size() > 0)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity.application).nextStartedActivity.action)
    }

    /** Finish tapped twice before the answer sends one log; an answer after leaving finds no screen. */
    @Test
    fun finishSendsOneLogAndItsAnswerMayComeLate() {
        openLog()
        complete()
        duration(0, 30)
        val finish = view<View>(R.id.complete_workout_finish)
        // Each press is sent as a down and up touch pair through the view's touch handling, with
        // an idle after each, before any answer is read.
        repeat(2) {
            val t = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { a -> finish.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 1f, 1f, 0)) }
            idle()
        }
        answered()
        // Two presses before the answer still store a single log.
        assertEquals(1, server.store.table("workout_logs").size)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        openLog()
        complete()
        duration(0, 30)
        // Finish is followed straight away by Cancel, so the server's answer arrives after the
        // screen is left.
        view<View>(R.id.complete_workout_finish).performClick()
        click(R.id.complete_workout_cancel)
        // The late answer finds no completion screen; the log screen stays current, and the log is
        // still stored, making two rows.
        settle(); settle()
        assertEquals(R.id.logWorkoutFragmentNew, nav.currentDestination?.id)
        assertEquals(2, server.store.table("workout_logs").size)
    }
}
