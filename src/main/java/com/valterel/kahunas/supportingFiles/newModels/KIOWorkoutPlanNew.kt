package com.valterel.kahunas.supportingFiles.newModels

/**
 * A workout program as the API returns it. default_weight_unit is the weight unit chosen for the
 * client (0 kg, 1 lbs).
 */
data class KIOWorkoutPlanNew(
    var workout_plan: WorkoutPlan? = null,
    var default_weight_unit: Int? = null
) {
    /** Gives every exercise without a weight unit the default one. */
    fun setDefaultWeightUnit() {
        val unit = default_weight_unit ?: return
        workout_plan?.workout_days?.forEach { day ->
            val lists = day.exercise_list ?: return@forEach
            listOfNotNull(lists.warmup, lists.workout, lists.cooldown).flatten().forEach { group ->
                group.list?.forEach { exercise ->
                    if (exercise.weight_unit == null) {
                        exercise.weight_unit = unit
                        exercise.weightUnit = if (unit == 1) "lbs" else "kg"
                    }
                }
            }
        }
    }
}
