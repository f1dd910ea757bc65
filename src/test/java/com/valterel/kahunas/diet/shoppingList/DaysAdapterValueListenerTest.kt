/*
 * Puts ShoppingListProvider.DaysAdapter for a two-day plan into a RecyclerView added to the
 * launched activity. It taps the second row, sets 3 on the dialog's number picker and confirms.
 * The assertions check that only that day's shoppingListSelectedValue changes, that the row's
 * count text follows, and that the callback receives the value together with the day's title.
 */
package com.valterel.kahunas.diet.shoppingList

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.model.KIODietPlan
import org.junit.Assert.assertEquals
import org.junit.Test

class DaysAdapterValueListenerTest : AppTest() {
    override val userUuid = "client-1"

    /**
     * Searches the view and its descendants depth-first and returns the first NumberPicker, or
     * null if there is none.
     */
    private fun View.picker(): NumberPicker? =
        this as? NumberPicker ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.picker() }

    @Test
    fun aPickedMultiplierIsSetOnTheDayShownInItsRowAndReported() {
        launch()
        val plan = KIODietPlan(diet_days = listOf(KIODietPlan.Day("Training day"), KIODietPlan.Day("Rest day")))
        var told: Pair<Int, String>? = null
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = ShoppingListProvider.DaysAdapter(plan, object : ShoppingListProvider.MultiplierCallback {
                override fun onMultiplierChanged(value: Int, title: String) { told = value to title }
            })
        }
        activity.addContentView(list, ViewGroup.LayoutParams(1000, 1000))
        // Measuring and laying out the list creates its view holders, so the row at position 1
        // exists.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        // A day with no picked value shows a count of 1.
        assertEquals("1", row.findViewById<TextView>(R.id.day_count).text.toString())

        row.performClick()
        idle()
        val dialog = latestDialog as AlertDialog
        dialog.window!!.decorView.picker()!!.value = 3
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Day 0 stays null, so the pick changes only the day of the tapped row.
        assertEquals(listOf(null, 3), plan.diet_days!!.map { it.shoppingListSelectedValue })
        assertEquals("3", row.findViewById<TextView>(R.id.day_count).text.toString())
        assertEquals(3 to "Rest day", told)
    }
}
