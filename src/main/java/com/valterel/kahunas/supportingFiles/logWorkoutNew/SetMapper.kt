package com.valterel.kahunas.supportingFiles.logWorkoutNew

import com.google.gson.Gson
import com.valterel.kahunas.supportingFiles.newModels.ExerciseSetSetsAndReps

object SetMapper {
    /**
     * The set row behind an entry of WorkoutExercise.workoutLoggedSets: the row itself, or one
     * read from an untyped (JSON map) entry.
     */
    fun getExcerciseSetSetsAndReps(set: Any?): ExerciseSetSetsAndReps? = when (set) {
        null -> null
        is ExerciseSetSetsAndReps -> set
        else -> Gson().run { fromJson(toJsonTree(set), ExerciseSetSetsAndReps::class.java) }
    }
}
