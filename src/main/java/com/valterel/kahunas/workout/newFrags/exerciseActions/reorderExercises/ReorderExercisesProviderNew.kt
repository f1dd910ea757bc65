/*
 * Connects the reorder screen's presenter to its view model: on construction it gives the
 * presenter the current workout day and sets up both header buttons. Save serialises that day with
 * Gson, passes the JSON to the fragment's drag callback, then pops the back stack. Back only pops.
 */
package com.valterel.kahunas.workout.newFrags.exerciseActions.reorderExercises

import androidx.navigation.fragment.findNavController
import com.valterel.kahunas.supportingFiles.Extensions

class ReorderExercisesProviderNew(
    var controller: ReorderExercisesFragmentNew?,
    var viewModel: ReorderExercisesNewViewModel?
) {

    var presenter: ReorderExercisesPresenterNew? = ReorderExercisesPresenterNew(controller)

    /**
     * The presenter field is declared above this block, so it is already built from the controller
     * when these two calls run.
     */
    init {
        initTargets()
        loadData()
    }

    private fun initTargets() {
        presenter?.saveButton?.setOnClickListener {
            val data = Extensions.getGsonWithNumberPolicy().toJson(viewModel?.currentWorkoutDay)
            controller?.fragmentDragCallback?.onGotDragData(data)
            controller?.findNavController()?.popBackStack()
        }
        presenter?.headerBackButton?.setOnClickListener {
            controller?.findNavController()?.popBackStack()
        }
    }

    private fun loadData() {
        presenter?.setAllWorkoutData(viewModel?.currentWorkoutDay)
    }

}
