package com.valterel.kahunas.supportingFiles.newModels

/** Program type ids (Type.id of a workout program). */
enum class KIOPlanType(val value: Int) {
    Detailed(1),
    Simple(2),
    PDF(3)
}
