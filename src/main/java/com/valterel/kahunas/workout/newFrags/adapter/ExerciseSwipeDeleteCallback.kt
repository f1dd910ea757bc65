package com.valterel.kahunas.workout.newFrags.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.SwipeToDeleteCallback
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise

/**
 * Swipe-to-delete for the logged sets of one exercise. The holder is the exercise row that hosts
 * the nested sets list.
 */
class ExerciseSwipeDeleteCallback(
    val item: WorkoutExercise?,
    val holder: ExerciseDataAdapterNew.ExerciseDataViewHolder,
    context: Context, drawable: Drawable?, colorId: Int
) : SwipeToDeleteCallback(context, drawable, colorId) {
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // One index is used for both the model list and the nested adapter, so both must keep the
        // same order. The model row is removed before the adapter is told. A holder that has
        // left the adapter removes nothing.
        val position = viewHolder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        item?.workoutLoggedSets?.removeAt(position)

        (holder.itemView.findViewById<RecyclerView?>(R.id.sets_reps_recyclerview)?.adapter as? LogSetAdapterNew)?.updateListOnItemRemoved(position)
    }
}
