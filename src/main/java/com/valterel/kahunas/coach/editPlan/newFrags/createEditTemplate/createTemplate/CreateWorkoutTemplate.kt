/*
 * Builds the create-or-edit workout template screen. When the view is created, it fills a view
 * model from the fragment arguments and then hands the fragment and view model to a provider. When
 * the fragment attaches, it also registers a listener that gives exercise-sheet and
 * instruction-edit fragments callbacks bound to this fragment.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.createTemplate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.exercises.ExercisesBottomSheet
import com.valterel.kahunas.supportingFiles.Extensions.addFragmentOnAttachListenerWhileAlive
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditExerciseInstructionsFragment
import com.google.gson.Gson

class CreateWorkoutTemplate : Fragment() {


    var provider: CreateWorkoutTemplateProvider? = null
    var viewModel: CreateWorkoutTemplateViewModel? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The two checks are separate ifs, so each matching fragment type gets its own callbacks
        // from this one listener.
        addFragmentOnAttachListenerWhileAlive { _, fragment ->
            if(fragment is ExercisesBottomSheet){
                fragment.addExerciseCallback = ExerciseListenerForExercises(this)
            }
            if(fragment is EditExerciseInstructionsFragment){
                fragment.addExerciseCallback = ExerciseListenerForInstructions(this)
                fragment.editInstructonsCallback = InstructionsListener(this)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_workout_template, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(CreateWorkoutTemplateViewModel::class.java)
        // Arguments are read only while the view model holds no day. A view model that survives
        // view recreation therefore keeps the day being edited instead of reloading the original
        // arguments.
        if(viewModel?.currentWorkoutDay == null) {
            arguments?.let {
                // getBoolean returns false for a missing key, so a bundle without "editRequest" is
                // treated as a create request and starts from a blank WorkoutDay.
                viewModel?.isEditRequest = it.getBoolean("editRequest")
                if (viewModel?.isEditRequest == false) {
                    viewModel?.currentWorkoutDay = WorkoutDay()
                }
            }

            arguments?.let {
                viewModel?.gotTemplate = it.getBoolean("gotTemplate")
            }

            arguments?.let {
                val gson = Gson()
                // When a "currentTemplate" JSON is present, it replaces the blank day even on a
                // create request. JSON that Gson cannot parse throws here.
                if (it.getString("currentTemplate") != null) {
                    viewModel?.currentWorkoutDay = gson.fromJson(
                        it.getString("currentTemplate"), WorkoutDay::class.java
                    )
                }
            }

            arguments?.let {
                if (it.getString("uuid") != null) {
                    viewModel?.editPlanUUID = it.getString("uuid")
                }
            }
        }
        // The provider is rebuilt on every view creation, including when argument parsing was
        // skipped.
        provider = CreateWorkoutTemplateProvider(this,viewModel)
    }
}
