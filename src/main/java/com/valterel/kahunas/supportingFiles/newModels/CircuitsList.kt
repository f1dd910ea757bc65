package com.valterel.kahunas.supportingFiles.newModels

/** A page of circuits. */
data class CircuitsList(
    val circuit: List<Circuit>? = null,
    val pagination: KIOPaginationNew? = null
)
