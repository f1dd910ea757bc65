package com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions

import com.valterel.kahunas.supportingFiles.newModels.CircuitDetail
import com.valterel.kahunas.supportingFiles.newModels.WorkoutCircuit

/**
 * Receives a circuit's edited title, notes, rounds and rest. The instructions screen calls
 * onGotNewCircuitInstructions with the circuit's position in the day.
 */
interface EditCircuitInstructionsCallback {
    fun onGotNewCircuitInstructions(details: CircuitDetail?, mainPos: Int?) {}

    fun instructionsChanged(workoutCircuit: WorkoutCircuit?, plannedExerciseId: Int) {}
}
