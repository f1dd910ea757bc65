/*
 * Passes each result of the instructions editor on to the fragment's provider, which owns the
 * workout data.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.createTemplate

import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditInstructionsListener

/** Applies the instructions edited for one row of the saved workout. */
class InstructionsListener(private val fragment: CreateWorkoutTemplate) : EditInstructionsListener {
    override fun onGotNewInstructions(exercise: KIOExercise?, section: String?, mainPos: Int?, internalPos: Int?) {
        // The arguments are reordered here so that section goes last. A null provider drops the
        // result.
        fragment.provider?.addNewInstructions(exercise, mainPos, internalPos, section)
    }
}
