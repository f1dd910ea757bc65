package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.workoutDay.EditWorkoutDayFragmentNew
import com.valterel.kahunas.supportingFiles.newModels.Circuit
import com.valterel.kahunas.supportingFiles.newModels.CircuitDetail
import com.valterel.kahunas.supportingFiles.newModels.ExerciseList
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseGroupTypeStr
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutPlanNew
import com.valterel.kahunas.supportingFiles.newModels.Workout
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Edits a workout day in place: its warmup, workout and cooldown sections are lists of groups
 * (Workout), each a single exercise, a superset or a circuit. Also builds the JSON the server
 * takes for a program and for a saved workout.
 */
object EditDetailedPlanHelper {

    private const val SUPERSET = "superset"
    private const val CIRCUIT = "circuit"

    fun addExerciseInCurrentDay(day: WorkoutDay?, exercise: KIOExercise, section: String?) {
        val type = when (section) {
            EditWorkoutDayFragmentNew.RESULT_FROM_ADD_EXERCISE_WARMUP -> KIOExerciseType.WARMUP.value
            EditWorkoutDayFragmentNew.RESULT_FROM_ADD_EXERCISE_COOLDOWN -> KIOExerciseType.COOLDOWN.value
            else -> KIOExerciseType.WORKOUT.value
        }
        day ?: return
        sectionOf(day, type).add(Workout(convertListToWorkoutExercisesList(listOf(exercise)), KIOExerciseGroupTypeStr.NORMAL.value))
    }

    fun addSupersetInCurrentDay(day: WorkoutDay?, exercises: ArrayList<KIOExercise>?) {
        val list = convertListToWorkoutExercisesList(exercises)
        if (day == null || list.isEmpty()) return
        val type = if (list.size > 1) SUPERSET else KIOExerciseGroupTypeStr.NORMAL.value
        sectionOf(day, KIOExerciseType.WORKOUT.value).add(Workout(list, type))
    }

    /** Adds a circuit of the library as one group; every exercise carries the circuit's details. */
    fun addCircuitInCurrentDay(day: WorkoutDay?, circuit: Circuit) {
        day ?: return
        val detail = CircuitDetail(circuit.notes, circuit.rest_period, circuit.rounds, circuit.tagsList, circuit.title, circuit.uuid)
        val list = circuit.exercises.orEmpty().mapTo(ArrayList()) { it.exerciseToWorkoutExercise().apply { circuit_detail = detail } }
        if (list.isNotEmpty()) sectionOf(day, KIOExerciseType.WORKOUT.value).add(Workout(list, CIRCUIT))
    }

    fun addTemplateToWorkoutPlan(plan: KIOWorkoutPlanNew?, day: WorkoutDay) {
        val workoutPlan = plan?.workout_plan ?: return
        val days = workoutPlan.workout_days ?: ArrayList<WorkoutDay>().also { workoutPlan.workout_days = it }
        days.add(day)
    }

    fun convertListToWorkoutExercisesList(exercises: List<KIOExercise?>?): ArrayList<WorkoutExercise> =
        exercises.orEmpty().mapNotNullTo(ArrayList()) { it?.exerciseToWorkoutExercise() }

    /**
     * Removes one exercise. In the warmup and cooldown sections internalPos counts the section's
     * exercises from the first; in the workout section mainPos is the group and internalPos the
     * exercise in it. A superset loses only that exercise (one left makes it a single exercise);
     * any other group goes as a whole.
     */
    fun deleteExercise(day: WorkoutDay?, mainType: Int?, mainPos: Int?, internalPos: Int?) {
        day ?: return
        if (mainType == KIOExerciseType.WORKOUT.value) {
            val groups = sectionOf(day, mainType)
            val group = groups.getOrNull(mainPos ?: return) ?: return
            val list = group.list
            if (group.type == SUPERSET && list != null && internalPos != null && internalPos in list.indices) {
                list.removeAt(internalPos)
                if (list.size == 1) group.type = KIOExerciseGroupTypeStr.NORMAL.value
                if (list.isEmpty()) groups.removeAt(mainPos)
            } else {
                groups.removeAt(mainPos)
            }
        } else {
            val groups = sectionOf(day, mainType)
            val (groupIndex, index) = locate(groups, internalPos ?: return) ?: return
            groups[groupIndex].list?.removeAt(index)
            if (groups[groupIndex].list.isNullOrEmpty()) groups.removeAt(groupIndex)
        }
    }

    /** Puts the exercise with its new instructions in place of the one at the same positions. */
    fun replaceExerciseInstrucitons(day: WorkoutDay?, exercise: KIOExercise?, type: Int, mainPos: Int?, internalPos: Int?) {
        val updated = exercise?.let { convertListToWorkoutExercisesList(listOf(it)).firstOrNull() } ?: return
        day ?: return
        val groups = sectionOf(day, type)
        val (groupIndex, index) = if (type == KIOExerciseType.WORKOUT.value) {
            Pair(mainPos ?: return, internalPos ?: return)
        } else {
            locate(groups, internalPos ?: return) ?: return
        }
        val list = groups.getOrNull(groupIndex)?.list ?: return
        if (index !in list.indices) return
        // The entry keeps its own id and circuit.
        updated.uuid = list[index].uuid
        updated.circuit_detail = updated.circuit_detail ?: list[index].circuit_detail
        list[index] = updated
    }

    /** The `workout` part of a program: its days, in order. */
    fun getPlanJsonMap(plan: KIOWorkoutPlanNew?): JsonObject = JsonObject().apply {
        add("workout_days", Gson().toJsonTree(plan?.workout_plan?.workout_days ?: ArrayList<WorkoutDay>()))
    }

    /** The `workout` part of a saved workout: the day itself. */
    fun getSaveTemplateMap(day: WorkoutDay): JsonObject = Gson().toJsonTree(day).asJsonObject

    private fun sectionOf(day: WorkoutDay, type: Int?): ArrayList<Workout> {
        val lists = day.exercise_list ?: ExerciseList().also { day.exercise_list = it }
        return when (type) {
            KIOExerciseType.WARMUP.value -> lists.warmup ?: ArrayList<Workout>().also { lists.warmup = it }
            KIOExerciseType.COOLDOWN.value -> lists.cooldown ?: ArrayList<Workout>().also { lists.cooldown = it }
            else -> lists.workout ?: ArrayList<Workout>().also { lists.workout = it }
        }
    }

    /** Group and index of the position-th exercise of a section, counting across its groups. */
    private fun locate(groups: List<Workout>, position: Int): Pair<Int, Int>? {
        var rest = position
        groups.forEachIndexed { i, group ->
            val size = group.list?.size ?: 0
            if (rest in 0 until size) return Pair(i, rest)
            rest -= size
        }
        return null
    }
}

/** The fragments of this manager by tag. */
val FragmentManager.tagsFragmentsMap: Map<String, Fragment>?
    get() = fragments.associateBy { it.tag ?: it.toString() }
