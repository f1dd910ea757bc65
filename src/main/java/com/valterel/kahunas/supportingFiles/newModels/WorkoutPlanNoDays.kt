package com.valterel.kahunas.supportingFiles.newModels

/** The program a day is logged from; its days carry only their titles. */
data class WorkoutPlanNoDays(
    var uuid: String? = null,
    var title: String? = null,
    var type: Type? = null,
    var workout_days: List<WorkoutDay?>? = null
)
