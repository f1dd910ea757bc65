/*
 * Looks up the template editor's views from the controller's view, colours the add and save
 * buttons with the theme accent, and fills one exercise list per section (warmup, workout,
 * cooldown) from the view model's current workout day. Lookup and theming run in the constructor,
 * so the controller's view must already exist when the presenter is built. setupRecyclersView is
 * public and not called here, so the lists stay empty until a caller invokes it. Each list's
 * delete requests first change the day's data through EditDetailedPlanHelper and then refresh that
 * list. Its edit requests pack the exercise as JSON into a Bundle and navigate to the instructions
 * editor.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.createTemplate

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanHelper
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew
import com.google.gson.Gson

/**
 * With a null controller every lookup yields null, and every later call passes through safe calls
 * without effect.
 */
class CreateWorkoutTemplatePresenter(
    var controller: CreateWorkoutTemplate? = null
) {

    var headerTitle: TextView? = null
    var headerBackBtn: ImageButton? = null
    var saveBtn: Button? = null

    var titleField: EditText? = null
    var tagsField: MultiAutoCompleteTextView? = null
    var instructionsField: EditText? = null

    var warmupRecyclerview: RecyclerView? = null
    var warmupAddBtn: TextView? = null
    var warmupAdapter: ExerciseAdapterNew? = null

    var workoutRecyclerview: RecyclerView? = null
    var workoutAddBtn: TextView? = null
    var workoutAdapter: ExerciseAdapterNew? = null

    var cooldownRecyclerview: RecyclerView? = null
    var cooldownAddBtn: TextView? = null
    var cooldownAdapter: ExerciseAdapterNew? = null

    var tagsRecyclerView: RecyclerView? = null


    /**
     * initUI must run before setTheme, because setTheme tints buttons that initUI finds; in the
     * other order those fields would still be null and the tint would be skipped.
     */
    init {
        initUI()
        setTheme()
    }

    private fun initUI() {
        headerTitle = controller?.view?.findViewById(R.id.header_main_title)
        headerBackBtn = controller?.view?.findViewById(R.id.back_btn)
        saveBtn = controller?.view?.findViewById(R.id.save_button)

        titleField = controller?.view?.findViewById(R.id.ct_title)
        tagsField = controller?.view?.findViewById(R.id.ct_tags_auto_complete)
        instructionsField = controller?.view?.findViewById(R.id.ct_instructions_edittext)

        warmupRecyclerview = controller?.view?.findViewById(R.id.warmup_recycler_view)
        warmupAddBtn = controller?.view?.findViewById(R.id.add_warm_up_exercise_btn)

        workoutRecyclerview = controller?.view?.findViewById(R.id.workout_recycler_view)
        workoutAddBtn = controller?.view?.findViewById(R.id.add_workout_exercise_btn)

        cooldownRecyclerview = controller?.view?.findViewById(R.id.cooldown_recycler_view)
        cooldownAddBtn = controller?.view?.findViewById(R.id.add_cooldown_exercise_btn)

        tagsRecyclerView = controller?.view?.findViewById(R.id.template_tags_recycler_view)
    }

    private fun setTheme() {
        // When no accent colour is returned, the buttons keep their layout colours.
        KIOThemeManager.shared.accentColor()?.let { color ->
            warmupAddBtn?.setTextColor(color)
            workoutAddBtn?.setTextColor(color)
            cooldownAddBtn?.setTextColor(color)

            saveBtn?.setTextColor(color)
        }
    }


    /**
     * A section gets an adapter only when its list is non-empty; for a null or empty section the
     * recycler keeps no adapter and the matching adapter field stays null.
     */
    fun setupRecyclersView() {

        val warmupExerciseList = controller?.viewModel?.currentWorkoutDay?.exercise_list?.warmup
        val workoutExerciseList = controller?.viewModel?.currentWorkoutDay?.exercise_list?.workout
        val cooldownExerciseList = controller?.viewModel?.currentWorkoutDay?.exercise_list?.cooldown

        if (!warmupExerciseList.isNullOrEmpty()) {

            // Warmup entries are groups that each hold a list, and their lists are joined in
            // order, so groups [a, b] and [c] become [a, b, c]. A null group or a null inner list
            // adds nothing.
            val flatWarmupList: ArrayList<WorkoutExercise> = arrayListOf()

            for (item in warmupExerciseList) {
                item?.list?.let { flatWarmupList.addAll(it) }
            }

            var adapter = ExerciseAdapterNew(
                null, null,
                flatWarmupList, KIOExerciseType.WARMUP.value,
                null, null, false, true, false, false
            )

            // The adapter passes itself along, so deleteExercise updates the same list that raised
            // the request.
            adapter.exerciseDeteleRequest = { mainType, mainPos, internalPos ->
                adapter?.let {
                    deleteExercise(mainType, mainPos, internalPos, it)
                }
            }

            // The section string tells the edit screen which section the exercise belongs to.
            adapter?.exerciseEditRequest = { ex, mainPos, internalPos ->
                navigateToEditExercise(ex, "addExerciseWarmup", mainPos, internalPos)
            }

            // Vertical layout, not reversed.
            warmupRecyclerview?.layoutManager = LinearLayoutManager(warmupRecyclerview?.context, RecyclerView.VERTICAL, false)
            warmupRecyclerview?.layoutManager?.isItemPrefetchEnabled = true
            warmupRecyclerview?.adapter = adapter

            // Kept in a field so the adapter can be reached after this method returns.
            warmupAdapter = adapter
        }

        if (!workoutExerciseList.isNullOrEmpty()) {

            // Unlike the warmup adapter, which gets only the flat list, this one gets only the
            // grouped list; the cooldown adapter gets both.
            var adapter = ExerciseAdapterNew(
                null, workoutExerciseList,
                null, KIOExerciseType.WORKOUT.value,
                null, null, false, true, false, false)

            adapter.exerciseDeteleRequest = { mainType, mainPos, internalPos ->
                adapter?.let {
                    // Passing true makes deleteExercise redraw the whole list instead of removing
                    // one row at internalPos.
                    deleteExercise(mainType, mainPos, internalPos, it, true)
                }
            }

            adapter?.exerciseEditRequest = { ex, mainPos, internalPos ->
                navigateToEditExercise(ex, "addExerciseWorkout", mainPos, internalPos)
            }

            workoutRecyclerview?.layoutManager = LinearLayoutManager(workoutRecyclerview?.context, RecyclerView.VERTICAL, false)
            workoutRecyclerview?.layoutManager?.isItemPrefetchEnabled = true
            workoutRecyclerview?.adapter = adapter

            workoutAdapter = adapter
        }

        if (!cooldownExerciseList.isNullOrEmpty()) {
            val flatCooldownList: ArrayList<WorkoutExercise> = arrayListOf()

            for (item in cooldownExerciseList) {
                item?.list?.let { flatCooldownList.addAll(it) }
            }

            var adapter = ExerciseAdapterNew(
                null, cooldownExerciseList, flatCooldownList,
                KIOExerciseType.COOLDOWN.value,
                null, null, false, true, false, false
            )

            adapter.exerciseDeteleRequest = { mainType, mainPos, internalPos ->
                adapter?.let {
                    deleteExercise(mainType, mainPos, internalPos, it)
                }
            }

            adapter?.exerciseEditRequest = { ex, mainPos, internalPos ->
                navigateToEditExercise(ex, "addExerciseCooldown", mainPos, internalPos)
            }

            cooldownRecyclerview?.layoutManager = LinearLayoutManager(cooldownRecyclerview?.context, RecyclerView.VERTICAL, false)
            cooldownRecyclerview?.layoutManager?.isItemPrefetchEnabled = true
            cooldownRecyclerview?.adapter = adapter

            cooldownAdapter = adapter
        }

    }

    /**
     * The day's data changes before the adapter is touched, so the refresh shows the new state.
     * Outside the workout section, a null internalPos still changes the data but leaves the shown
     * list unchanged.
     */
    fun deleteExercise(mainType: Int?, mainPos: Int?, internalPos: Int?, adapterNew: ExerciseAdapterNew, isWorkoutSection: Boolean = false) {

        EditDetailedPlanHelper.deleteExercise(controller?.viewModel?.currentWorkoutDay, mainType, mainPos, internalPos)

        if (isWorkoutSection) {
            adapterNew.notifyDataSetChanged()
        } else {
            internalPos?.let {
                adapterNew.removeExerciseSimple(it)
            }
        }
    }

    private fun navigateToEditExercise(ex: WorkoutExercise?, workoutType: String, indexMain: Int?, internalIndex: Int?) {

        val bundle = Bundle().apply {

            // The exercise is converted and then serialized with Gson; for a null exercise Gson
            // writes the text "null".
            putString("selectedExercise", Gson().toJson(ex?.convertToKIOExercise()))
            putString("exerciseSection", workoutType)
            putBoolean("directEditCall", true)
            // A missing position is sent as -1.
            putInt("mainPos", indexMain ?: -1)
            putInt("internalPos", internalIndex ?: -1)
            putBoolean("createTemplate", true)
        }

        // with(Extensions) brings getActivity and topNavController into scope. If the context,
        // activity or nav controller is null, no navigation happens.
        with(Extensions) {
            controller?.context?.getActivity()?.topNavController()
                ?.navigateTo(R.id.editExerciseInstructionsFragment, bundle, popTop = true)
        }

    }

}
