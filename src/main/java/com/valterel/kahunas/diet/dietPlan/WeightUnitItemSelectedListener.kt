package com.valterel.kahunas.diet.dietPlan

import android.view.View
import android.widget.AdapterView

/**
 * Sets the unit picked in the update screen's unit spinner on its food. The spinner reports its
 * initial selection (position 0) more than once while it is laid out; only a change of position is
 * the user's pick, so until then the food keeps its own unit.
 */
class WeightUnitItemSelectedListener(
    private val dataset: ArrayList<String>,
    private val fragment: UpdateFoodFragment
) : AdapterView.OnItemSelectedListener {

    private var selectedPosition = 0

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == selectedPosition) return
        selectedPosition = position
        fragment.currentFood?.serving_description = dataset[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
