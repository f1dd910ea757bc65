/*
 * Finds the list screen's views in the fragment's inflated layout and keeps them in public fields
 * for other classes, such as the delete callbacks that read itemsRecycler. It then tints some of
 * those views with the theme's accent colour. All of this work happens in the constructor, so an
 * instance must be made once the fragment's view exists; if it is made earlier, controller?.view
 * is null and every field stays null.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.circuitsList

import android.content.res.ColorStateList
import android.view.View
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

class CircuitsListPresenter(var controller: CircuitsListFragment? = null) {

    var scrollView: NestedScrollView? = null
    var itemsRecycler: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var searchTextField: EditText? = null
    var clearButton: ImageButton? = null
    var createNewButton: LinearLayout? = null
    var createNewCircuit: TextView? = null
    var exerciseSearchSpinner: Spinner? = null
    var exerciseSpinnerArrowBtn: ImageButton? = null
    var exerciseSpinnerContainer: LinearLayout? = null
    var autoCompleteTextview: MultiAutoCompleteTextView? = null
    var headerTitle: TextView? = null
    var headerCloseBtn: ImageButton? = null
    var headerView: View? = null
    var headerMainTitle : TextView? = null
    var headerBackBtn: ImageButton? = null

    /**
     * initUI must run first, since setTheme only tints views that initUI has already assigned.
     */
    init {
        initUI()
        setTheme()
    }

    private fun initUI() {
        // Each view's type is inferred from the field it is assigned to; an id absent from the
        // layout leaves that field null.
        scrollView = controller?.view?.findViewById(R.id.scroll_view)
        itemsRecycler = controller?.view?.findViewById(R.id.recycler_view)
        swipeRefreshLayout = controller?.view?.findViewById(R.id.swipe_refresh_layout)
        searchTextField = controller?.view?.findViewById(R.id.search_edit_text)
        clearButton = controller?.view?.findViewById(R.id.clear_search_button)
        createNewButton = controller?.view?.findViewById(R.id.create_new_btn)
        exerciseSearchSpinner = controller?.view?.findViewById(R.id.exercise_search_dropdown)
        exerciseSpinnerArrowBtn = controller?.view?.findViewById(R.id.exercise_dropdown_arrow_btn)
        exerciseSpinnerContainer = controller?.view?.findViewById(R.id.exercise_search_dropdown_container)
        autoCompleteTextview = controller?.view?.findViewById(R.id.tags_auto_complete)
        headerTitle = controller?.view?.findViewById(R.id.header_main_title_bottom)
        headerCloseBtn = controller?.view?.findViewById(R.id.close_btn_bottom)
        headerView = controller?.view?.findViewById(R.id.header_view)
        headerMainTitle = controller?.view?.findViewById(R.id.header_main_title)
        headerBackBtn = controller?.view?.findViewById(R.id.back_btn)
    }

    private fun setTheme() {
        // When the accent colour is null the whole block is skipped, so even the arrow button,
        // which uses a fixed colour resource, stays untinted.
        KIOThemeManager.shared.accentColor()?.toInt()?.let { colorInt ->
            createNewButton?.backgroundTintList = ColorStateList.valueOf(colorInt)
            // requireContext throws if the fragment is not attached, while the context lookup
            // below yields null and simply skips.
            controller?.requireContext()?.let { context ->
                searchTextField?.setCursorColor(context, colorInt)
            }

            controller?.context?.let {
                // This colour comes from a colour resource through Context.getColor, not from the
                // accent colour.
                val backColor = it.getColor(R.color.backbuttonColor)
                exerciseSpinnerArrowBtn?.imageTintList = ColorStateList.valueOf(backColor)
            }
        }

    }
}
