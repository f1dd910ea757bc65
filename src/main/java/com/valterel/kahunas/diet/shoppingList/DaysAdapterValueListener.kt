/*
 * Saves a number picked in a dialog on one day's shopping-list entry, shows it in that row's count
 * text, then passes it with the day's title to the adapter's callback.
 */
package com.valterel.kahunas.diet.shoppingList

import android.widget.TextView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.NumberPickerDialog

class DaysAdapterValueListener(
    private val adapter: ShoppingListProvider.DaysAdapter,
    private val position: Int,
    private val mViewHolder: ShoppingListProvider.DaysAdapter.DaysViewHolder
) : NumberPickerDialog.NumberPickerValueListener {
    override fun onValueSelected(value: Int) {
        val dietDay = adapter.dietPlan?.diet_days?.get(position)
        // If dietPlan or diet_days is null, nothing is stored, but the text and the callback still
        // update.
        dietDay?.shoppingListSelectedValue = value
        mViewHolder.itemView.findViewById<TextView>(R.id.day_count).text = value.toString()
        adapter.callback?.onMultiplierChanged(value, adapter.dietPlan?.getDayTitle(position).toString())
    }
}
