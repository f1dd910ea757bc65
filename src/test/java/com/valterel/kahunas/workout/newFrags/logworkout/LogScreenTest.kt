/*
 * Abstract base class for the log screen tests. It builds a client's day whose warm-up, workout
 * and cooldown include a group with rest period and RIR, a superset and a circuit with rounds,
 * plus a two-day plan. It then launches MainActivity once and navigates to LogWorkoutFragmentNew
 * with them. Before each test it clears the static logged flag, stops the stopwatch service and
 * allows exact alarms, so one test's state does not carry into the next. The helpers wait until
 * the presenter's adapter holds an exercise list, find views by id anywhere in the tree, and log a
 * set the way a user does.
 */
package com.valterel.kahunas.workout.newFrags.logworkout

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.MainActivity
import com.valterel.kahunas.R
import com.valterel.kahunas.logWorkout.stopwatch.StopwatchServiceUtils
import com.valterel.kahunas.workout.newFrags.adapter.LogSetAdapterNew
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlarmManager
import java.time.Duration

/** The client's log screen, opened with the bundle its caller passes (a day of a plan). */
abstract class LogScreenTest : AppTest() {
    /**
     * The client user; stored rows that a test expects the screen to read, such as a previous log,
     * carry this same user_uuid.
     */
    override val userUuid = "client-1"
    lateinit var controller: ActivityController<MainActivity>

    /**
     * more is pasted raw just before the closing brace, so it must begin with a comma, as in
     * ",\"rest_period\":90".
     */
    fun ex(uuid: String, exercise: String, title: String, sets: Int, more: String = "") =
        """{"uuid":"$uuid","exercise_uuid":"$exercise","title":"$title","exercise_type":1,"sets":"$sets","reps":"10"$more}"""

    val day = """{"uuid":"day-1","title":"Leg day","exercise_list":{
        "warmup":[{"type":"normal","list":[${ex("we-1", "ex-jj", "Jumping Jacks", 2)}]}],
        "workout":[{"type":"normal","list":[${ex("we-2", "ex-squat", "Back Squat", 3, ",\"rest_period\":90,\"rir\":\"2\"")}]},
          {"type":"superset","list":[${ex("we-5", "ex-pushup", "Push Up", 2)},${ex("we-6", "ex-dip", "Dip", 2)}]},
          {"type":"circuit","list":[${ex("we-4", "ex-row", "Rowing", 2, ",\"circuit_detail\":{\"title\":\"Finisher\",\"rounds\":\"2\",\"rest_period\":60}")}]}],
        "cooldown":[{"type":"normal","list":[${ex("we-3", "ex-plank", "Plank", 1)}]}]}}"""
    val plan = """{"uuid":"plan-1","title":"Strength","type":{"id":2},"workout_days":[{"title":"Leg day"},{"title":"Arm day"}]}"""

    @Before
    fun resetStatics() {
        LogWorkoutFragmentNew.isLoggedWorkout = false
        StopwatchServiceUtils(RuntimeEnvironment.getApplication()).stopTimerService()
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The controller is kept so subclasses can drive the lifecycle later (pause, stop, start,
     * newIntent); passing an intent starts the activity the way a notification tap does.
     */
    fun start(intent: Intent? = null) {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller.get()
        idle()
    }

    /** The log screen as the plan's day view opens it; the previous log is read 1 s later. */
    fun openLog(args: Bundle? = bundleOf("currentWorkoutDay" to day, "currentWorkoutPlan" to plan,
        "totalDaysSize" to 2, "dayPosition" to 1)) {
        // Only the first call starts MainActivity; later calls reuse it and only navigate.
        if (!this::controller.isInitialized) start()
        navigate(R.id.logWorkoutFragmentNew, args)
        rendered()
    }

    /**
     * After the 1.1 s that covers the delayed read, it polls until the adapter's exercise list is
     * set, then runs 100 ms more so the rows bind.
     */
    fun rendered() {
        later(1100)
        waitFor { (current as? LogWorkoutFragmentNew)?.provider?.presenter?.workoutAdapter?.exerciseList != null }
        later(100)
    }

    /** Runs the main looper (with its clock) until [condition] holds; network answers arrive on it. */
    fun waitFor(condition: () -> Boolean) {
        // The deadline is wall-clock time, 10 s; each pass moves the looper 20 ms and sleeps 10 ms
        // of real time so answers from other threads can be posted, and check throws "timed out"
        // once it is passed.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            later(20); Thread.sleep(10)
        }
    }

    val log get() = current as LogWorkoutFragmentNew

    /**
     * Depth-first walk, root before its children and children in order, returning every view with
     * id whether shown or not; titles() therefore keeps only views that are shown.
     */
    fun views(id: Int, root: View = current.requireView()): List<View> =
        listOfNotNull(root.takeIf { it.id == id }) +
            ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(id, g.getChildAt(it)) } } ?: emptyList())

    fun titles() = views(R.id.exercise_title).filter { it.isShown }.map { (it as TextView).text.toString() }

    /** The set rows of an exercise. */
    fun sets(title: String): List<View> = views(R.id.sets_reps_recyclerview).map { it as RecyclerView }
        .first { (it.adapter as LogSetAdapterNew).exercise.title == title }.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /**
     * index counts attached rows of that exercise; the idle after the complete press runs what the
     * press posts, such as storing the day and starting the rest timer.
     */
    fun logSet(title: String, index: Int, weight: String, reps: String) {
        val row = sets(title)[index]
        row.findViewById<EditText>(R.id.sets_reps_weight_edit_text).setText(weight)
        row.findViewById<EditText>(R.id.sets_reps_reps_edit_text).setText(reps)
        row.findViewById<View>(R.id.sets_reps_complete_button).performClick()
        idle()
    }

    fun text(id: Int) = view<TextView>(id).text.toString()
}
