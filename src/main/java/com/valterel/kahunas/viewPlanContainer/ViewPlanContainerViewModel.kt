/*
 * Holds no state of its own. Its companion function runs without an instance and removes the
 * string DataManager keeps under the plan view's key.
 */
package com.valterel.kahunas.viewPlanContainer

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.DataManager

class ViewPlanContainerViewModel : ViewModel() {
    companion object {
        /**
         * Drops the plan view's cached plan.
         */
        fun clearScreenCache() {
            DataManager.shared.deleteSavedString("ViewPlanContainer.currentPlan")
        }
    }
}
