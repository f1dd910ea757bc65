/*
 * Shows foods as rows with name, amount and macros, hiding each macro column whose plan setting is
 * false. Rows read the adapter's selection mode and selected set when bound, so their checkboxes
 * reflect them. A tap opens the row through onItemClick or, in selection mode, toggles it. A long
 * press asks the listener to enable selection mode and selects that row, and every toggle reports
 * the position, the count and a copy of the selection.
 */
package com.valterel.kahunas.diet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.model.KIODietFood
import com.valterel.kahunas.supportingFiles.model.KIODietMacrosItem
import com.valterel.kahunas.supportingFiles.model.KIODietPlan

/**
 * Rows of foods with their calories and macros (the columns the plan's settings hide are hidden).
 * A tap opens a row through onItemClick; where selection is allowed, a long press starts
 * selection mode, in which taps select rows.
 */
class DietMacrosAdapter(
    private val settings: KIODietPlan.Settings?,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<DietMacrosAdapter.FoodViewHolder>() {

    interface AdapterSelectionModeListener {
        fun onRequestEnableSelectionMode()
        fun onRequestChangeSelection(position: Int, selectedItems: Int)
        fun onRequestSelectionDone(list: List<KIODietMacrosItem>)
    }

    class FoodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var items = ArrayList<KIODietFood>()
    /**
     * Membership uses equals(), through contains and remove.
     */
    private val selectedItems = ArrayList<KIODietFood>()
    private var selectionModeListener: AdapterSelectionModeListener? = null
    private var canUseSelectionMode = false
    private var selectionMode = false

    fun setSelectionModeListener(listener: AdapterSelectionModeListener) {
        selectionModeListener = listener
    }

    fun updateItems(list: ArrayList<KIODietFood>) {
        items = list
        notifyDataSetChanged()
    }

    fun setCanUseSelectionMode(canUse: Boolean) {
        canUseSelectionMode = canUse
    }

    /**
     * Rows show the new mode and cleared checks only when they are next bound.
     */
    fun setSelectionMode(enabled: Boolean) {
        selectionMode = enabled
        if (!enabled) selectedItems.clear()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FoodViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_diet_macros, parent, false))

    override fun onBindViewHolder(holder: FoodViewHolder, position: Int) {
        val food = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.food_name_text).text = food.name
        // Nulls are dropped before joining, so an amount of 2 with no serving description and a
        // measurement of g gives "2 g", and all nulls give an empty line.
        view.findViewById<TextView>(R.id.food_amount_text).text =
            listOfNotNull(food.selectedAmount(), food.serving_description ?: food.measurement_description).joinToString(" ")
        show(view, R.id.food_calories_text, food.calories, settings?.show_calories)
        show(view, R.id.food_protein_text, food.protein, settings?.show_protein)
        show(view, R.id.food_carbs_text, food.carbohydrate, settings?.show_carbs)
        show(view, R.id.food_fat_text, food.fat, settings?.show_fat)
        view.findViewById<CheckBox>(R.id.food_select_checkbox).apply {
            visibility = if (selectionMode) View.VISIBLE else View.GONE
            isChecked = selectedItems.contains(food)
        }
        view.setOnClickListener {
            // The position is read at click time, since the row may have moved since binding;
            // NO_POSITION means the holder no longer maps to an item.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            if (selectionMode) toggleSelection(pos) else onItemClick(pos)
        }
        view.setOnLongClickListener {
            val pos = holder.bindingAdapterPosition
            // Returning false leaves the press unconsumed; this does not set selectionMode itself,
            // only setSelectionMode(true) does.
            if (!canUseSelectionMode || selectionMode || pos == RecyclerView.NO_POSITION) return@setOnLongClickListener false
            selectionModeListener?.onRequestEnableSelectionMode()
            toggleSelection(pos)
            true
        }
    }

    private fun show(view: View, id: Int, value: String?, shown: Boolean?) {
        view.findViewById<TextView>(id).apply {
            text = value ?: "0"
            // Only an explicit false hides the column; null settings or a null flag show it.
            visibility = if (shown == false) View.GONE else View.VISIBLE
        }
    }

    private fun toggleSelection(position: Int) {
        val food = items[position]
        // remove returns false when the food was not selected, so the same line adds it: a second
        // toggle of a row undoes the first.
        if (!selectedItems.remove(food)) selectedItems.add(food)
        selectionModeListener?.onRequestChangeSelection(position, selectedItems.size)
        selectionModeListener?.onRequestSelectionDone(ArrayList(selectedItems))
    }
}
