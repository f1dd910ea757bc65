package com.valterel.kahunas.supportingFiles.newModels

/** One tag of a circuit. */
data class Tag(
    val name: String? = null
)
