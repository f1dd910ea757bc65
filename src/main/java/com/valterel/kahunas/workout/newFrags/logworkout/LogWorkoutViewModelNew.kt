package com.valterel.kahunas.workout.newFrags.logworkout

import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.toShortStringTwoPlaces
import com.valterel.kahunas.supportingFiles.newModels.ExerciseSetSetsAndReps
import com.valterel.kahunas.supportingFiles.newModels.KIOLoggedSet
import com.valterel.kahunas.supportingFiles.newModels.KIOPrevWorkoutLogItem
import com.valterel.kahunas.supportingFiles.newModels.KIORestLoggedSet
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlanNoDays
import org.joda.time.DateTime

/**
 * The workout being logged: the day (its exercises carry the set rows), the plan it belongs to,
 * and the log's date and time (local, "yyyy-MM-dd HH:mm:ss" and "HH:mm").
 */
class LogWorkoutViewModelNew : ViewModel() {
    var currentWorkoutPlan: WorkoutPlanNoDays? = null
    var currentWorkoutDay: WorkoutDay? = null
    var loggingEmptySimplePlan: Boolean = false
    var totalDaysSize: Int? = null
    var dayPosition: Int? = null
    var resumingFromNotification: Boolean = false
    var havePreviousLoggedData: Boolean = false
    var selectedDate: String? = DateTime.now().toString(DATE_FORMAT)
    var selectedTime: String? = DateTime.now().toString("HH:mm")

    private fun exercises(): List<WorkoutExercise> = currentWorkoutDay?.exercise_list?.let {
        listOfNotNull(it.warmup, it.workout, it.cooldown).flatten().flatMap { group -> group.list.orEmpty() }
    }.orEmpty()

    /** A new log: every exercise gets as many empty sets as the coach prescribed (at least one). */
    fun addDefaultSets() {
        exercises().forEach { addDefaultSetForNewExercise(it) }
    }

    /**
     * Gives the exercise its empty set rows, the logged rows (by set number) that the previous
     * log fills in, and its logged item.
     */
    fun addDefaultSetForNewExercise(ex: WorkoutExercise) {
        if (ex.workoutLoggedSets.isNullOrEmpty()) {
            val count = (ex.circuit_detail?.rounds ?: ex.sets)?.trim()?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            ex.workoutLoggedSets = ArrayList((1..count).map { ExerciseSetSetsAndReps(is_logged = 0) })
        }
        val count = ex.workoutLoggedSets?.size ?: 0
        if (ex.kiorest_logged_exercise.isNullOrEmpty()) {
            ex.kiorest_logged_exercise = ArrayList((1..count).map { KIORestLoggedSet(set_number = it) })
        }
        if (ex.logged_item_workout == null) {
            ex.logged_item_workout = KIOPrevWorkoutLogItem(ex.uuid, (1..count).map { KIOLoggedSet(sets = it, is_logged = 0) })
        }
        // An exercise added while logging is not in the mirrored logged lists; they are built
        // again from the sections when the log is sent.
        currentWorkoutDay?.exercise_list?.clearAllLoggedLists()
    }

    /** Editing a logged workout: its logged sets become the set rows. */
    fun convertDataInModel() {
        exercises().forEach { ex ->
            val logged = ex.logged_item_workout?.logged_data
            if (!logged.isNullOrEmpty() && ex.workoutLoggedSets.isNullOrEmpty()) {
                ex.workoutLoggedSets = ArrayList(logged.map {
                    ExerciseSetSetsAndReps(
                        weight = it.weight?.toShortStringTwoPlaces(), reps = it.reps, rir = it.rir,
                        rpe = it.rpe_rating, rpe_rating = it.rpe_rating, is_logged = it.is_logged
                    )
                })
                if (ex.weight_unit == null) ex.weight_unit = logged.firstOrNull()?.weight_unit
            }
            addDefaultSetForNewExercise(ex)
        }
    }

    /** Without a day or plan in the arguments, the workout in progress that was saved is taken up. */
    fun fetchData() {
        val data = DataManager.shared
        currentWorkoutDay = data.getSavedString("active_currentworkoutday")
            ?.let { Extensions.getGsonWithNumberPolicy().fromJson(it, WorkoutDay::class.java) }
        currentWorkoutPlan = data.getSavedString("active_currentworkoutplan")
            ?.let { Extensions.getGsonWithNumberPolicy().fromJson(it, WorkoutPlanNoDays::class.java) }
        loggingEmptySimplePlan = data.getSavedString("active_is_simple_plan") == "true"
        data.getSavedString("active_totalDaysSize")?.toIntOrNull()?.let { totalDaysSize = it }
        data.getSavedString("active_dayPosition")?.toIntOrNull()?.let { dayPosition = it }
    }

    /**
     * The log's date and time: those of the logged workout being edited (stored in UTC), or now.
     */
    fun setDataEndTime() {
        val logDate = currentWorkoutDay?.log_date
        val local = if (LogWorkoutFragmentNew.isLoggedWorkout && logDate != null)
            Extensions.createDateFromUTC(logDate, DATE_FORMAT) else null
        selectedDate = local ?: DateTime.now().toString(DATE_FORMAT)
        selectedTime = selectedDate?.substring(11, 16)
    }

    /** Keeps the workout in progress, so it can be taken up again (same keys as the provider). */
    fun saveData() {
        val gson = Extensions.getGsonWithNumberPolicy()
        val data = DataManager.shared
        data.saveString(loggingEmptySimplePlan.toString(), "active_is_simple_plan")
        data.saveString(gson.toJson(currentWorkoutDay, object : TypeToken<WorkoutDay>() {}.type), "active_currentworkoutday")
        data.saveString(gson.toJson(currentWorkoutPlan, object : TypeToken<WorkoutPlanNoDays>() {}.type), "active_currentworkoutplan")
        totalDaysSize?.let { data.saveString(it.toString(), "active_totalDaysSize") }
        dayPosition?.let { data.saveString(it.toString(), "active_dayPosition") }
    }

    companion object {
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        /** Forgets the workout in progress. */
        fun clearScreenCache() {
            listOf("active_is_simple_plan", "active_currentworkoutday", "active_currentworkoutplan",
                "active_totalDaysSize", "active_dayPosition").forEach { DataManager.shared.deleteSavedString(it) }
        }
    }
}
