package com.valterel.kahunas.diet.dietPlan

import android.view.View
import android.widget.AdapterView

/**
 * Sets the unit picked in the update screen's unit spinner on its food. The spinner reports its
 * initial selection once it is laid out; that one is skipped so the food keeps its own unit.
 */
class WeightUnitItemSelectedListener(
    private val dataset: ArrayList<String>,
    private val fragment: UpdateFoodFragment
) : AdapterView.OnItemSelectedListener {

    private var initialSelection = true

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (initialSelection) {
            initialSelection = false
            return
        }
        fragment.currentFood?.serving_description = dataset[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
