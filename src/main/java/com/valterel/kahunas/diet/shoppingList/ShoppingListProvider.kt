/*
 * Lists a diet plan's days for the shopping list, each shown with a count, and opens a number
 * picker seeded with that count when a day is tapped.
 */
package com.valterel.kahunas.diet.shoppingList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.NumberPickerDialog
import com.valterel.kahunas.supportingFiles.model.KIODietPlan

class ShoppingListProvider {

    /** Told when a day's multiplier changes. */
    interface MultiplierCallback {
        fun onMultiplierChanged(value: Int, title: String)
    }

    /** The plan's days, each with how many times it counts in the shopping list; a tap picks it. */
    class DaysAdapter(var dietPlan: KIODietPlan?, var callback: MultiplierCallback?) :
        RecyclerView.Adapter<DaysAdapter.DaysViewHolder>() {

        class DaysViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * With no plan or no days the list is empty.
         */
        override fun getItemCount(): Int = dietPlan?.diet_days?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            DaysViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shopping_list_day, parent, false))

        override fun onBindViewHolder(holder: DaysViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.day_title).text = dietPlan?.getDayTitle(position)
            holder.itemView.findViewById<TextView>(R.id.day_count).text = value(position).toString()
            holder.itemView.setOnClickListener {
                // position is the one captured when the row was bound; the dialog starts at the
                // day's current value.
                NumberPickerDialog(it.context, dietPlan?.getDayTitle(position), value(position),
                    DaysAdapterValueListener(this, position, holder)).show()
            }
        }

        /**
         * Falls back to 1 when the plan, its days, the day at this position or its stored value is
         * null; getOrNull keeps an out-of-range position from throwing.
         */
        private fun value(position: Int) = dietPlan?.diet_days?.getOrNull(position)?.shoppingListSelectedValue ?: 1
    }
}
