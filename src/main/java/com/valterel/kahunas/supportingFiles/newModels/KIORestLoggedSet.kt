package com.valterel.kahunas.supportingFiles.newModels

/** One set of an exercise as logged through the old API. */
data class KIORestLoggedSet(
    var set_number: Int? = null,
    var weight: String? = null,
    var reps: String? = null,
    var rpe: String? = null,
    var createdAt: String? = null
)
