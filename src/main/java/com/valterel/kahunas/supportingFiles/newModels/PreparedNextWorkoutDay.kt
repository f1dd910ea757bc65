package com.valterel.kahunas.supportingFiles.newModels

/** The day of a program to log next, saved per program after a workout is logged. */
data class PreparedNextWorkoutDay(
    val planUuid: String? = null,
    val dayName: String? = null,
    val planDaysPosition: Int? = null
)
