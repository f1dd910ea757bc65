package com.valterel.kahunas.supportingFiles.newModels

/** A single exercise of the old editor; exercise_cat names its kind (e.g. "circuit"). */
class WorkoutSubExercise(
    id: Int? = null,
    var exercise_cat: String? = null,
    var exercise_instructions: ExerciseInstructions? = null
) : WorkoutExerciseGroup(id)
