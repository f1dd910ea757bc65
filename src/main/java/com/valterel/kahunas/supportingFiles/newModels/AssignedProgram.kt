package com.valterel.kahunas.supportingFiles.newModels

/** A program assigned to a client. showProgress is screen state only. */
data class AssignedProgram(
    val uuid: String? = null,
    val title: String? = null,
    @Transient var showProgress: Boolean = false
)
