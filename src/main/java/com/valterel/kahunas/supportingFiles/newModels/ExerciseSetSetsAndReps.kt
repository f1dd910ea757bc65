package com.valterel.kahunas.supportingFiles.newModels

/** One set row of a sets-and-reps exercise while it is logged; is_logged is 1 once done. */
data class ExerciseSetSetsAndReps(
    var weight: String? = null,
    var reps: String? = null,
    var rir: String? = null,
    var rpe: String? = null,
    var rpe_rating: String? = null,
    var is_logged: Int? = null
)
