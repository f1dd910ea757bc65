/*
 * Shows a list of plan days in rows that the user can reorder by dragging. Each row shows the
 * day's title, its exercise count and a drag handle. Pressing the handle asks the drag listener to
 * start a drag. Each move reported back through onRowMoved updates the backing list, refreshes the
 * view and tells the reorder listener. Both listeners stay null until setDragListener is called,
 * and until then drags and move notices are silently dropped.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.clientFragment.ItemMoveCallback
import com.valterel.kahunas.supportingFiles.clientFragment.StartDragListener
import com.valterel.kahunas.uiUtils.SectionsAdapter
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew
import java.util.Collections

/**
 * The list may be null, in which case the adapter shows no rows. A row move needs a non-null list,
 * because onRowMoved dereferences it with !!.
 */
class ReorderDaysAdapter(var list: ArrayList<ReorderDaysModel>?) :
    RecyclerView.Adapter<ReorderDaysAdapter.ReorderDaysViewHolder>(),
    ItemMoveCallback.ItemTouchHelperContract {

    class ReorderDaysViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every field is read through a nullable model, so a missing model leaves the title null
         * and shows the count as "Exercises: null".
         */
        fun bind(model: ReorderDaysModel?) {
            itemView.findViewById<TextView>(R.id.day_title).text = model?.dayTitle
            itemView.findViewById<TextView>(R.id.day_no_of_exercises).text =
                "Exercises: ${model?.noOfExercises}"
            val accentColor = KIOThemeManager.shared.accentColor()
            if (accentColor != null) {
                // 255 × 0.08 = 20.4, which truncates to an alpha of 20. The accent colour then
                // tints the count container at about 8% opacity, and when there is no accent
                // colour the tint is left unchanged.
                val tintColor = ColorUtils.setAlphaComponent(
                    accentColor,
                    (255f * 0.08f).toInt()
                )
                itemView.findViewById<LinearLayout>(R.id.day_no_of_exercises_container)
                    .backgroundTintList = ColorStateList.valueOf(tintColor)
            }
        }
    }

    private var dragListener: StartDragListener? = null

    private var reorderListener: ReorderDaysProvider.ReorderDayCallback? = null

    fun setDragListener(
        dragListener: StartDragListener,
        reorderListener: ReorderDaysProvider.ReorderDayCallback
    ) {
        this.dragListener = dragListener
        this.reorderListener = reorderListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReorderDaysViewHolder {
        return ReorderDaysViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.reorder_days_single_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ReorderDaysViewHolder, position: Int) {
        holder.bind(list?.get(position))
        val dragHandle = holder.itemView.findViewById<ImageButton>(R.id.drag_handle)
        // The listener is set again on every bind, so a recycled holder always drags the row it
        // currently shows.
        dragHandle?.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                dragListener?.requestDrag(holder)
            }
            // Returning false leaves the touch unconsumed, so the button still handles the event
            // normally.
            false
        }

    }

    /**
     * The item moves by a chain of adjacent swaps, and the rows in between shift by one. For
     * example, from 1 to 3 swaps (1,2) and then (2,3), so the item ends at index 3 and the old
     * items at 2 and 3 move up to 1 and 2.
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(
                    list!!, i,
                    i + 1
                )
            }
        } else {
            // Moving upward mirrors this. From 3 to 1 swaps (3,2) and then (2,1).
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(
                    list!!, i,
                    i - 1
                )
            }
        }
        // The list is updated before the view is notified, so the next bind reads the new order.
        // The listener receives the same pair of positions for each step of a drag.
        notifyItemMoved(fromPosition, toPosition)
        reorderListener?.onDayMoved(fromPosition,toPosition)
    }

    /**
     * The selection and clear hooks of the shared touch contract do nothing for day rows.
     */
    override fun onRowSelected(myViewHolder: SectionsAdapter.SectionViewHolder?) {
    }

    override fun onRowClear(myViewHolder: SectionsAdapter.SectionViewHolder?) {

    }

    override fun onRowClearExternalExercise(myViewHolder: ExerciseAdapterNew.ExerciseViewHolder?) {

    }

}
