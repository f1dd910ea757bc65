/*
 * Gives a RecyclerView left-swipe rows that stop at a strip of drawn buttons instead of being
 * dismissed. onChildDraw builds a row's buttons on its first swipe, caches them by position, draws
 * them in the uncovered space and limits the row's travel to their total width. onSwiped records
 * the open row. The touch listener added in init closes that row on the next press and runs a
 * button's listener when the press lands inside the rect where that button was last drawn.
 */
package com.valterel.kahunas.uiUtils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.MotionEvent
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import kotlin.math.max

/**
 * Swiping a row to the left uncovers the buttons that instantiateUnderlayButton gives for it; the
 * row stays open until the next touch, which taps a button if it lands on one.
 */
abstract class SwipeHelper(private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Adapter position of the open row, or -1 when no row is open.
     */
    private var swipedPosition = -1
    /**
     * Buttons for each row position, built lazily in onChildDraw and dropped when the row closes.
     */
    private val buttons = HashMap<Int, List<UnderlayButton>>()

    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Only a press while a row is open is handled; moves and releases pass through.
                if (swipedPosition < 0 || e.actionMasked != MotionEvent.ACTION_DOWN) return false
                val tapped = buttons[swipedPosition]?.firstOrNull { it.contains(e.x, e.y) }
                // The row is closed before the listener runs, so the listener sees no open row.
                // Only a hit on a button consumes the press; any other press also reaches the
                // list.
                recoverSwipedItem()
                tapped?.listener?.onClick()
                return tapped != null
            }
        })
    }

    abstract fun instantiateUnderlayButton(position: Int): List<UnderlayButton>

    override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.bindingAdapterPosition
        // Swiping another row closes the previous one, so at most one row stays open.
        if (swipedPosition != position) recoverSwipedItem()
        swipedPosition = position
    }

    /**
     * A row counts as swiped once it is dragged past half its width.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = 0.5f

    override fun onChildDraw(
        c: Canvas, rv: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val position = viewHolder.bindingAdapterPosition
        var translationX = dX
        if (position >= 0 && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            val rowButtons = buttons.getOrPut(position) { instantiateUnderlayButton(position) }
            val itemView = viewHolder.itemView
            // Travel stops at the buttons' total width. Two 80dp buttons at density 2 are 320px
            // together, so a dX of -500 becomes -320.
            translationX = max(dX, -rowButtons.sumOf { it.width.toDouble() }.toFloat())
            // The buttons share the uncovered width evenly and shrink while the row opens: at
            // -100px, each of two buttons is 50px wide.
            val buttonWidth = -translationX / rowButtons.size.coerceAtLeast(1)
            var left = itemView.right + translationX
            rowButtons.forEach {
                it.draw(c, RectF(left, itemView.top.toFloat(), left + buttonWidth, itemView.bottom.toFloat()))
                left += buttonWidth
            }
        }
        super.onChildDraw(c, rv, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    private fun recoverSwipedItem() {
        val position = swipedPosition
        swipedPosition = -1
        buttons.remove(position)
        // Asks the adapter to rebind the row that was open; when no row was open, nothing is
        // redrawn.
        if (position >= 0) recyclerView.adapter?.notifyItemChanged(position)
    }

    interface UnderlayButtonClickListener {
        fun onClick()
    }

    /** A button drawn under a swiped row: its colour, then its icon (accent-tinted on request) and title. */
    class UnderlayButton(
        private val context: Context,
        private val title: String,
        private val textSize: Float,
        @ColorRes private val colorRes: Int,
        val listener: UnderlayButtonClickListener,
        private val icon: Drawable? = null,
        private val tintWithAccent: Boolean = false
    ) {
        private var region: RectF? = null
        /**
         * 80dp in pixels; it is used only to cap how far the row slides.
         */
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, context.resources.displayMetrics)

        /**
         * Returns false until the button has been drawn once.
         */
        fun contains(x: Float, y: Float) = region?.contains(x, y) == true

        fun draw(canvas: Canvas, rect: RectF) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = context.getColor(colorRes)
            canvas.drawRect(rect, paint)
            icon?.let {
                if (tintWithAccent) KIOThemeManager.shared.accentColor()?.let { color -> it.setTint(color) }
                val halfWidth = it.intrinsicWidth.coerceAtLeast(0) / 2
                val halfHeight = it.intrinsicHeight.coerceAtLeast(0) / 2
                it.setBounds(rect.centerX().toInt() - halfWidth, rect.centerY().toInt() - halfHeight, rect.centerX().toInt() + halfWidth, rect.centerY().toInt() + halfHeight)
                it.draw(canvas)
            }
            if (title.isNotEmpty()) {
                paint.color = Color.WHITE
                paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.resources.displayMetrics)
                paint.textAlign = Paint.Align.CENTER
                // Ascent is negative, so subtracting half of descent plus ascent centres the text
                // vertically on the rect's middle.
                canvas.drawText(title, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint)
            }
            // The last drawn rect is the tap area that the touch listener tests.
            region = rect
        }
    }
}
