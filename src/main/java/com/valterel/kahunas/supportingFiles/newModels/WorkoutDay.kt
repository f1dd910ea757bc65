package com.valterel.kahunas.supportingFiles.newModels

/**
 * One day of a workout program, a saved workout, or a logged workout (logid, log_date,
 * total_time in minutes, difficulty_level and notes are set when it was logged).
 */
data class WorkoutDay(
    var uuid: String? = null,
    var title: String? = null,
    var additional_note: String? = null,
    var tags: List<String>? = null,
    var is_restday: Int? = null,
    var exercise_list: ExerciseList? = null,
    var prevWorkoutLog: KIOPrevWorkoutLog? = null,
    var logid: String? = null,
    var workout_uuid: String? = null,
    var user_uuid: String? = null,
    var log_date: String? = null,
    var total_time: Int? = null,
    var difficulty_level: Int? = null,
    var notes: String? = null,
    /** Days of the old week-based editor; never sent or received. */
    @Transient val training_days: List<WorkoutTrainingDay> = emptyList()
) {
    /** The number of exercises in the three sections. */
    val noOfExercises: Int
        get() = listOfNotNull(exercise_list?.warmup, exercise_list?.workout, exercise_list?.cooldown)
            .sumOf { groups -> groups.sumOf { it.list?.size ?: 0 } }
}
