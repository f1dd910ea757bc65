/*
 * Holds one exercise record and converts it into a WorkoutExercise. Every field is nullable and
 * defaults to null, so any subset of values can build an instance. The conversion copies the
 * exercise's own values across and fills every slot it has no value for with null, 0, a new empty
 * Boolean list or false.
 */
package com.valterel.kahunas.supportingFiles.newModels

/**
 * As a data class, equals, hashCode and copy cover all 22 properties, and none of them can be
 * reassigned.
 */
data class Exercise(
    val circuit_uuid: String? = null,
    val created_at: String? = null,
    val distance: String? = null,
    val distance_unit: String? = null,
    val exercise_name: String? = null,
    val exercise_type: Int? = null,
    val exercise_uuid: String? = null,
    val heart_rate: String? = null,
    val intensity: String? = null,
    val is_media_changed: Int? = null,
    val kcal: String? = null,
    val media: List<Media>? = null,
    val notes: String? = null,
    val reps: String? = null,
    val rest_period: Long? = null,
    val rir: String? = null,
    val rpe_rating: String? = null,
    val sets: String? = null,
    val tempo: String? = null,
    val time_period: Int? = null,
    val updated_at: String? = null,
    val uuid: String? = null
){
    /**
     * Arguments are matched by position alone. If WorkoutExercise's parameters are reordered in a
     * way that keeps compatible types, values move into the wrong slots without a compile error.
     * The two lists are created anew on each call.
     */
    fun exerciseToWorkoutExercise():WorkoutExercise{
        // Positional call: the exercise name fills both the name and the title slot
        return WorkoutExercise(
            emptyList(),
            this.circuit_uuid,
            this.created_at,
            this.distance,
            this.distance_unit,
            this.exercise_name,
            null,
            this.exercise_type,
            this.exercise_uuid,
            null,
            this.heart_rate,
            null,
            this.intensity,
            null,
            this.is_media_changed,
            this.kcal,
            this.media,
            this.exercise_name,
            this.notes,
            null,
            null,
            this.reps,
            this.rest_period,
            this.time_period,
            this.rir,
            this.rpe_rating,
            this.sets,
            null,
            this.tempo,
            null,
            this.updated_at,
            this.uuid,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            0,
            ArrayList<Boolean>(),
            null,
            null,
            false
            )
    }
}
