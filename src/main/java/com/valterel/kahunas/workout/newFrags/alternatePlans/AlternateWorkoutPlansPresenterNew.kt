/*
 * Looks up the views of the plans screen once, at construction, and keeps them in fields for other
 * code to wire; the header title gets the workout plans string.
 */
package com.valterel.kahunas.workout.newFrags.alternatePlans

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R

/**
 * Create this only after the controller's view exists: init calls requireView, which throws before
 * then.
 */
class AlternateWorkoutPlansPresenterNew(var controller: AlternateWorkoutPlansFragmentNew) {
    var backButton: View? = null
    var addButton: View? = null
    var addPlanText: View? = null
    var recyclerView: RecyclerView? = null
    var noPlansContainer: View? = null

    init {
        initUI()
    }

    private fun initUI() {
        // If the layout has no header_main_title, findViewById returns null and the title is
        // skipped.
        controller.requireView().findViewById<TextView>(R.id.header_main_title)?.setText(R.string.workout_plans)
        backButton = controller.requireView().findViewById(R.id.back_btn)
        addButton = controller.requireView().findViewById(R.id.add_plan_button)
        addPlanText = controller.requireView().findViewById(R.id.add_plan_text)
        recyclerView = controller.requireView().findViewById(R.id.alternate_plans_recycler_view)
        noPlansContainer = controller.requireView().findViewById(R.id.no_plans_container)
    }
}
