/*
 * Plain state holder for the list screen: the flags pick which kind of item is listed and whether
 * picks are added to a workout, and separate pagination objects track normal browsing and search
 * results.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.circuitsList

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.newModels.Circuit
import com.valterel.kahunas.supportingFiles.newModels.KIOPaginationNew
import com.valterel.kahunas.supportingFiles.newModels.SavedTemplate
import com.valterel.kahunas.supportingFiles.newModels.SingleWorkoutPlan

/** List mode, paging and search state of the circuits / programs / saved workouts list. */
class CircuitsListViewModel : ViewModel() {
    var pagination: KIOPaginationNew? = null
    var searchPagination: KIOPaginationNew? = null

    /**
     * Every flag is nullable, so readers compare with == true rather than using the value
     * directly.
     */
    var isProgramsRequest: Boolean? = false
    var isCircuitsRequest: Boolean? = false
    var isSavedTemplatesRequest: Boolean? = false
    var addCircuitToWorkout: Boolean? = false
    var addTemplateToWorkout: Boolean? = false
    var showHeader: Boolean? = false

    var lastSearchQuery: String? = null
    var loadMoreEnabled: Boolean? = true
    var userSearchApi: Boolean? = false
    // 0 searches by name, 1 by tag
    var coachPreferredSearchType: Int? = 0

    var array: ArrayList<Circuit>? = null
    var programsArray: ArrayList<SingleWorkoutPlan>? = null
    var templatesArray: ArrayList<SavedTemplate>? = null
}
