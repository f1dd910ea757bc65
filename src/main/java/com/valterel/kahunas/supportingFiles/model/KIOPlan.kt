package com.valterel.kahunas.supportingFiles.model

/** A plan row of a plans list that can be assigned to a client. */
data class KIOPlan(
    var planId: String? = null,
    var title: String? = null
)
