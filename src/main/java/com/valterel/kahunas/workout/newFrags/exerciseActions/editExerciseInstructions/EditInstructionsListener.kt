package com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions

import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.WorkoutCircuit
import com.valterel.kahunas.supportingFiles.newModels.WorkoutSubExercise

/**
 * Receives an exercise whose instructions were edited. The instructions screen calls
 * onGotNewInstructions with the section and positions it was opened for.
 */
interface EditInstructionsListener {
    fun onGotNewInstructions(exercise: KIOExercise?, section: String?, mainPos: Int?, internalPos: Int?) {}

    fun insrtuctionsChanged(singleExercise: WorkoutSubExercise?, circuit: WorkoutCircuit?, plannedExerciseId: Int) {}
}
