/*
 * Presents the day reordering screen as a bottom sheet that cannot be dragged and opens at full
 * window height. The list of days arrives as a JSON string argument and is parsed into the
 * ViewModel. After that a ReorderDaysProvider is built, and it wires up the presenter, the list
 * and the buttons. The reorderCallback field is how the screen that opens this sheet hears about
 * moves and about the user closing it.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ReorderDaysFragment : BottomSheetDialogFragment() {

    var viewModel: ReorderDaysViewModel? = null
    var provider:ReorderDaysProvider? = null
    var reorderCallback:ReorderDaysProvider.ReorderDayCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reorder_days, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, so it lasts as long as the fragment does.
        viewModel = ViewModelProvider(this)[ReorderDaysViewModel::class.java]
        this.arguments?.let {
            val daysListType = object : TypeToken<ArrayList<ReorderDaysModel>>() {}.type
            // If the "daysList" argument is missing, the ViewModel keeps whatever daysList it
            // already has.
            val daysList =  it.getString("daysList")
            if (daysList != null) {
                // The TypeToken keeps the generic element type, so Gson builds ReorderDaysModel
                // objects and not untyped maps.
                viewModel?.daysList =  Gson().fromJson<ArrayList<ReorderDaysModel>>(daysList,daysListType)
            }
        }

        // The provider is created only here, once the view exists, because its presenter looks up
        // child views through this fragment's view.
        provider = ReorderDaysProvider(this,viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built in onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet's container view is only available once the dialog is shown, so the height and
        // behaviour are adjusted in the show listener.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val behavior = bottomSheetDialog.behavior
            // Sheet dragging is turned off, presumably so that row drags in the list are not taken
            // as sheet gestures.
            behavior.isDraggable = false
            setupFullHeight(bottomSheetDialog)
        }
        return dialog
    }

    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet: FrameLayout? =
            bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from<View?>(bottomSheet)
            val layoutParams = bottomSheet.layoutParams
            val windowHeight = (getWindowHeight())
            if (layoutParams != null) {
                // The sheet container is stretched to the full display height. The layout params
                // are assigned again so the view picks up the change.
                layoutParams.height = windowHeight
            }
            bottomSheet.layoutParams = layoutParams
            // The sheet is set to expanded so it opens fully, not at its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
         }
    }

    /**
     * The height comes from the default display's metrics, read through the hosting Activity's
     * window manager.
     */
    private fun getWindowHeight(): Int {
        // Calculate window height for fullscreen use
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay
            ?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }
}
