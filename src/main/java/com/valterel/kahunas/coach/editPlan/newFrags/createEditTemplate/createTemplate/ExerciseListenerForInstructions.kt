package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.createTemplate

import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditDetailedPlanExerciseListener

/**
 * Callback of the exercise-instructions screen opened from the saved-workout editor: a single
 * exercise goes straight into its section, an exercise configured for a superset joins the
 * selection that the sheet's "add" button puts into the day.
 */
class ExerciseListenerForInstructions(private val fragment: CreateWorkoutTemplate) : EditDetailedPlanExerciseListener {
    override fun addSingleExercise(exercise: KIOExercise?, section: String?) {
        fragment.provider?.addSingleExerciseToDay(exercise, section)
    }

    override fun addMultipleExercises(exercise: KIOExercise?) {
        exercise?.let { fragment.provider?.multiSelectList?.add(it) }
    }

    override fun addMultipleExercisesToDay() {
        fragment.provider?.let {
            it.addSuperSetToDay(ArrayList(it.multiSelectList))
            it.multiSelectList.clear()
        }
    }
}
