package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.createTemplate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay

/** The saved workout being created or edited; kept here so it survives view recreation. */
class CreateWorkoutTemplateViewModel : ViewModel() {
    var currentWorkoutDay: WorkoutDay? = null
    var isEditRequest: Boolean? = null
    var gotTemplate: Boolean? = null
    var editPlanUUID: String? = null
    val tagsCouch = MutableLiveData<TagsCouch?>()
}
