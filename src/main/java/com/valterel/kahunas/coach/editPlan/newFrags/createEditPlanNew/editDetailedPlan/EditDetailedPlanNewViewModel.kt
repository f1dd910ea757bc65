package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.model.KIOAttachment
import com.valterel.kahunas.supportingFiles.model.KIOUser
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutPlanNew
import com.valterel.kahunas.supportingFiles.newModels.Media
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import java.util.IdentityHashMap

/**
 * The program being edited and the editor's state; it outlives the editor's view.
 */
class EditDetailedPlanNewViewModel : ViewModel() {
    val currentPlan = MutableLiveData<KIOWorkoutPlanNew?>()
    var currentPlanUUID: String? = null
    var currentUser: KIOUser? = null
    var needToGetPlan: Boolean? = null
    var createNewPlan: Boolean? = null

    /** The plan's documents already on the server. */
    var attachments: ArrayList<Media>? = null

    /** Documents picked in the day pages and not yet uploaded (the presenter's list). */
    var attachmentsAddedList: ArrayList<KIOAttachment>? = null

    /** The documents each day page shows, by day, so they outlive the editor's view. */
    val dayAttachments = IdentityHashMap<WorkoutDay, ArrayList<Any>>()
    val tagsCouch = MutableLiveData<TagsCouch?>()

    private var currentDay: Int? = 0
    private var planType: Int? = null

    /** Index of the day whose tab is selected; the first day until another is picked. */
    val planCurrentDay: Int?
        get() = currentDay
    val planCurrentWeek: Int? = null

    fun setPlanCurrentDay(day: Int) {
        currentDay = day
    }

    fun setPlanType(id: Int?) {
        planType = id
    }
}
