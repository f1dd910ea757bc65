/*
 * Robolectric tests of the reorder bottom sheet, driven by synthetic touch drags. A JSON day is
 * passed as the "currentWorkoutDay" argument. It has three one-exercise warm-up groups, a workout
 * section of two normal groups and a three-exercise superset, and one cooldown group. Before
 * navigating, an attach listener gives the sheet a FragmentDragCallback, and every day string it
 * hands back is collected in received. Each test parses what came back and compares the order of
 * groups and of exercises in each section.
 */
package com.valterel.kahunas.workout.newFrags.exerciseActions.reorderExercises

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.clientFragment.FragmentDragCallback
import com.valterel.kahunas.supportingFiles.newModels.Workout
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ReorderExercisesTest : AppTest() {

    /**
     * Builds one exercise object; group wraps the given titles in one group, so group("superset",
     * "Curl", "Press") gives {"type":"superset","list":[{…Curl…},{…Press…}]}.
     */
    private fun ex(title: String) = """{"title":"$title","exercise_type":2,"reps":"10"}"""
    private fun group(type: String, vararg titles: String) = """{"type":"$type","list":[${titles.joinToString(",") { ex(it) }}]}"""

    private val day = """{"uuid":"day-1","title":"Leg day","exercise_list":{
        "warmup":[${group("normal", "Jog")},${group("normal", "Skip")},${group("normal", "Hop")}],
        "workout":[${group("normal", "Squat")},${group("normal", "Lunge")},${group("superset", "Curl", "Press", "Dip")}],
        "cooldown":[${group("normal", "Stretch")}]}}"""

    /**
     * Filled only by the callback set in open; saved() calls single() on it, so it must hold
     * exactly one string when read.
     */
    private val received = ArrayList<String?>()

    /**
     * Advances the main looper's clock by ms and runs the work and frames that fall due in that
     * span.
     */
    private fun frame(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens the sheet as the day editor does, its opener taking the saved day. */
    private fun open() {
        // The attach listener is registered before navigate so the sheet already holds the
        // callback when it attaches; set later, the save would reach no one.
        launch()
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager
            .addFragmentOnAttachListener { _, fragment ->
                (fragment as? ReorderExercisesFragmentNew)?.fragmentDragCallback = object : FragmentDragCallback {
                    override fun onGotDragData(currentDay: String?) { received += currentDay }
                }
            }
        navigate(R.id.reorderExerciseBottomSheetFragment, bundleOf("currentWorkoutDay" to day))
        frame()
    }

    /**
     * Presses [handle] inside [list] and drags it down by [dy] pixels, then lets go. The drag stays
     * inside the list, where no auto-scroll runs.
     */
    private fun drag(list: RecyclerView, handle: View, dy: Float) {
        // The handle's drawing rect is in its own coordinates; offsetDescendantRectToMyCoords maps
        // it into the list's, which is where touch events sent to the list are read.
        val r = Rect()
        handle.getDrawingRect(r)
        list.offsetDescendantRectToMyCoords(handle, r)
        val x = r.exactCenterX()
        var y = r.exactCenterY()
        // One down time is shared by the whole gesture, while each event carries the current
        // uptime as its event time.
        val t = SystemClock.uptimeMillis()
        fun send(action: Int) = list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0))
        send(MotionEvent.ACTION_DOWN)
        // The move is split into six steps with a frame after each, so the list sees the pointer
        // pass through the rows in between; dy = 110 gives six moves of about 18.3 px.
        repeat(6) {
            y += dy / 6
            send(MotionEvent.ACTION_MOVE)
            frame()
        }
        send(MotionEvent.ACTION_UP)
        // A full second lets the drop animation finish before anything is read or clicked.
        frame(1000)
    }

    /**
     * Each group becomes its titles joined by "+", so the superset reads "Curl+Press+Dip", and a
     * group with no list becomes "".
     */
    private fun titles(groups: List<Workout>?) = groups.orEmpty().map { g -> g.list.orEmpty().joinToString("+") { it.title.orEmpty() } }

    /**
     * Parses the one received string with the app's Gson; the call fails if the callback fired
     * zero times or more than once, or if exercise_list is missing.
     */
    private fun saved() = Extensions.getGsonWithNumberPolicy().fromJson(received.single(), WorkoutDay::class.java).exercise_list!!

    @Test
    fun draggedDayIsHandedBackOnSave() {
        open()
        val workout = view<RecyclerView>(R.id.reorder_workout_recycler_view)
        val warmup = view<RecyclerView>(R.id.reorder_warmup_recycler_view)
        // Two normal groups and the superset, each one adapter item.
        assertEquals(3, workout.adapter!!.itemCount)

        // the first workout group goes below the second
        drag(workout, workout.getChildAt(0).findViewById(R.id.container_drag_handle), workout.getChildAt(1).height + 10f)

        // in the warm-up, the first exercise goes below the second
        val rows = warmup.getChildAt(0).findViewById<RecyclerView>(R.id.exercise_recyclerview)
        // Moving by the next row's height plus 10 px carries the first exercise just past its
        // neighbour.
        drag(rows, rows.getChildAt(0).findViewById(R.id.exercise_drag_handle), rows.getChildAt(1).height + 10f)

        click(R.id.save_workout_btn)
        // Only the first two workout groups swap; the superset keeps its inner order.
        assertEquals(listOf("Lunge", "Squat", "Curl+Press+Dip"), titles(saved().workout))
        // The drag inside the warm-up group list swaps Jog and Skip and leaves Hop, so each
        // section is reordered on its own.
        assertEquals(listOf("Skip", "Jog", "Hop"), titles(saved().warmup))
        assertEquals(listOf("Stretch"), titles(saved().cooldown))
        // Saving also dismisses the sheet.
        assertTrue(current !is ReorderExercisesFragmentNew)
    }

    /** A drag inside a superset reorders that superset only; closing hands nothing back. */
    @Test
    fun supersetDragStaysInItsGroupAndCloseDropsTheOrder() {
        open()
        val workout = view<RecyclerView>(R.id.reorder_workout_recycler_view)
        // Child 2 is the superset group; its inner list holds Curl, Press and Dip.
        val rows = workout.getChildAt(2).findViewById<RecyclerView>(R.id.exercise_recyclerview)
        drag(rows, rows.getChildAt(0).findViewById(R.id.exercise_drag_handle), rows.getChildAt(1).height + 10f)
        click(R.id.save_workout_btn)
        // Curl moves below Press inside the superset, and the groups around it keep their places.
        assertEquals(listOf("Squat", "Lunge", "Press+Curl+Dip"), titles(saved().workout))

        // Cleared so the assertion below sees only what the second opening sends; the attach
        // listener is still registered and gives the new sheet a callback too.
        received.clear()
        navigate(R.id.reorderExerciseBottomSheetFragment, bundleOf("currentWorkoutDay" to day))
        frame()
        click(R.id.close_btn_bottom)
        // Closing never invokes the callback, so the reorder is dropped.
        assertTrue(received.isEmpty())
        assertTrue(current !is ReorderExercisesFragmentNew)
    }
}
