/*
 * Holds the reorder sheet's rows across view recreation, plus a rearranged flag written only
 * through setTabsRearranged.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays

import androidx.lifecycle.ViewModel

class ReorderDaysViewModel : ViewModel() {
    var daysList: ArrayList<ReorderDaysModel>? = null

    /** True once a row has been moved. */
    private var tabsRearranged = false

    fun setTabsRearranged(rearranged: Boolean) {
        tabsRearranged = rearranged
    }
}
