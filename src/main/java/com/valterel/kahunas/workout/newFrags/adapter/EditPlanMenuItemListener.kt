/*
 * Maps a choice in an exercise row's custom popup menu to one of three optional callbacks by the
 * item's index: 0 edits, 1 reorders and 2 deletes. actionType is not used, and any other index
 * does nothing.
 */
package com.valterel.kahunas.workout.newFrags.adapter

import com.valterel.kahunas.supportingFiles.customPopupMenu.KIOActionType
import com.valterel.kahunas.supportingFiles.customPopupMenu.adapter.CustomPopupMenuAdapter
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise

class EditPlanMenuItemListener(
    val exerciseEditRequest: ((exercise: WorkoutExercise?, superSetsPos: Int?, setsPos: Int?) -> Unit)? = null,
    val exercise: WorkoutExercise,
    val mainPosition: Int?,
    val holder: ExerciseDataAdapterNew.ExerciseDataViewHolder,
    val reorderExercisesCallback: (() -> Unit)? = null,
    val exerciseDeteleRequest: ((type: Int?, superSetsPos: Int?, setsPos: Int?) -> Unit)? = null,
    val exerciseMainType: Int?
) : CustomPopupMenuAdapter.CustomPopupMenuItemSelectedListener {

    override fun onItemSelected(itemPosition: Int, actionType: KIOActionType) {
        when (itemPosition) {
            0 -> {
                // holder.position is read when the menu item is chosen, not when this listener is
                // built, so it gives the row's place at that moment, with mainPosition passed
                // alongside as the outer index.
                this.exerciseEditRequest?.invoke(exercise, mainPosition, holder.position)
            }

            1 -> {
                this.reorderExercisesCallback?.invoke()
            }

            2 -> {
                this.exerciseDeteleRequest?.invoke(exerciseMainType, mainPosition, holder.position)
            }
        }
    }
}
