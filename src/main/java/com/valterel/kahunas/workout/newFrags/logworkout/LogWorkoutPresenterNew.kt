/*
 * Finds the log screen's views when built, so the fragment's view must already exist, and fills
 * the three exercise sections from a WorkoutDay. setAllWorkoutData first passes the day to
 * LogDataHelper, then sets the headings, marks every adapter as logged or not, and fills each
 * section through showSection. The weight-unit button and the set list it acts on live in the
 * companion, so all presenters share them and they outlive this one.
 */
package com.valterel.kahunas.workout.newFrags.logworkout

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.valterel.kahunas.R
import com.valterel.kahunas.logWorkout.restTimer.RestTimerDialog
import com.valterel.kahunas.supportingFiles.logWorkoutNew.LogDataHelper
import com.valterel.kahunas.supportingFiles.newModels.ExerciseList
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.Workout
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlanNoDays
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseDataAdapterNew

/**
 * The views of the log screen. The three section adapters are made once, here, because the
 * provider sets their callbacks right after; later renders only hand them new data.
 */
class LogWorkoutPresenterNew(controller: LogWorkoutFragmentNew) {
    /**
     * Declared first because the view properties below are initialised from root in declaration
     * order.
     */
    private val root: View = controller.requireView()

    var backBtn: View? = root.findViewById(R.id.back_btn)
    var headerTitle: TextView? = root.findViewById(R.id.header_main_title)
    var addExerciseBtn: View? = root.findViewById(R.id.add_exercsie_button)
    var stopWatchPauseBtn: View? = root.findViewById(R.id.log_workout_pause_btn)
    var stopWatchPlayBtn: View? = root.findViewById(R.id.log_workout_play_btn)
    var stopWatchTimerView: View? = root.findViewById(R.id.log_workout_stopwatch_view)
    var headerRestTimerBtn: View? = root.findViewById(R.id.header_rest_timer_btn)
    var dateEditText: EditText? = root.findViewById(R.id.date_input_text)
    var timeEditText: EditText? = root.findViewById(R.id.time_input_text)
    var contentContainer: View? = root.findViewById(R.id.workout_content_container)
    var contentTitle: TextView? = root.findViewById(R.id.workout_content_title)
    var contentDescription: TextView? = root.findViewById(R.id.workout_content_description)
    var warmupTitle: View? = root.findViewById(R.id.logworkout_warmup_title)
    var warmupRecyclerView: RecyclerView? = root.findViewById(R.id.logworkout_warmup_recycler_view)
    var workoutTitle: View? = root.findViewById(R.id.logworkout_workout_title)
    var workoutRecyclerView: RecyclerView? = root.findViewById(R.id.logworkout_workout_recycler_view)
    var cooldownTitle: View? = root.findViewById(R.id.logworkout_cooldown_title)
    var cooldownRecyclerView: RecyclerView? = root.findViewById(R.id.logworkout_cooldown_recycler_view)
    var completeWorkoutBtn: View? = root.findViewById(R.id.complete_workout_btn)
    var restTimerView: View? = root.findViewById(R.id.rest_timer_view)
    var restTimerValue: TextView? = root.findViewById(R.id.rest_timer_value)
    var restTimerPauseBtn: View? = root.findViewById(R.id.rest_timer_pause_icon)
    var restTimerPlayBtn: View? = root.findViewById(R.id.rest_timer_play_icon)
    var restTimerCloseBtn: View? = root.findViewById(R.id.rest_timer_close_btn)
    var restTimerDialog: RestTimerDialog? = null

    /**
     * Each adapter is fixed to one section type and stays attached for the presenter's life;
     * renders only change its data.
     */
    var warmupAdapter: ExerciseAdapterNew? = ExerciseAdapterNew(exerciseMainType = KIOExerciseType.WARMUP.value, loggable = true)
    var workoutAdapter: ExerciseAdapterNew? = ExerciseAdapterNew(exerciseMainType = KIOExerciseType.WORKOUT.value, loggable = true)
    var cooldownAdapter: ExerciseAdapterNew? = ExerciseAdapterNew(exerciseMainType = KIOExerciseType.COOLDOWN.value, loggable = true)

    init {
        // A companion field, so each new presenter replaces the button an earlier one stored.
        changeWeightUnitButton = root.findViewById(R.id.change_weight_unit_button)
        // A tap switches the unit of the set list last passed to setAdapter and shows the returned
        // text on the button; nothing happens if no list is registered or the switch returns null.
        changeWeightUnitButton?.setOnClickListener { button ->
            activeAdapter?.switchWeightUnit()?.let { (button as ExtendedFloatingActionButton).text = it }
        }
        // Runs after the adapter properties above, which are already initialised because
        // initialisers and init run in declaration order.
        warmupRecyclerView?.adapter = warmupAdapter
        workoutRecyclerView?.adapter = workoutAdapter
        cooldownRecyclerView?.adapter = cooldownAdapter
    }

