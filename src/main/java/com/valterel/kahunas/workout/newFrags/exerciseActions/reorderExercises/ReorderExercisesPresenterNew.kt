/*
 * Drives a reorder screen that shows a workout day's warmup, workout and cooldown exercises in
 * three vertical lists, each backed by its own ExerciseAdapterNew. Construction does all the
 * wiring: it looks up views in the controller's view, attaches the adapters, installs drag
 * callbacks and colours the save button, so the controller's view must exist before this class is
 * built. Data arrives later through setAllWorkoutData or the per-section setters, which reveal
 * non-empty sections and push their lists into the adapters. Finished drags are written back by
 * swapping entries in place in the view model's currentWorkoutDay lists.
 */
package com.valterel.kahunas.workout.newFrags.exerciseActions.reorderExercises

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.clientFragment.AdapterDragCallback
import com.valterel.kahunas.supportingFiles.clientFragment.ItemMoveCallback
import com.valterel.kahunas.supportingFiles.clientFragment.StartDragReorderListener
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew
import java.util.ArrayList
import java.util.Collections

/**
 * With a null controller every view lookup and context read yields null, so all views stay null
 * and the recycler view casts in the data setters fail.
 */
class ReorderExercisesPresenterNew(var controller: ReorderExercisesFragmentNew? = null) {
    var warmupRecyclerView: RecyclerView? = null
    var workoutRecyclerView: RecyclerView? = null
    var cooldownRecyclerView: RecyclerView? = null
    var warmupTitle: TextView? = null
    var workoutTitle: TextView? = null
    var cooldownTitle: TextView? = null
    var saveButton: Button? = null
    var headerBackButton: ImageButton? = null
    var headerTitle: TextView? = null

    var warmupAdapter = ExerciseAdapterNew(internalReorderExercises = true)
    var cooldownAdapter = ExerciseAdapterNew(internalReorderExercises = true)
    /**
     * Property initializers run before init, so the weight unit is read once from the controller's
     * view model at construction and is not refreshed later.
     */
    var workoutAdapter = ExerciseAdapterNew(defaultWeightUnit = controller?.viewModel?.defaultWeightUnitForClient, containerReorderExercises = true, internalReorderExercises = true)

    /**
     * initUI must run first because setTheme colours saveButton, which initUI looks up.
     */
    init {
        initUI()
        setTheme()
    }

    private fun initUI() {
        warmupTitle = controller?.view?.findViewById(R.id.reorder_warmup_title)
        workoutTitle = controller?.view?.findViewById(R.id.reorder_workout_title)
        cooldownTitle = controller?.view?.findViewById(R.id.reorder_cooldown_title)

        warmupRecyclerView = controller?.view?.findViewById(R.id.reorder_warmup_recycler_view)
        workoutRecyclerView = controller?.view?.findViewById(R.id.reorder_workout_recycler_view)
        cooldownRecyclerView = controller?.view?.findViewById(R.id.reorder_cooldown_recycler_view)

        saveButton = controller?.view?.findViewById(R.id.save_workout_btn)
        headerBackButton = controller?.view?.findViewById(R.id.close_btn_bottom)
        headerTitle = controller?.view?.findViewById(R.id.header_main_title_bottom)
        headerTitle?.text = controller?.context?.getString(R.string.reorder_exercises)

        // Each list gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews.
        warmupRecyclerView?.apply {
            layoutManager = LinearLayoutManager(controller?.context, RecyclerView.VERTICAL, false)
            adapter = warmupAdapter
        }
        cooldownRecyclerView?.apply {
            layoutManager = LinearLayoutManager(controller?.context, RecyclerView.VERTICAL, false)
            adapter = cooldownAdapter
        }
        workoutRecyclerView?.apply {
            layoutManager = LinearLayoutManager(controller?.context, RecyclerView.VERTICAL, false)
            adapter = workoutAdapter
        }

        // Runs after the adapters are attached, because the drag helper setup reads the workout
        // adapter back from workoutRecyclerView.
        settingDragListeners()
    }

