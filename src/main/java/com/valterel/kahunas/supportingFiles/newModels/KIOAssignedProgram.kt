package com.valterel.kahunas.supportingFiles.newModels

/** The programs assigned to one client. */
data class KIOAssignedProgram(
    val assigned_program: List<AssignedProgram>? = null
)
