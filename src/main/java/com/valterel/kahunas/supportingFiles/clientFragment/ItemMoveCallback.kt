/*
 * Forwards ItemTouchHelper drag events to the contract. During a move it reports the two adapter
 * positions. When a drag starts it reports the picked-up row. When the drag ends it reports the
 * row twice, once cast as a section row and once as an exercise row, and whichever cast fails
 * arrives as null.
 */
package com.valterel.kahunas.supportingFiles.clientFragment

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.uiUtils.SectionsAdapter
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew

/**
 * Vertical drag-and-drop for a list whose adapter implements [ItemTouchHelperContract]. Drags are
 * started from handles (startDrag), not by long press; swiping is off.
 */
class ItemMoveCallback(private val contract: ItemTouchHelperContract?) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * Only up and down are allowed, and the swipe flags are zero, matching the disabled swipe.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning true tells ItemTouchHelper the move is done, so onRowMoved must move the item
        // in the adapter's data and notify it. It can be called several times during one drag.
        contract?.onRowMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Only the start of a drag is reported here; the end goes through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            contract?.onRowSelected(viewHolder as? SectionsAdapter.SectionViewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        contract?.onRowClear(viewHolder as? SectionsAdapter.SectionViewHolder)
        contract?.onRowClearExternalExercise(viewHolder as? ExerciseAdapterNew.ExerciseViewHolder)
    }

    interface ItemTouchHelperContract {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(myViewHolder: SectionsAdapter.SectionViewHolder?)
        fun onRowClear(myViewHolder: SectionsAdapter.SectionViewHolder?)
        fun onRowClearExternalExercise(myViewHolder: ExerciseAdapterNew.ExerciseViewHolder?)
    }
}
