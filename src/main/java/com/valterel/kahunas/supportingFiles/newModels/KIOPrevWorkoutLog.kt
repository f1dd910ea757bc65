package com.valterel.kahunas.supportingFiles.newModels

/** The last log of a workout day: one item per logged exercise. */
class KIOPrevWorkoutLog : ArrayList<KIOPrevWorkoutLogItem>()

/** The logged sets of one exercise of a workout day. */
data class KIOPrevWorkoutLogItem(
    var workout_exercise_uuid: String? = null,
    var logged_data: List<KIOLoggedSet>? = null
)

/** One logged set; sets is its number (1 for the first set). */
data class KIOLoggedSet(
    var sets: Int? = null,
    var weight: Float? = null,
    var reps: String? = null,
    var rir: String? = null,
    var rpe_rating: String? = null,
    var weight_unit: Int? = null,
    var is_logged: Int? = null,
    var user_notes: String? = null
)
