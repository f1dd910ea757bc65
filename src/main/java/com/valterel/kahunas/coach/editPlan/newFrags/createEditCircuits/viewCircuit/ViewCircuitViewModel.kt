/*
 * Keeps a circuit uuid, writable only through setCircuitUUID, and a Circuit, as ViewModel state
 * that outlives the view.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.viewCircuit

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.newModels.Circuit

class ViewCircuitViewModel : ViewModel() {
    private var uuid: String? = null
    val circuitUUID: String? get() = uuid
    var currentCircuit: Circuit? = null

    fun setCircuitUUID(circuitUUID: String) {
        uuid = circuitUUID
    }
}
