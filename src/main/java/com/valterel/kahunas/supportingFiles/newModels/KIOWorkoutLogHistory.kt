/*
 * Holds one logged workout's ids, names and creation time; every field is nullable and defaults to
 * null.
 */
package com.valterel.kahunas.supportingFiles.newModels

data class KIOWorkoutLogHistory(
    val logid: String? = null,
    val user_uuid: String? = null,
    val workout_uuid: String? = null,
    val workout_name: String? = null,
    val plan_uuid: String? = null,
    val workoutplan_name: String? = null,
    var created_at: String? = null
)
