/*
 * Holds the day being reordered, so it survives view recreation, and a weight unit value.
 */
package com.valterel.kahunas.workout.newFrags.exerciseActions.reorderExercises

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay

class ReorderExercisesNewViewModel : ViewModel() {
    var currentWorkoutDay: WorkoutDay? = null
    var defaultWeightUnitForClient: Int? = null
}
