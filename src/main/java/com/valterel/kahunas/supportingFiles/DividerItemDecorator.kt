/*
 * Gives list rows a divider below them. getItemOffsets reserves the divider height under each row
 * that gets one, and onDraw paints a rectangle into that space. Both ask hasDivider, so the gap
 * and the line agree.
 */
package com.valterel.kahunas.supportingFiles

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R

/** Draws a thin line under each row of a list; with hideLastDivider, none under the last row. */
class DividerItemDecorator(context: Context, private val hideLastDivider: Boolean) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.DividerColor) }
    /**
     * One pixel per whole density unit, at least 1: density 2.75 gives 2 px, and 0.75 gives 1 px.
     */
    private val height = maxOf(1, context.resources.displayMetrics.density.toInt())

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position, such as rows being removed, get no divider. With no
        // adapter the last index is -1, so no row counts as last.
        return position != RecyclerView.NO_POSITION &&
            !(hideLastDivider && position == (parent.adapter?.itemCount ?: 0) - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDivider(view, parent)) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }
}
