/*
 * Edits the instructions of one exercise or of a circuit in a bottom sheet that opens expanded.
 * Before the sheet shows, the opening screen registers up to three callbacks through the assign
 * methods. onViewCreated copies the arguments into a view model scoped to this sheet and only then
 * builds the provider. The forwarding methods at the end pass added exercises, cleared exercises
 * and week cycles on to addExerciseCallback.
 */
package com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.model.ExerciseCircuit
import com.valterel.kahunas.supportingFiles.newModels.CircuitDetail
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.WorkoutCircuit
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson

/**
 * Edits one exercise's instructions, or a circuit's, and hands the result to the callbacks that
 * the opening screen set while this sheet attached.
 */
class EditExerciseInstructionsFragment : BottomSheetDialogFragment() {

    var viewModel: EditExerciseInstructionsViewModel? = null
    var provider: EditExerciseInstructionsProvider? = null

    var addExerciseCallback: EditDetailedPlanExerciseListener? = null
    var editInstructonsCallback: EditInstructionsListener? = null
    var editCircuitInstructonsCallback: EditCircuitInstructionsCallback? = null

    /**
     * The property addExerciseCallback already has a JVM setter named setAddExerciseCallback, so
     * this method gets a different JVM name to avoid a signature clash; Java callers use
     * assignAddExerciseCallback.
     */
    @JvmName("assignAddExerciseCallback")
    fun setAddExerciseCallback(callback: EditDetailedPlanExerciseListener?) { addExerciseCallback = callback }

    /**
     * Renamed on the JVM for the same clash with the property's generated setter.
     */
    @JvmName("assignEditInstructonsCallback")
    fun setEditInstructonsCallback(callback: EditInstructionsListener?) { editInstructonsCallback = callback }

    /**
     * Renamed on the JVM for the same clash with the property's generated setter.
     */
    @JvmName("assignEditCircuitInstructonsCallback")
    fun setEditCircuitInstructonsCallback(callback: EditCircuitInstructionsCallback?) { editCircuitInstructonsCallback = callback }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_exercise_instructions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        viewModel = ViewModelProvider(this)[EditExerciseInstructionsViewModel::class.java]
        // The arguments are copied again on every view creation and overwrite what the view model
        // held; without arguments, the view model keeps its earlier values.
        arguments?.let { args ->
            viewModel?.apply {
                // Gson returns null for a null string, so a missing "selectedExercise" leaves
                // currentExercise null.
                currentExercise = Gson().fromJson(args.getString("selectedExercise"), KIOExercise::class.java)
                exerciseSection = args.getString("exerciseSection")
                // containsKey keeps three states apart: a missing key gives null, not false. The
                // key is spelled "sigleExercise", and callers must use that spelling.
                singleExercise = if (args.containsKey("sigleExercise")) args.getBoolean("sigleExercise") else null
                // getBoolean returns false for a missing key, so this field and the next ones are
                // never null after the copy.
                requestFromCreateTemplate = args.getBoolean("createTemplate")
                directEditCall = args.getBoolean("directEditCall")
                // -1 stands for no position
                directEditMainPos = args.getInt("mainPos", -1).takeIf { it >= 0 }
                // A passed 0 stays 0; a missing key yields -1, which takeIf turns into null.
                directEditInternalPos = args.getInt("internalPos", -1).takeIf { it >= 0 }
                editCircuitInstructions = args.getBoolean("editcircuitinstructions")
                // As with selectedExercise, a missing "circuitdetails" leaves circuitDetails null.
                circuitDetails = Gson().fromJson(args.getString("circuitdetails"), CircuitDetail::class.java)
            }
        }
        // Built after the arguments are in the view model, so the provider sees them.
        provider = EditExerciseInstructionsProvider(viewModel, this)
    }

    /**
     * Each of these three forwarders does nothing while addExerciseCallback is unset.
     */
    fun exercisesAdded(weekIndex: Int, dayIndex: Int, exerciseCircuit: ExerciseCircuit?) {
        addExerciseCallback?.exercisesAdded(weekIndex, dayIndex, exerciseCircuit)
    }

    fun exercisesCleared() {
        // Forwards to the listener's clearExercises.
        addExerciseCallback?.clearExercises()
    }

    fun weekCycleAdded(exerciseCircuit: WorkoutCircuit?, weekIndex: Int, sType: String?) {
        addExerciseCallback?.weekCycleAdded(exerciseCircuit, weekIndex, sType)
    }
}
