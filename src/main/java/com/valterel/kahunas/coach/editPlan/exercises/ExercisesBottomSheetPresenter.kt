/*
 * Binds the exercise sheet's views and keeps them in fields for the rest of the code to use.
 * Building it looks up each view in the fragment's view, gives the recycler an ExerciseAdapterNew,
 * and then applies theme colours. It must be built after the fragment's view exists and its view
 * model flags are set, because both are read during construction. Later calls hand data and search
 * text to the adapter, or reveal the dropdown container.
 */
package com.valterel.kahunas.coach.editPlan.exercises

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
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.setCursorColor
import com.valterel.kahunas.workout.workoutLogHistory.exercises.ExerciseAdapterNew

class ExercisesBottomSheetPresenter(var controller: ExercisesBottomSheet?){

    var scrollView: NestedScrollView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var headerView: View? = null
    var itemsRecycler: RecyclerView? = null
    var autoCompleteTextview: MultiAutoCompleteTextView? = null
    var searchTextField : EditText? = null
    var addExercisesButton: Button? = null
    var clearButton: ImageButton? = null
    var exerciseSearchSpinner: Spinner? = null
    var exerciseSpinnerContainer: LinearLayout? = null
    var exerciseSpinnerArrowBtn: ImageButton? = null
    var serchButton: LinearLayout? = null
    var headerMainTitle: TextView? = null
    var headerBackBtn: ImageButton? = null
    var createNewExercise: TextView? = null

    /**
     * initUI must run first, because setTheme tints views that initUI looks up; in the other order
     * the tint calls would find null fields and do nothing.
     */
    init{
        this.initUI()
        this.setTheme()
    }

    private fun initUI() {
        // requireView throws if the fragment has no view yet, so constructing the presenter too
        // early fails here.
        this.scrollView = controller?.requireView()?.findViewById(R.id.scroll_view)

        this.itemsRecycler = controller?.requireView()?.findViewById(R.id.recycler_view)
        // The multi-select flag is read once here, so later changes in the view model do not reach
        // this adapter.
        itemsRecycler?.adapter = ExerciseAdapterNew(
            controller?.viewModel?.enableMultiSelect ?: false
        )

        this.swipeRefreshLayout = controller?.requireView()?.findViewById(R.id.swipe_refresh_layout)

        this.searchTextField = controller?.requireView()?.findViewById(R.id.search_edit_text);
        this.clearButton = controller?.requireView()?.findViewById(R.id.clear_search_button)
        this.serchButton = controller?.requireView()?.findViewById(R.id.serch_button_new)
        this.addExercisesButton = controller?.requireView()?.findViewById(R.id.add_exercises_btn)
        this.exerciseSearchSpinner = controller?.requireView()?.findViewById(R.id.exercise_search_dropdown)
        this.exerciseSpinnerArrowBtn = controller?.requireView()?.findViewById(R.id.exercise_dropdown_arrow_btn)
        this.exerciseSpinnerContainer = controller?.requireView()?.findViewById(R.id.exercise_search_dropdown_container)
        this.autoCompleteTextview = controller?.requireView()?.findViewById(R.id.tags_auto_complete)
        // Unlike the other lookups, this one uses the nullable view, so without a view it leaves
        // the header fields null instead of throwing.
        this.headerView = controller?.view?.findViewById(R.id.header_view_bottom)
        this.headerMainTitle = headerView?.findViewById(R.id.header_main_title_bottom)
        this.headerBackBtn = headerView?.findViewById(R.id.close_btn_bottom)
        this.createNewExercise = controller?.requireView()?.findViewById(R.id.create_new_exercise)

        // The "create new exercise" entry is only ever shown here, never hidden.
        val fromAddExercise = controller?.viewModel?.requestFromAddExercise ?: false
        if(fromAddExercise){
            createNewExercise?.visibility = View.VISIBLE
        }
    }


    /**
     * If there is no accent colour, none of the tints below are applied, including the arrow tint
     * that does not use the accent.
     */
    private fun setTheme(){
        KIOThemeManager.shared.accentColor()?.let { accentClr ->
            val colorStateList = ColorStateList.valueOf(accentClr)
            this.serchButton?.backgroundTintList = colorStateList
            controller?.apply {
                // Inside apply, searchTextField still refers to this presenter's field.
                // requireContext throws if the fragment is detached.
                searchTextField?.setCursorColor(requireContext(), accentClr)
                // The arrow takes the back-button colour rather than the accent colour.
                this.context?.getColor(R.color.backbuttonColor)?.let {
                    val colorStateList = ColorStateList.valueOf(it)
                    exerciseSpinnerArrowBtn?.imageTintList = colorStateList
                }
            }
            createNewExercise?.setTextColor(accentClr)
        }
    }


    /**
     * The safe cast turns both calls below into no-ops if the recycler's adapter is not an
     * ExerciseAdapterNew.
     */
    fun updateList(array: ArrayList<KIOExercise>?) {
        (itemsRecycler?.adapter as? ExerciseAdapterNew)?.apply {
            updateItems(array)
        }

    }

    fun search(text: String) {
        (itemsRecycler?.adapter as? ExerciseAdapterNew)?.apply {
            searchText = text
            // Redraws every row, so the adapter's new search text is used on all visible items at
            // once.
            notifyDataSetChanged()
        }

    }

    /**
     * Shows the dropdown only for requests coming from add-exercise; otherwise the container's
     * visibility is left unchanged.
     */
    fun showSpinner(){
        val fromAddExercise = controller?.viewModel?.requestFromAddExercise ?: false
        if(fromAddExercise == true){
            exerciseSpinnerContainer?.visibility = View.VISIBLE
        }
    }



}
