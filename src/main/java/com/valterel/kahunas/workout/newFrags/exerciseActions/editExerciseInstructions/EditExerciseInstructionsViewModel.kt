/*
 * Holds what the instructions sheet was opened with. The sheet fills it from its arguments on each
 * view creation.
 */
package com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.newModels.CircuitDetail
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise

class EditExerciseInstructionsViewModel : ViewModel() {
    var currentExercise: KIOExercise? = null
    var exerciseSection: String? = null
    /** true: one exercise added from the sheet, false: one of several, null: neither. */
    var singleExercise: Boolean? = null
    /**
     * Set from getBoolean, so it is false, not null, once arguments have been copied.
     */
    var requestFromCreateTemplate: Boolean? = null
    var directEditCall: Boolean? = null
    /**
     * null unless a mainPos of 0 or more was passed; the same holds for directEditInternalPos with
     * internalPos.
     */
    var directEditMainPos: Int? = null
    var directEditInternalPos: Int? = null
    var editCircuitInstructions: Boolean? = null
    var circuitDetails: CircuitDetail? = null
}
