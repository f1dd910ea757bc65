/*
 * Shows the create-exercise form as a frameless bottom sheet in the app's bottom-sheet theme,
 * fully expanded once its view exists. It then gets a view model scoped to itself and builds the
 * provider from the sheet and that view model.
 */
package com.valterel.kahunas.workout.newFrags.coach.createExercise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CreateNewExerciseFragment : BottomSheetDialogFragment() {

    var viewModel: CreateNewExerciseViewModel? = null
    var provider: CreateNewExerciseProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it is in onCreate and not
        // in onViewCreated.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_new_exercise, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // The view model survives configuration changes, while the provider is made again with
        // each new view.
        viewModel = ViewModelProvider(this)[CreateNewExerciseViewModel::class.java]
        provider = CreateNewExerciseProvider(this, viewModel)
    }
}
