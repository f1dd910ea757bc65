/*
 * Looks up the list screen's widgets in the controller fragment's view, installs an empty
 * PlansAdapterNew, and tints the create button and search cursor with the theme accent colour. Its
 * other methods act on these widgets: they set the header title per Section, hide the create
 * button for some sections, push new programs into the adapter, and apply search text. It calls
 * requireView, which throws if the fragment has no view, so it must be constructed after
 * onCreateView has returned a view.
 */
package com.valterel.kahunas.coach.plans.newFrag.workoutPlans

import android.content.res.ColorStateList
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutProgram
import com.valterel.kahunas.supportingFiles.setCursorColor
import com.valterel.kahunas.uiUtils.PlansAdapterNew
import com.valterel.kahunas.uiUtils.Section

class PlansListPresenterNew(var controller: PlansListFragmentNew) {
    var itemsRecycler: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var searchTextField: EditText? = null
    var clearButton: ImageButton? = null
    var createButton: LinearLayout? = null
    var scrollView: NestedScrollView? = null

    /**
     * initUI must run before setTheme, because setTheme reads createButton and searchTextField,
     * which are null until initUI has found them.
     */
    init {
        initUI()
        setTheme()
    }

    fun setTheme() {
        // When there is no accent colour, neither the button nor the cursor is tinted.
        KIOThemeManager.shared.accentColor()?.let { color ->
            createButton?.backgroundTintList = ColorStateList.valueOf(color)
            if (searchTextField != null) {
                searchTextField!!.setCursorColor(controller.requireContext(), color)
            }
        }
    }

    private fun initUI() {
        scrollView = controller.requireView().findViewById(R.id.scroll_view)

        itemsRecycler = controller.requireView().findViewById(R.id.recycler_view)
        itemsRecycler?.adapter = PlansAdapterNew()
        swipeRefreshLayout = controller.requireView().findViewById(R.id.swipe_refresh_layout)
        searchTextField = controller.requireView().findViewById(R.id.search_edit_text)
        clearButton = controller.requireView().findViewById(R.id.clear_search_button)
        createButton = controller.requireView().findViewById(R.id.create_button_new)
    }

    fun setTitleForSection(section: Section) {
        // Only the first three sections leave the create button's visibility unchanged; CheckIns,
        // QnA and every other value hide it.
        when (section) {
            Section.WorkoutPlans -> {
                controller.requireView().findViewById<TextView>(R.id.header_main_title).setText(R.string.workout_plans)
            }

            Section.DietPlans -> {
                controller.requireView().findViewById<TextView>(R.id.header_main_title).setText(R.string.diet_plans)
            }

            Section.SupplementPlans -> {
                controller.requireView().findViewById<TextView>(R.id.header_main_title).setText(R.string.supplement_plans)
            }

            Section.CheckIns -> {
                controller.requireView().findViewById<TextView>(R.id.header_main_title).setText(R.string.check_ins)
                createButton?.visibility = View.GONE
            }

            Section.QnA -> {
                controller.requireView().findViewById<TextView>(R.id.header_main_title).setText("Initial Questionnaire")
                createButton?.visibility = View.GONE
            }

            else -> {
                controller.requireView().findViewById<TextView>(R.id.header_main_title).setText("Plans")
                createButton?.visibility = View.GONE
            }
        }
    }

    /**
     * Passes the list to the adapter, if it is a PlansAdapterNew, then decides the empty-state
     * text. It hides not_found_view first and shows it again for null or empty input, so a list of
     * two programs leaves it hidden and an empty list leaves it visible.
     */
    fun updateList(array: ArrayList<KIOWorkoutProgram>?) {
        val adapter = ((if (itemsRecycler?.adapter != null) itemsRecycler?.adapter else null)
                as? PlansAdapterNew)
        adapter?.updateItems(array)
        controller.requireView().findViewById<TextView>(R.id.not_found_view)?.visibility = View.GONE

        if (array.isNullOrEmpty()) {
            controller.requireView().findViewById<TextView>(R.id.not_found_view)?.visibility = View.VISIBLE
        }
    }

    /**
     * After the search text is stored in the adapter, notifyDataSetChanged makes every row redraw,
     * because no specific changed positions are reported.
     */
    fun search(text: String) {
        val adapter = ((if (itemsRecycler?.adapter != null) itemsRecycler?.adapter else null)
                as? PlansAdapterNew)

        adapter?.setSearchText(text)
        adapter?.notifyDataSetChanged()
    }
}