    fun setSelectedDate(text: String?) {
        dateEditText?.setText(text)
    }

    fun setSelectedTime(text: String?) {
        timeEditText?.setText(text)
    }

    /** Without timers (editing a logged workout): no stopwatch, rest timer or its button. */
    fun hideTimer(hide: Boolean) {
        // With hide false, the stopwatch and header button show again, but restTimerView keeps
        // whatever visibility it had.
        val visibility = if (hide) View.GONE else View.VISIBLE
        stopWatchTimerView?.visibility = visibility
        headerRestTimerBtn?.visibility = visibility
        if (hide) restTimerView?.visibility = View.GONE
    }

    /** Logging a simple plan without days: the plan's title heads the screen. */
    fun simplePlanLogging(plan: WorkoutPlanNoDays?) {
        headerTitle?.text = plan?.title
        contentTitle?.text = plan?.title
        contentDescription?.visibility = View.GONE
        // A plan with a null or empty title hides the whole content block; the description stays
        // hidden either way.
        contentContainer?.visibility = if (plan?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setAllWorkoutData(day: WorkoutDay?, isLoggedWorkout: Boolean) {
        // Runs before the sections are filled, so the adapters receive the day after this call; it
        // is also called when day is null.
        LogDataHelper.mapWorkoutDayLoggedData(day)
        // A day without a title leaves the previous headings and note in place.
        if (day?.title != null) {
            headerTitle?.text = day.title
            contentTitle?.text = day.title
            contentDescription?.text = day.additional_note
            contentDescription?.visibility = if (day.additional_note.isNullOrEmpty()) View.GONE else View.VISIBLE
            contentContainer?.visibility = View.VISIBLE
        }
        // Set before the section data so that the notify in showSection draws rows with the
        // current flag.
        warmupAdapter?.isLoggedWorkout = isLoggedWorkout
        workoutAdapter?.isLoggedWorkout = isLoggedWorkout
        cooldownAdapter?.isLoggedWorkout = isLoggedWorkout
        setWarmupData(day)
        setWorkoutData(day)
        setCooldownData(day)
    }

    fun setWarmupData(day: WorkoutDay?) {
        showSection(warmupAdapter, warmupTitle, warmupRecyclerView, day?.exercise_list, day?.exercise_list?.warmup)
    }

    fun setWorkoutData(day: WorkoutDay?) {
        // No title is passed for the workout section, so its list is never hidden, even when it
        // has no groups.
        showSection(workoutAdapter, null, workoutRecyclerView, day?.exercise_list, day?.exercise_list?.workout)
    }

    fun setCooldownData(day: WorkoutDay?) {
        showSection(cooldownAdapter, cooldownTitle, cooldownRecyclerView, day?.exercise_list, day?.exercise_list?.cooldown)
    }

    /**
     * The adapter holds the section's own group list, so removals from the model show on the next
     * notify; warm-up and cool-down rows also get the section's exercises in one list.
     */
    private fun showSection(
        adapter: ExerciseAdapterNew?, title: View?, recyclerView: RecyclerView?,
        lists: ExerciseList?, groups: ArrayList<Workout>?
    ) {
        // Example: for groups that are null or [], the title and list go GONE, yet the adapter
        // still gets an empty list and is notified, so old rows disappear.
        val empty = groups.isNullOrEmpty()
        if (title != null) {
            title.visibility = if (empty) View.GONE else View.VISIBLE
            recyclerView?.visibility = if (empty) View.GONE else View.VISIBLE
        }
        // Without an adapter, only the visibility is updated.
        adapter ?: return
        adapter.mainExercises = lists
        adapter.exerciseList = groups
        // Example: two groups with 2 and 3 exercises give one new list of 5, in group order; a
        // group with a null list adds nothing.
        adapter.extractedExerciseList = ArrayList(groups.orEmpty().flatMap { it.list.orEmpty() })
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Shared by every presenter and written by each one's init.
         */
        var changeWeightUnitButton: ExtendedFloatingActionButton? = null

        /** The set list whose weight field has focus; the unit button switches its unit. */
        private var activeAdapter: ExerciseDataAdapterNew? = null

        /**
         * The only place activeAdapter changes; each call replaces the list registered before it.
         */
        fun setAdapter(adapter: ExerciseDataAdapterNew) {
            activeAdapter = adapter
        }
    }
}
