package com.valterel.kahunas.supportingFiles.newModels

/** The copy made of a program. */
data class ReplicateWorkoutProgram(
    val plan_uuid: String? = null,
    val workout_plan: SingleWorkoutPlan? = null
)
