package com.valterel.kahunas.supportingFiles.model

/** A new supplement plan; type holds a KIOWorkoutPlanType value. */
data class KIOSupplementPlan(
    var type: String? = null
)
