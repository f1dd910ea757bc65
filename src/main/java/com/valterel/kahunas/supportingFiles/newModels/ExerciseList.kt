package com.valterel.kahunas.supportingFiles.newModels

/**
 * The exercises of a workout day in its three sections, each a list of groups (Workout). While a
 * day is logged, the logged lists mirror the groups (new group lists holding the same exercises),
 * and deletes and swaps are applied to both. They are not saved with the day: logDict builds them
 * again from the sections when they are missing.
 */
data class ExerciseList(
    var cooldown: ArrayList<Workout>? = null,
    var warmup: ArrayList<Workout>? = null,
    var workout: ArrayList<Workout>? = null,
    @Transient var loggedCooldown: ArrayList<Workout>? = null,
    @Transient var loggedWarmup: ArrayList<Workout>? = null,
    @Transient var loggedWorkout: ArrayList<Workout>? = null
) {

    /**
     * The log sent when a workout is completed: per section, one entry per exercise with its
     * sets (set numbers from 1).
     */
    val logDict: Map<String, List<KIOLoggedExercise>>
        get() {
            if (loggedWarmup == null || loggedCooldown == null) prepareLoggedExerciseListSimple()
            if (loggedWorkout == null) prepareLoggedExerciseList()
            return mapOf(
                "warmup" to logEntries(loggedWarmup),
                "workout" to logEntries(loggedWorkout),
                "cooldown" to logEntries(loggedCooldown)
            )
        }

    fun clearAllLoggedLists() {
        loggedWarmup = null
        loggedWorkout = null
        loggedCooldown = null
    }

    /** Mirrors the warm-up and cool-down sections. */
    fun prepareLoggedExerciseListSimple() {
        loggedWarmup = mirror(warmup)
        loggedCooldown = mirror(cooldown)
    }

    /** Mirrors the workout section. */
    fun prepareLoggedExerciseList() {
        loggedWorkout = mirror(workout)
    }

    fun swapWarmupExercise(ex: WorkoutExercise, innerPosition: Int) {
        loggedWarmup?.getOrNull(innerPosition)?.list?.set(0, ex)
    }

    fun swapWorkoutExercise(ex: WorkoutExercise, mainPosition: Int, innerPosition: Int) {
        loggedWorkout?.getOrNull(mainPosition)?.list?.set(innerPosition, ex)
    }

    fun swapCooldownExercise(ex: WorkoutExercise, innerPosition: Int) {
        loggedCooldown?.getOrNull(innerPosition)?.list?.set(0, ex)
    }

    /**
     * Removes from the logged lists what was removed from a section: in warm-up and cool-down the
     * group at innerPosition; in the workout section one exercise of the superset at mainPosition
     * (the group goes when it is left empty), or the whole group when it is no superset or
     * wholeGroup is set.
     */
    fun deleteLoggedExercise(
        type: Int?,
        mainPosition: Int?,
        innerPosition: Int?,
        isSuperset: Boolean = false,
        wholeGroup: Boolean = false
    ) {
        when (type) {
            KIOExerciseType.WARMUP.value -> innerPosition?.let { removeGroup(loggedWarmup, it) }
            KIOExerciseType.COOLDOWN.value -> innerPosition?.let { removeGroup(loggedCooldown, it) }
            KIOExerciseType.WORKOUT.value -> {
                val groups = loggedWorkout ?: return
                val main = mainPosition ?: return
                val group = groups.getOrNull(main) ?: return
                if (isSuperset && !wholeGroup && innerPosition != null) {
                    val list = group.list
                    if (list != null && innerPosition in list.indices) list.removeAt(innerPosition)
                    if (list.isNullOrEmpty()) groups.removeAt(main)
                } else {
                    groups.removeAt(main)
                }
            }
        }
    }

    private fun removeGroup(groups: ArrayList<Workout>?, position: Int) {
        if (groups != null && position in groups.indices) groups.removeAt(position)
    }

    private fun mirror(groups: ArrayList<Workout>?): ArrayList<Workout> =
        ArrayList(groups.orEmpty().map { Workout(ArrayList(it.list.orEmpty()), it.type) })

    private fun logEntries(groups: List<Workout>?): List<KIOLoggedExercise> =
        groups.orEmpty().flatMap { group ->
            group.list.orEmpty().map { exercise ->
                KIOLoggedExercise(
                    workout_exercise_uuid = exercise.uuid,
                    exercise_uuid = exercise.exercise_uuid,
                    exercise_type = exercise.exercise_type,
                    group_type = group.type,
                    logged_data = exercise.workoutLoggedSets.orEmpty().mapIndexed { index, set ->
                        KIOLoggedSet(
                            sets = index + 1,
                            weight = set?.weight?.toFloatOrNull(),
                            reps = set?.reps,
                            rir = set?.rir,
                            rpe_rating = set?.rpe_rating ?: set?.rpe,
                            weight_unit = exercise.weight_unit,
                            is_logged = set?.is_logged ?: 0,
                            user_notes = exercise.myNotes
                        )
                    }
                )
            }
        }
}

/** One exercise of a completed workout as sent to the server. */
data class KIOLoggedExercise(
    val workout_exercise_uuid: String? = null,
    val exercise_uuid: String? = null,
    val exercise_type: Int? = null,
    val group_type: String? = null,
    val logged_data: List<KIOLoggedSet>? = null
)
