package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.createTemplate

import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditDetailedPlanExerciseListener

/**
 * Callback of the exercises sheet opened from the saved-workout editor. The sheet reports a
 * deselected exercise through addMultipleExercises and its "add" button through
 * addMultipleExercisesToDay.
 */
class ExerciseListenerForExercises(private val fragment: CreateWorkoutTemplate) : EditDetailedPlanExerciseListener {
    override fun addSingleExercise(exercise: KIOExercise?, section: String?) {
        fragment.provider?.addSingleExerciseToDay(exercise, section)
    }

    override fun addMultipleExercises(exercise: KIOExercise?) {
        val list = fragment.provider?.multiSelectList ?: return
        list.firstOrNull { it.uuid == exercise?.uuid }?.let { list.remove(it) }
    }

    override fun addMultipleExercisesToDay() {
        fragment.provider?.let {
            it.addSuperSetToDay(ArrayList(it.multiSelectList))
            it.multiSelectList.clear()
        }
    }
}
