package com.valterel.kahunas.supportingFiles.newModels

/** A page of workout programs. */
data class KIOWorkoutProgramsList(
    val workout_plan: List<SingleWorkoutPlan>? = null,
    val pagination: KIOPaginationNew? = null
)
