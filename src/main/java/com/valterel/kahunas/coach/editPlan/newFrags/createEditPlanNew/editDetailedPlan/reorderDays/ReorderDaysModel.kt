package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays

/** One row of the reorder-days sheet. */
data class ReorderDaysModel(
    var dayTitle: String? = null,
    var noOfExercises: Int? = null
)
