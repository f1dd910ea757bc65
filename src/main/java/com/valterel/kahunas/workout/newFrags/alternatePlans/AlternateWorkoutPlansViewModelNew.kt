package com.valterel.kahunas.workout.newFrags.alternatePlans

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.model.KIOUser
import com.valterel.kahunas.supportingFiles.newModels.AssignedProgram

/** The client whose assigned programs are shown, and those programs. */
class AlternateWorkoutPlansViewModelNew : ViewModel() {
    var plansListNew: ArrayList<AssignedProgram>? = null
    var currentUser: KIOUser? = null
}
