package com.valterel.kahunas.supportingFiles.logWorkoutNew

import com.valterel.kahunas.supportingFiles.newModels.ExerciseSetSetsAndReps
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay

object LogDataHelper {
    /**
     * Copies the day's logged rows (kiorest_logged_exercise, by set number) into the set rows that
     * the log screen edits, filling only empty fields, so values typed since are kept; and links
     * each exercise to its part of the day's previous log.
     */
    fun mapWorkoutDayLoggedData(day: WorkoutDay?) {
        val lists = day?.exercise_list ?: return
        listOfNotNull(lists.warmup, lists.workout, lists.cooldown).flatten()
            .onEach { it.settingWorkoutExercisePrevLog(day.prevWorkoutLog) }
            .flatMap { it.list.orEmpty() }
            .forEach { exercise ->
                exercise.kiorest_logged_exercise?.forEach { row ->
                    val number = row?.set_number ?: return@forEach
                    if (number < 1) return@forEach
                    val sets = exercise.workoutLoggedSets ?: ArrayList<ExerciseSetSetsAndReps?>().also { exercise.workoutLoggedSets = it }
                    while (sets.size < number) sets.add(ExerciseSetSetsAndReps(is_logged = 0))
                    val set = sets[number - 1] ?: ExerciseSetSetsAndReps(is_logged = 0).also { sets[number - 1] = it }
                    if (set.weight.isNullOrEmpty()) set.weight = row.weight
                    if (set.reps.isNullOrEmpty()) set.reps = row.reps
                    if (set.rpe.isNullOrEmpty()) set.rpe = row.rpe
                }
            }
    }
}
