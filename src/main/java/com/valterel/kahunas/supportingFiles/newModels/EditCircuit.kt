package com.valterel.kahunas.supportingFiles.newModels

/** One circuit with its exercises. */
data class EditCircuit(
    val circuit: Circuit? = null
)
