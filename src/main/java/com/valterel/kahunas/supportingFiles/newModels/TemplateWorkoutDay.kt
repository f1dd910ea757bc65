package com.valterel.kahunas.supportingFiles.newModels

/** One saved workout with its exercises. */
data class TemplateWorkoutDay(
    val workout_day: WorkoutDay? = null
)
