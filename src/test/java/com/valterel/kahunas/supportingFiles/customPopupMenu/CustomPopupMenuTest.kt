/*
 * Opens a circuit row's action menu on the plans tabs and deletes the circuit through it. The fake
 * server's circuits table is reset to a single circuit before launch, and then the third tab is
 * selected. The row's action button opens a popup whose list is read through Robolectric's latest
 * popup window. Picking Delete closes the popup and opens a confirm dialog, whose positive button
 * removes the circuit from the server.
 */
package com.valterel.kahunas.supportingFiles.customPopupMenu

import android.app.AlertDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.plans.newFrag.workoutPlansTabs.PlansListTabsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class CustomPopupMenuTest : AppTest() {

    /**
     * Lays the list out at 1000 by 5000 before looking up the holder, so rows within that height
     * exist.
     */
    private fun RecyclerView.row(position: Int) = apply { measure(0, 0); layout(0, 0, 1000, 5000) }
        .findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun aCircuitRowsMenuListsItsActionsAndHandsThePickedOneOn() {
        // Clearing the table first makes the added circuit the only one, so it sits at row 0.
        server.store.table("circuits").clear()
        server.store.table("circuits").add(JsonObject().apply {
            addProperty("uuid", "c-7"); addProperty("title", "Leg blast"); addProperty("created", "2024-05-01")
        })
        launch()
        settle()
        view<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        settle()
        // The circuits list is looked up in the view of the third tab's fragment, taken from the
        // provider's tabs.
        val circuits = (current as PlansListTabsFragment).provider!!.tabs[2].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        circuits.row(0).findViewById<android.view.View>(R.id.circuit_action_button).performClick()
        idle()

        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val items = popup.contentView.findViewById<RecyclerView>(R.id.custom_list_rv)
        assertEquals(listOf("Edit", "Delete"), (0..1).map { items.row(it).findViewById<TextView>(R.id.menu_item_title).text.toString() })
        items.row(1).findViewById<android.view.View>(R.id.item_main_container).performClick()
        idle()

        assertFalse(popup.isShowing)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Delete circuit?", shadowOf(confirm).title.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The delete completes asynchronously, so the test waits until the server's table is
        // empty.
        idleUntil { server.store.table("circuits").isEmpty() }
    }
}