    private fun setTheme() {
        KIOThemeManager.getShared().accentColor()?.let { accentColor ->
            saveButton?.setBackgroundColor(accentColor)
        }
    }

    private fun settingDragListeners() {
        warmupAdapter.adapterDragCallback = object : AdapterDragCallback {
            override fun onDragDone(mainPosition: Int?, mainType: Int?, fromPos: Int?, toPos: Int?, isSuperOrCircuit: Boolean?) {
                // Only warmup-typed drags touch the warmup list. Collections.swap exchanges just
                // the two entries, so with fromPos 0 and toPos 2, [A, B, C] becomes [C, B, A]. An
                // index outside the list throws IndexOutOfBoundsException.
                if (mainType == KIOExerciseType.WARMUP.value) {
                    val listData = controller?.viewModel?.currentWorkoutDay?.exercise_list?.warmup
                    if (fromPos != null && toPos != null && listData != null) {
                        Collections.swap(listData, fromPos, toPos)
                    }
                }
            }
        }

        cooldownAdapter.adapterDragCallback = object : AdapterDragCallback {
            override fun onDragDone(mainPosition: Int?, mainType: Int?, fromPos: Int?, toPos: Int?, isSuperOrCircuit: Boolean?) {
                // Same rule as the warmup callback, applied to the cooldown list and the COOLDOWN
                // type.
                if (mainType == KIOExerciseType.COOLDOWN.value) {
                    val listData = controller?.viewModel?.currentWorkoutDay?.exercise_list?.cooldown
                    if (fromPos != null && toPos != null && listData != null) {
                        Collections.swap(listData, fromPos, toPos)
                    }
                }
            }
        }

        workoutAdapter.adapterDragCallback = object : AdapterDragCallback {
            override fun onDragDone(
                mainPosition: Int?,
                mainType: Int?,
                fromPos: Int?,
                toPos: Int?,
                isSuperOrCircuit: Boolean?,
            ) {
                Log.w("reorder", "onDragDone: Started")

                // A true flag swaps exercises inside one group, and false only redraws the whole
                // adapter without changing the model here. A null flag does nothing.
                if (isSuperOrCircuit == true) {
                    Log.w("reorder", "onDragDone: Super and Circuit")

                    // mainPosition picks the superset or circuit group inside workout. getOrNull
                    // leaves listData null for an out-of-range index, so the swap is skipped.
                    var listData: ArrayList<WorkoutExercise>? = null
                    if (mainPosition != null) {
                        listData = controller?.viewModel?.currentWorkoutDay?.exercise_list?.workout?.getOrNull(mainPosition)?.list
                    }
                    if (fromPos != null && toPos != null && listData != null) {
                        Collections.swap(listData, fromPos, toPos)
                    }
                } else if (isSuperOrCircuit == false) {
                    Log.w("reorder", "onDragDone: Not Super and Circuit")
                    workoutAdapter.notifyDataSetChanged()
                }
            }
        }
        // The as? cast yields null if the workout list's adapter is missing or of another type,
        // and ItemMoveCallback then receives null.
        val helper = ItemTouchHelper(ItemMoveCallback(workoutRecyclerView?.adapter as? ExerciseAdapterNew))
        workoutAdapter.containerDragListener = object : StartDragReorderListener {
            override fun requestDrag(viewHolder: RecyclerView.ViewHolder?) {
                // startDrag needs a concrete holder, so a null request is dropped.
                if (viewHolder == null) return
                helper.startDrag(viewHolder)
            }

            override fun requestDragEnd(mainPosition: Int?, mainType: Int?, fromPos: Int?, toPos: Int?,
                                        isSuperOrCircuit: Boolean?, ) {
                // Forwards the drag end with the flag forced to false, whatever value was
                // received, so a container drag always ends in the notifyDataSetChanged branch of
                // the workout callback.
                workoutAdapter.adapterDragCallback?.onDragDone(mainPosition, mainType, fromPos, toPos, false)
            }
        }
        helper.attachToRecyclerView(workoutRecyclerView)

    }

