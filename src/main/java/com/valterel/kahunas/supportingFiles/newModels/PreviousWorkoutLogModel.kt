package com.valterel.kahunas.supportingFiles.newModels

/**
 * The previous log of a workout day: per exercise, the weights, reps and RPE of each set
 * (index 0 is set 1), and the exercise's logged sets as the day's previous log reads them.
 */
data class PreviousWorkoutLogModel(
    val meta: Meta? = null,
    val data: List<Item>? = null
) {
    data class Meta(
        val dataSize: Int? = null
    )

    data class Item(
        val exerciseArray: List<String>? = null,
        val weightArray: List<String>? = null,
        val repsArray: List<String>? = null,
        val rpeArray: List<String>? = null,
        val workout_exercise_uuid: String? = null,
        val logged_data: List<KIOLoggedSet>? = null
    )
}
