/*
 * Holds a uuid and a workout day in a ViewModel, so both outlive view recreation.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.viewTemplate

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay

class ViewWorkoutTemplateViewModel : ViewModel() {
    var uuid: String? = null
    var currentTemplate: WorkoutDay? = null
}
