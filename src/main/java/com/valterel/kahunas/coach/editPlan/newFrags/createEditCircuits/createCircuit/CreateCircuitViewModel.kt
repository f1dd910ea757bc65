package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.createCircuit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.newModels.Circuit
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise

/**
 * Arguments of the create / edit circuit screen. Editing a circuit of the library sets editRequest
 * and the uuid; editing the exercises of a circuit inside a workout day sets
 * editInstructionsRequest, the exercises and their position in the day.
 */
class CreateCircuitViewModel : ViewModel() {
    private var edit = false
    private var uuid: String? = null
    private var editInstructions = false
    private var givenExercises: ArrayList<WorkoutExercise>? = null
    private var instructionsPosition = 0

    val editRequest: Boolean get() = edit
    val circuitUUID: String? get() = uuid
    val editInstructionsRequest: Boolean get() = editInstructions
    val exerciseList: ArrayList<WorkoutExercise>? get() = givenExercises
    val editInstructionsPosition: Int get() = instructionsPosition

    var currentCircuit: Circuit? = null
    val tagsCouch = MutableLiveData<TagsCouch?>()
    // exercises of the circuit being built and the ones picked for it, kept across view recreation
    var exercises: ArrayList<WorkoutExercise>? = null
    val multiSelectList = arrayListOf<KIOExercise>()
    val tags = arrayListOf<String>()

    fun setEditRequest(value: Boolean) { edit = value }
    fun setCircuitUUID(value: String) { uuid = value }
    fun setEditInstructionsRequest(value: Boolean) { editInstructions = value }
    fun setExerciseList(value: ArrayList<WorkoutExercise>?) { givenExercises = value }
    fun setEditInstructionsPosition(value: Int) { instructionsPosition = value }
}
