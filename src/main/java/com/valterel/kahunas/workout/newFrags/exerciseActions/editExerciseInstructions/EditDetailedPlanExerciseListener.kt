package com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions

import com.valterel.kahunas.supportingFiles.model.ExerciseCircuit
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.WorkoutCircuit

/**
 * Receives the exercises picked in the exercise sheet or configured in the instructions screen.
 * The pickers call the first three; each host overrides what it handles.
 */
interface EditDetailedPlanExerciseListener {
    fun addSingleExercise(exercise: KIOExercise?, section: String?) {}
    fun addMultipleExercises(exercise: KIOExercise?) {}
    fun addMultipleExercisesToDay() {}

    fun exercisesAdded(weekIndex: Int, dayIndex: Int, exerciseCircuit: ExerciseCircuit?) {}
    fun exercisesCleared() {}
    fun weekCycleAdded(exerciseCircuit: WorkoutCircuit?, weekIndex: Int, sType: String?) {}
    fun clearExercises() {}
}
