/*
 * Helpers shared by the coach library tests for UI that a plain performClick cannot reach. Rows
 * only exist once a RecyclerView is measured and laid out, so row() does that before looking up a
 * view holder. Popup menus, the swipe callback and the refresh listener sit in framework fields,
 * which are read by reflection. Each action ends with settle(), so the next assertion sees the
 * result. Helpers chain: rowMenu taps a row's menu button, then pickMenuItem finds the popup
 * window and taps an entry.
 */
package com.valterel.kahunas.coach

import android.app.AlertDialog
import android.graphics.Canvas
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.uiUtils.SwipeHelper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Taps of the coach's library screens: list rows, row menus, swipe buttons, search and alerts. */
abstract class LibraryTest : AppTest() {

    /** The row at [position] of a list, laid out. */
    fun row(list: RecyclerView, position: Int): View {
        // An exact 1000 px width with an UNSPECIFIED height lets the list lay out every row.
        // findViewHolderForAdapterPosition can then return rows that would sit below a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Lays out each row and reads its title view. A list with no adapter gives an empty list.
     */
    fun titles(list: RecyclerView, id: Int = R.id.list_item_title): List<String> =
        (0 until (list.adapter?.itemCount ?: 0)).map { row(list, it).findViewById<TextView>(id).text.toString() }

    fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Picks item [index] of the CustomPopupMenu that is showing. */
    fun pickMenuItem(index: Int) {
        // Popup windows are not in the activity's view tree, so the window root views are read
        // from WindowManagerGlobal's private mViews list.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
        // The last root that holds custom_list_rv is taken as the most recently shown menu.
        val menu = roots.mapNotNull { (it as View).findViewById<RecyclerView>(R.id.custom_list_rv) }.last()
        row(menu, index).findViewById<View>(R.id.item_main_container).performClick()
        settle()
    }

    /** Opens the row menu (button [menuId]) of row [position] and picks [item]. */
    fun rowMenu(list: RecyclerView, position: Int, item: Int, menuId: Int = R.id.circuit_action_button) {
        row(list, position).findViewById<View>(menuId).performClick()
        idle()
        pickMenuItem(item)
    }

    /** Swipes row [position] open and taps its underlay button [button] (0 delete, 1 edit). */
    fun swipeTap(list: RecyclerView, position: Int, button: Int, beforeTap: () -> Unit = {}) {
        // The first ItemTouchHelper among the decorations. Its private mCallback is the app's
        // SwipeHelper, which draws and handles the buttons.
        val touchHelper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        val helper = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touchHelper) as SwipeHelper
        val item = row(list, position)
        val holder = list.getChildViewHolder(item)
        // onSwiped, then onChildDraw with dx -10000, far past any row width. This draws the row as
        // fully open so the underlay buttons are placed.
        helper.onSwiped(holder, ItemTouchHelper.LEFT)
        helper.onChildDraw(Canvas(), list, holder, -10_000f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        // Each underlay button is 80 dp wide. Buttons are counted from the row's right edge, two
        // of them.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, list.resources.displayMetrics)
        // The centre of button n is right - width*(2-n) + width/2. At density 1 with right = 1000,
        // delete (0) lands at x 880 and edit (1) at x 960.
        val x = item.right - width * (2 - button) + width / 2
        // One pixel below the row's top keeps the touch inside that row.
        val y = item.top + 1f
        // Runs after the buttons are drawn and before the touch, so a caller can change state the
        // tap will see.
        beforeTap()
        val now = SystemClock.uptimeMillis()
        // Only a single ACTION_DOWN is dispatched to the list at that point, with equal down and
        // event times.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        settle()
    }

    fun search(root: View, text: String, field: Int = R.id.search_edit_text) {
        // IME_ACTION_SEARCH submits the text as the keyboard's search key would.
        root.findViewById<EditText>(field).apply { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        settle()
    }

    /** Pull to refresh (from the top of the list). */
    fun refresh(root: View) {
        // Scrolls to the top first, since a pull to refresh starts from there.
        root.findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, 0)
        // The listener sits in SwipeRefreshLayout's private mListener. Calling onRefresh runs the
        // refresh without a drag gesture.
        val layout = root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
    }

    /** Scrolls the list's scroll view to its end. */
    fun scrollToEnd(root: View) {
        val scroll = root.findViewById<NestedScrollView>(R.id.scroll_view)
        // A fixed 1000x400 viewport. Scrolling to the child's height minus 400 puts the bottom of
        // the content at the bottom edge, which is where the lists load their next page.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        scroll.layout(0, 0, 1000, 400)
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight - 400)
        settle()
    }

    /**
     * Fails the test with a null pointer if no alert has been shown.
     */
    val alert: AlertDialog get() = ShadowAlertDialog.getLatestAlertDialog()!!

    val alertText: String get() = shadowOf(alert).message.toString()

    /** Taps a button (AlertDialog.BUTTON_POSITIVE ...) of the latest alert. */
    fun answer(which: Int) {
        alert.getButton(which).performClick()
        settle()
    }

    /**
     * Arguments of the current destination, used to check what a navigation passed.
     */
    val args: Bundle get() = nav.currentBackStackEntry!!.arguments!!
}
