package com.valterel.kahunas.supportingFiles.newModels

import com.valterel.kahunas.workout.newFrags.achievements.AchievementInfo

/**
 * One exercise of a workout day (an element of Workout.list): the coach's instructions, and while
 * the day is logged, the sets the user logs (workoutLoggedSets), the previous log and any new
 * records. Exercise.exerciseToWorkoutExercise builds it positionally, so the order of the first 55
 * parameters is fixed.
 */
data class WorkoutExercise(
    var bodypart: List<ExerciseBodyPart?>? = null,
    var circuit_uuid: String? = null,
    var created_at: String? = null,
    var distance: String? = null,
    var distance_unit: String? = null,
    var exercise_name: String? = null,
    var circuit_detail: CircuitDetail? = null,
    var exercise_type: Int? = null,
    var exercise_uuid: String? = null,
    var id: Int? = null,
    var heart_rate: String? = null,
    var workout_uuid: String? = null,
    var intensity: String? = null,
    var is_logged: Int? = null,
    var is_media_changed: Int? = null,
    var kcal: String? = null,
    var media: List<Media>? = null,
    var title: String? = null,
    var notes: String? = null,
    var sort_order: Int? = null,
    var tags: List<String>? = null,
    var reps: String? = null,
    var rest_period: Long? = null,
    var time_period: Int? = null,
    var rir: String? = null,
    var rpe_rating: String? = null,
    var sets: String? = null,
    var weight: String? = null,
    var tempo: String? = null,
    var superset_uuid: String? = null,
    var updated_at: String? = null,
    var uuid: String? = null,
    var kiorest_logged_exercise: ArrayList<KIORestLoggedSet?>? = null,
    var logged_item_workout: KIOPrevWorkoutLogItem? = null,
    var prev_logged_data: KIOPrevWorkoutLogItem? = null,
    var weight_unit: Int? = null,
    var weightUnit: String? = null,
    var myNotes: String? = null,
    var logged_reps: String? = null,
    var logged_distance: String? = null,
    var logged_distance_unit: String? = null,
    var logged_kcal: String? = null,
    var logged_time: Int? = null,
    var logged_heart_rate: String? = null,
    var logged_rpe: String? = null,
    var logged_weight: String? = null,
    var logged_at: String? = null,
    var group_type: String? = null,
    var workout_day_uuid: String? = null,
    var workout_plan_uuid: String? = null,
    var completed_rounds: Int? = 0,
    var isCheckedList: ArrayList<Boolean>? = null,
    var workoutLoggedSets: ArrayList<ExerciseSetSetsAndReps?>? = null,
    var new_achievements_list: ArrayList<AchievementInfo>? = null,
    var isUserNotesAdded: Boolean = false,
    var isNeedRest: Boolean = true
) {

    /**
     * Gives isCheckedList one entry per circuit round (circuit_detail.rounds); entries added here
     * are checked when the logged workout being edited has that round logged.
     */
    fun populateIsCheckedListFromEdit() {
        val rounds = circuit_detail?.rounds?.toIntOrNull() ?: 0
        val list = isCheckedList ?: ArrayList<Boolean>().also { isCheckedList = it }
        val logged = logged_item_workout?.logged_data
        while (list.size < rounds) {
            list.add(logged?.getOrNull(list.size)?.is_logged == 1)
        }
    }

    /** The library exercise with these instructions, for the instructions editor. */
    fun convertToKIOExercise(): KIOExercise {
        return KIOExercise(
            uuid = exercise_uuid,
            title = title ?: exercise_name,
            exercise_type = exercise_type,
            notes = notes,
            sets = sets,
            reps = reps,
            rir = rir,
            rpe_rating = rpe_rating,
            rest_period = rest_period?.toInt(),
            intensity = intensity,
            tempo = tempo,
            time_period = time_period,
            heart_rate = heart_rate,
            kcal = kcal,
            distance = distance,
            distance_unit = distance_unit,
            tags = tags,
            media = media,
            bodypart = bodypart
        )
    }
}