    /**
     * The three sections are filled independently, and each setter skips its section when that
     * section is null or empty.
     */
    fun setAllWorkoutData(currentWorkoutDay: WorkoutDay?) {
        setWarmupData(currentWorkoutDay)
        setWorkoutData(currentWorkoutDay)
        setCooldownData(currentWorkoutDay)
    }

    fun setWarmupData(currentWorkoutDay: WorkoutDay?, loggedWorkout: Boolean = false) {
        // The isNullOrEmpty() == false test passes only for a non-null, non-empty list. Otherwise
        // the views keep their current visibility, because nothing here hides them.
        if (currentWorkoutDay?.exercise_list?.warmup?.isNullOrEmpty() == false) {
            warmupTitle?.visibility = View.VISIBLE
            warmupRecyclerView?.visibility = View.VISIBLE

            val data = currentWorkoutDay.exercise_list?.warmup
            // Flattens the groups: [[a, b], [c]] becomes [a, b, c]. Null groups and null inner
            // lists are skipped.
            val allExercises = ArrayList<WorkoutExercise>()
            data?.forEach { exercise ->
                exercise?.list?.let { allExercises.addAll(it) }
            }

            // The non-null cast requires the warmup recycler view to be found with an
            // ExerciseAdapterNew attached, and throws otherwise.
            val exerciseAdapter = warmupRecyclerView?.adapter as ExerciseAdapterNew
            currentWorkoutDay.exercise_list?.let { exerciseList ->
                exerciseAdapter.updateWorkoutList(exerciseList, null, allExercises,
                    KIOExerciseType.WARMUP.value, loggedWorkout)
            }
        }
    }

    fun setCooldownData(currentWorkoutDay: WorkoutDay?, loggedWorkout: Boolean = false) {
        // Mirrors setWarmupData for the cooldown section.
        if (currentWorkoutDay?.exercise_list?.cooldown?.isNullOrEmpty() == false) {
            cooldownTitle?.visibility = View.VISIBLE
            cooldownRecyclerView?.visibility = View.VISIBLE

            val data = currentWorkoutDay.exercise_list?.cooldown
            val allExercises = ArrayList<WorkoutExercise>()
            data?.forEach { exercise ->
                exercise?.list?.let { allExercises.addAll(it) }
            }

            // The cooldown recycler view must be present, or this cast throws.
            val exerciseAdapter = cooldownRecyclerView?.adapter as ExerciseAdapterNew
            currentWorkoutDay.exercise_list?.let { exerciseList ->
                exerciseAdapter.updateWorkoutList(exerciseList, null, allExercises,
                    KIOExerciseType.COOLDOWN.value, loggedWorkout)
            }
        }
    }

    fun setWorkoutData(currentWorkoutDay: WorkoutDay?, loggedWorkout: Boolean = false) {
        if (currentWorkoutDay?.exercise_list?.workout?.isNullOrEmpty() == false) {
            workoutTitle?.visibility = View.VISIBLE
            workoutRecyclerView?.visibility = View.VISIBLE

            // Unlike warmup and cooldown, the workout section is handed its grouped list
            // unflattened, with null in the flat-list argument. This keeps group indices aligned
            // with the mainPosition that the superset or circuit swap uses.
            val data = currentWorkoutDay.exercise_list?.workout

            val exerciseAdapter = workoutRecyclerView?.adapter as ExerciseAdapterNew
            currentWorkoutDay.exercise_list?.let { exerciseList ->
                exerciseAdapter.updateWorkoutList(exerciseList, data, null,
                    KIOExerciseType.WORKOUT.value, loggedWorkout)
            }
        }
    }
}
