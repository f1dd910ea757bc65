/*
 * Opens the reorder-days sheet from a day menu of p1 and moves rows through the sheet's adapter.
 * It then checks the tabs, the day pages and the saved order of day uuids. The moves are applied
 * to the editor's tabs and pages when either close button is tapped.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditorBase
import org.junit.Assert.assertEquals
import org.junit.Test

class EditorReorderDaysTest : EditorBase() {

    private fun pageTitle(i: Int) = pages[i].requireView().findViewById<EditText>(R.id.day_title_input_text).text.toString()

    /** Drags row [from] to [to] in the open sheet, one slot per step as the touch helper does. */
    private fun drag(from: Int, to: Int) {
        val adapter = view<RecyclerView>(R.id.days_recycler_view).adapter as ReorderDaysAdapter
        // For drag(0, 2) this calls onRowMoved(0, 1) then (1, 2); for drag(2, 0) it calls (2, 1)
        // then (1, 0), moving one slot per call.
        if (from < to) (from until to).forEach { adapter.onRowMoved(it, it + 1) } else (from downTo to + 1).forEach { adapter.onRowMoved(it, it - 1) }
    }

    @Test
    fun reordersDays() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        menu(pages[0].requireView().findViewById(R.id.new_menu_btn), "Reorder days")
        assertEquals(3, view<RecyclerView>(R.id.days_recycler_view).adapter!!.itemCount)
        drag(0, 2)
        click(R.id.close_btn)
        // Legs moved from first to last, and both the tabs and the pages follow.
        assertEquals(listOf("Rest", "Push", "Legs"), tabs)
        assertEquals(listOf("Rest", "Push", "Legs"), (0..2).map { pageTitle(it) })
        save()
        // The saved days follow the new order by uuid.
        assertEquals(listOf("d2", "d3", "d1"), days(stored("programs", "p1")).map { it.get("uuid").asString })
    }

    /** Moving up and down lands each day where it was dropped; the rest day's page stays locked. */
    @Test
    fun reorderResults() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        menu(pages[0].requireView().findViewById(R.id.new_menu_btn), "Reorder days")
        // From Legs, Rest, Push: drag(2, 0) gives Push, Legs, Rest, and drag(1, 2) then gives
        // Push, Rest, Legs.
        drag(2, 0)
        drag(1, 2)
        click(R.id.close_btn_bottom)
        assertEquals(listOf("Push", "Rest", "Legs"), tabs)
        // The rest day, now at index 1, still hides its day content.
        assertEquals(View.GONE, pages[1].requireView().findViewById<View>(R.id.main_day_container).visibility)
        assertEquals("Legs", pageTitle(2))
    }
}
