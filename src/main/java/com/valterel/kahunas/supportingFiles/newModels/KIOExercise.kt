package com.valterel.kahunas.supportingFiles.newModels

/**
 * An exercise of the coach's exercise library, with the instructions it is added with
 * (exercise_type is a KIOSingleExerciseType value). isAddedToList is screen state of the picker.
 */
data class KIOExercise(
    var uuid: String? = null,
    var title: String? = null,
    var exercise_type: Int? = null,
    var notes: String? = null,
    var sets: String? = null,
    var reps: String? = null,
    var rir: String? = null,
    var rpe_rating: String? = null,
    var rest_period: Int? = null,
    var intensity: String? = null,
    var tempo: String? = null,
    var time_period: Int? = null,
    var heart_rate: String? = null,
    var kcal: String? = null,
    var distance: String? = null,
    var distance_unit: String? = null,
    var tags: List<String?>? = null,
    var media: List<Media?>? = null,
    var bodypart: List<ExerciseBodyPart?>? = null,
    var isAddedToList: Boolean? = null
) {

    /** A new exercise of a workout day with these instructions. */
    fun exerciseToWorkoutExercise(): WorkoutExercise {
        return WorkoutExercise(
            bodypart = bodypart,
            distance = distance,
            distance_unit = distance_unit,
            exercise_name = title,
            exercise_type = exercise_type,
            exercise_uuid = uuid,
            heart_rate = heart_rate,
            intensity = intensity,
            kcal = kcal,
            media = media?.filterNotNull(),
            title = title,
            notes = notes,
            tags = tags?.filterNotNull(),
            reps = reps,
            rest_period = rest_period?.toLong(),
            time_period = time_period,
            rir = rir,
            rpe_rating = rpe_rating,
            sets = sets,
            tempo = tempo
        )
    }
}
