package com.valterel.kahunas.supportingFiles.newModels

/** Program type: id 1 detailed, 2 simple, 3 PDF / Excel (see KIOPlanType). */
data class Type(
    val id: Int? = null,
    val name: String? = null
)
