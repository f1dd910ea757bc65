/*
 * Lets the user reorder one day's exercises in a bottom sheet that opens expanded and cannot be
 * dragged. The day is parsed from the arguments into a view model scoped to this sheet only when
 * the view model has none yet, so a recreated view keeps the order already changed. The provider
 * is built from that view model, and the opener registers fragmentDragCallback through
 * assignFragmentDragCallback.
 */
package com.valterel.kahunas.workout.newFrags.exerciseActions.reorderExercises

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.clientFragment.FragmentDragCallback
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Reorders the exercises of the day passed as "currentWorkoutDay" (JSON); save hands the day back
 * through fragmentDragCallback.
 */
class ReorderExercisesFragmentNew : BottomSheetDialogFragment() {

    var viewModel: ReorderExercisesNewViewModel? = null
    var provider: ReorderExercisesProviderNew? = null
    var fragmentDragCallback: FragmentDragCallback? = null

    /**
     * Renamed on the JVM because the property's generated setter already uses
     * setFragmentDragCallback.
     */
    @JvmName("assignFragmentDragCallback")
    fun setFragmentDragCallback(callback: FragmentDragCallback?) { fragmentDragCallback = callback }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reorder_exercises_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            // a drag of a row must not drag the sheet
            isDraggable = false
        }
        viewModel = ViewModelProvider(this)[ReorderExercisesNewViewModel::class.java]
        // After recreation the view model still holds the day as reordered so far; parsing the
        // arguments again would bring back the starting order.
        if (viewModel?.currentWorkoutDay == null) {
            viewModel?.currentWorkoutDay = Extensions.getGsonWithNumberPolicy()
                .fromJson(arguments?.getString("currentWorkoutDay"), WorkoutDay::class.java)
        }
        provider = ReorderExercisesProviderNew(this, viewModel)
    }
}
