package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.workoutDay

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanNewProvider
import com.valterel.kahunas.supportingFiles.model.KIOAttachment
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlan

class EditWorkoutDayViewModelNew : ViewModel() {
    var currentWorkoutDay: WorkoutDay? = null
    var currentWorkoutPlan: WorkoutPlan? = null

    /**
     * The day's documents: files just picked (KIOAttachment) and the plan's files (Media). The
     * editor's view model keeps them, so they outlive its view.
     */
    val attachments: ArrayList<Any>?
        get() = currentWorkoutDay?.let { EditDetailedPlanNewProvider.instance?.viewModel?.dayAttachments?.getOrPut(it) { ArrayList() } }

    /**
     * Deletes a document stored on the server from its parent; a file only picked on the device
     * has nothing to delete there. The callback gets the error message, or null.
     */
    fun dellMedia(parentUuid: String, attachment: KIOAttachment, callback: (String?) -> Unit) {
        if (!attachment.isMediaPath) {
            callback(null)
            return
        }
        ApiClient.dellMedia(attachment.mediaPathUUID, parentUuid, object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                callback(null)
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                callback(message)
            }
        })
    }
}
