/*
 * An ItemTouchHelper callback that allows only left swipes and never reports a move. While a row
 * is swiped, it paints a coloured strip under the part the swipe uncovers and centres the icon
 * vertically in that strip. Removing the row is left to each subclass's onSwiped.
 */
package com.valterel.kahunas.supportingFiles

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe left to delete a row: while swiping, the row's uncovered part is painted with colorId and
 * shows the drawable. Subclasses remove the row in onSwiped.
 */
abstract class SwipeToDeleteCallback(context: Context, private val drawable: Drawable?, colorId: Int) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private val background = ColorDrawable(ContextCompat.getColor(context, colorId))

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val item = viewHolder.itemView
        // dX is negative for a left swipe, so the strip runs from the row's shifted right edge to
        // its original right edge.
        if (dX < 0) {
            background.setBounds(item.right + dX.toInt(), item.top, item.right, item.bottom)
            background.draw(c)
            drawable?.let {
                // The icon keeps the same margin from the right edge as from the top and bottom; a
                // row 100 high with a 24-high icon gives a margin of 38.
                val margin = (item.height - it.intrinsicHeight) / 2
                val top = item.top + margin
                it.setBounds(item.right - margin - it.intrinsicWidth, top, item.right - margin, top + it.intrinsicHeight)
                it.draw(c)
            }
        }
        // The superclass moves the row by dX; without this call the row would not follow the
        // finger.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
