/*
 * Binds the exercise screen's widgets from the fragment's inflated view and drives the list
 * adapter. Construction looks up the views and applies theme colours at once, so the fragment's
 * view must already exist. The ViewModel's multi-select flag is read only at that moment.
 * Afterwards the owner pushes data through updateList, the query through search, and the dropdown
 * request through showSpinner. updateList and search act on the ExerciseAdapterNew that
 * construction set as the recycler's adapter.
 */
package com.valterel.kahunas.workout.workoutLogHistory.exercises

import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.MultiAutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.setCursorColor
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise

class ExercisePresenter(var controller: ExerciseFragment) {
    var itemsRecycler: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var searchTextField: EditText? = null
    var clearButton: ImageButton? = null
    var serchButton: LinearLayout? = null
    var exerciseSearchSpinner: Spinner? = null
    var exerciseSpinnerContainer: LinearLayout? = null
    var exerciseSpinnerArrowBtn: ImageButton? = null
    var headerView: View? = null
    var headerBackBtn: ImageButton? = null
    var headerMainTitle: TextView? = null
    var addExercisesButton: Button? = null
    var autoCompleteTextview: MultiAutoCompleteTextView? = null
    var scrollView: NestedScrollView? = null


    /**
     * Order matters: setTheme tints views that initUI has just looked up, and reversed it would
     * find them all null.
     */
    init {
        initUI()
        setTheme()
    }

    private fun initUI() {
        this.scrollView = controller.requireView().findViewById(R.id.scroll_view)
        this.itemsRecycler = controller.requireView().findViewById(R.id.recycler_view)
        // The multi-select mode is fixed here, so a later change to enableMultiSelect does not
        // reach this adapter, and a missing ViewModel gives false.
        this.itemsRecycler?.adapter = ExerciseAdapterNew(controller.viewModel?.enableMultiSelect ?: false)
        this.swipeRefreshLayout = controller.requireView().findViewById(R.id.swipe_refresh_layout)
        this.searchTextField = controller.requireView().findViewById(R.id.search_edit_text)
        this.clearButton = controller.requireView().findViewById(R.id.clear_search_button)
        this.serchButton = controller.requireView().findViewById(R.id.serch_button_new)
        this.headerView = controller.requireView().findViewById(R.id.header_view)
        // The back button is searched for only inside the header view, so it stays null if the
        // header is absent.
        this.headerBackBtn = this.headerView?.findViewById(R.id.back_btn)
        this.headerMainTitle = controller.requireView().findViewById(R.id.header_main_title)
        this.addExercisesButton = controller.requireView().findViewById(R.id.add_exercises_btn)
        this.exerciseSearchSpinner = controller.requireView().findViewById(R.id.exercise_search_dropdown)
        this.exerciseSpinnerArrowBtn = controller.requireView().findViewById(R.id.exercise_dropdown_arrow_btn)
        this.exerciseSpinnerContainer = controller.requireView().findViewById(R.id.exercise_search_dropdown_container)
        this.autoCompleteTextview = controller.requireView().findViewById(R.id.tags_auto_complete)
    }
    private fun setTheme() {
        // With no accent colour nothing is themed, and that includes the dropdown arrow tint,
        // because that step sits inside this block.
        KIOThemeManager.shared.accentColor()?.let { themeColor ->
            serchButton?.backgroundTintList = ColorStateList.valueOf(themeColor)

            this.searchTextField?.setCursorColor(controller.requireContext(), themeColor)

            // Set the arrow button tint to backbuttonColor
            controller.context?.let { context ->
                val backButtonColor = context.getColor(R.color.backbuttonColor)
                this.exerciseSpinnerArrowBtn?.imageTintList = ColorStateList.valueOf(backButtonColor)
            }
        }

    }
    /**
     * The empty-state view is hidden first and shown again only for a null or empty list. For
     * example, a list of 3 leaves it hidden, while an empty list shows it even if the previous
     * list had items.
     */
    fun updateList(array: ArrayList<KIOExercise>?) {
        controller.requireView().findViewById<TextView>(R.id.nothing_found_view)?.visibility = View.GONE

        (itemsRecycler?.adapter as? ExerciseAdapterNew)?.updateItems(array)
        // Show the "no items found" message if the array is empty or null
        if (array == null || array.isEmpty()) {
            controller.requireView().findViewById<TextView>(R.id.nothing_found_view)?.visibility = View.VISIBLE
        }
    }
    /**
     * Stores the query on the adapter and rebinds every row, and the item list itself is not
     * replaced here.
     */
    fun search(text: String) {
        val adapter: ExerciseAdapterNew? = this.itemsRecycler?.adapter as? ExerciseAdapterNew
        adapter?.let { it.searchText = text }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only ever makes the container visible. When the flag is false or null, its visibility is
     * left as it was.
     */
    fun showSpinner() {

        if (controller.viewModel?.requestFromAddExercise == true) {
            exerciseSpinnerContainer?.visibility = View.VISIBLE
        }

    }
}
