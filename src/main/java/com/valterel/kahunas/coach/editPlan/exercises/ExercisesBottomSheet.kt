/*
 * Shows an exercise picker as a bottom sheet that cannot be dragged and fills the window height.
 * When the view is created it gets an ExerciseViewModel scoped to this fragment, gives it the
 * current user, and copies the fragment's argument flags into it. Only after that does it build an
 * ExercisesBottomSheetProvider with the configured view model, so anything the provider builds
 * sees those flags.
 */
package com.valterel.kahunas.coach.editPlan.exercises

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.model.KIOUser
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditDetailedPlanExerciseListener
import com.valterel.kahunas.workout.workoutLogHistory.exercises.ExerciseViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ExercisesBottomSheet(): BottomSheetDialogFragment() {
    /**
     * Stays null until onViewCreated runs, so code that reads it earlier gets null.
     */
    var viewModel: ExerciseViewModel? = null;
    private var provider: ExercisesBottomSheetProvider? = null;
    private var user: KIOUser? = null;
    var addExerciseCallback: EditDetailedPlanExerciseListener? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before onCreateDialog, because the style applies only to a dialog
        // created after this call.
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs when the dialog is shown, after its sheet container exists, so the height and state
        // changes below have a view to act on.
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            bottomSheetDialog.behavior.isDraggable = false // Disable dragging
            setupFullHeight(bottomSheetDialog)
        }

        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(com.valterel.kahunas.R.layout.fragment_exercises_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing this fragment as the owner gives the sheet its own view model instance, which is
        // kept while this fragment lives.
        viewModel = ViewModelProvider(this)[ExerciseViewModel::class.java]
        viewModel?.let {
            it.setCurrentUser(user ?: DataManager.shared.currentUser)
        }

        // Bundle.getBoolean returns false for a missing key, so each boolean flag below is set
        // whenever arguments exist, with false for absent keys.
        this.arguments?.getBoolean("requestcreatecircuit")?.let {
            viewModel?.setRequestFromCreateCircuit(it)
        }

        this.arguments?.getBoolean("addtolist")?.let {
            viewModel?.setAddExerciseToList(it)
        }

        // getString returns null for a missing key, so the section is set only when the caller
        // supplied one.
        this.arguments?.getString("listsection")?.let {
            viewModel?.setAddExerciseSection(it)
        }

        this.arguments?.getBoolean("requestfromaddexercise")?.let {
            viewModel?.setRequestFromAddExercise(it)
        }

        this.arguments?.getBoolean("showdropdown")?.let {
            viewModel?.setShowDropdown(it)
        }

        this.arguments?.getBoolean("disabelitemclick")?.let {
            viewModel?.setDisbaleItemClick(it)
        }

        this.arguments?.getBoolean("multiselect")?.let {
            viewModel?.setEnableMultiSelect(it)
        }

        this.arguments?.getBoolean("createTemplate")?.let {
            viewModel?.setRequestFromTemplate(it)
        }

        // Built last, so the provider gets a view model that already holds the user and every
        // flag.
        provider = ExercisesBottomSheetProvider(this, viewModel);
    }

    /**
     * Makes the sheet as tall as the window. For example, with a 2340 px window the sheet
     * container is set to 2340 px and opened fully.
     */
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            val layoutParams = it.layoutParams
            val windowHeight = getWindowHeight()

            // If the container has no layout params, its height stays unchanged but the sheet is
            // still expanded.
            if (layoutParams != null) {
                layoutParams.height = windowHeight
            }
            it.layoutParams = layoutParams
            behavior.state = BottomSheetBehavior.STATE_EXPANDED // Ensure the sheet is fully expanded
        }
    }

    /**
     * Returns 0 when the context is null, because the fresh DisplayMetrics is never filled in.
     */
    private fun getWindowHeight(): Int {
        // Calculate the height of the device's window
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }
}
