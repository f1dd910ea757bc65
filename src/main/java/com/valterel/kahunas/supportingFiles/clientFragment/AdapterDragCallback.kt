package com.valterel.kahunas.supportingFiles.clientFragment

/**
 * Tells the screen that a drag inside an exercise list has finished.
 */
interface AdapterDragCallback {
    fun onDragDone(mainPosition: Int?, mainType: Int?, fromPos: Int?, toPos: Int?, isSuperOrCircuit: Boolean?)
}
