package com.valterel.kahunas.coach.plans.newFrag.workoutPlans

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.model.KIOUser
import com.valterel.kahunas.supportingFiles.newModels.KIOPaginationNew
import com.valterel.kahunas.uiUtils.Section

/**
 * State of the plans list: its section, the client a plan is assigned to (assign mode), the
 * calendar-event picking mode, the rows and the paging of the plain list and of the search.
 */
class PlansViewModelNew : ViewModel() {
    private var section: Section? = null
    private var user: KIOUser? = null
    private var pickForCalendar = false

    val type: Section? get() = section
    val assignToUser: KIOUser? get() = user
    val calendarEvent: Boolean get() = pickForCalendar

    val array = MutableLiveData<ArrayList<Any>>()
    var loadMoreEnabled = true
    var pagination: KIOPaginationNew? = null
    var searchPagination: KIOPaginationNew? = null

    fun setType(type: Section?) { section = type }
    fun setAssignToUser(user: KIOUser?) { this.user = user }
    fun setCalendarEvent(value: Boolean?) { pickForCalendar = value == true }
}
