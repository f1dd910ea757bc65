/*
 * Holds the calendar screen's state across configuration changes: the shown month and day, list or
 * month mode, events filed by day, pending requests, the known event types and the hidden ones.
 * Its three loaders call ApiClient and parse the response's data with Gson; loadRequests and
 * loadTypes store the result in their field and report only an error, while loadEvents hands the
 * events to its callback for the caller to file.
 */
package com.valterel.kahunas.calendar

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.model.KIOCalendarEvent
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.google.gson.Gson
import java.time.LocalDate
import java.time.YearMonth

class CalendarMainViewModel : ViewModel() {

    companion object {
        // Pattern of the event times shown in the lists.
        var currentTimeFormat: String = "h:mm a"
    }

    val dateFormat = "yyyy-MM-dd"
    var selectedMonth: YearMonth = YearMonth.now()
    var selectedDate: LocalDate = LocalDate.now()
    var listSelected = false

    // Events filed under their local day, keyed by dateFormat.
    var filteredEvents: HashMap<String, ArrayList<KIOCalendarEvent>> = hashMapOf()
    var requests: ArrayList<KIOCalendarEvent> = arrayListOf()
    var types: ArrayList<String> = arrayListOf()
    val hiddenTypes: HashSet<String> = hashSetOf()

    /**
     * A null type is never hidden, because hiddenTypes holds only non-null strings.
     */
    fun isEventTypeHidden(type: String?): Boolean = hiddenTypes.contains(type)

    // Without a selected user the calendar is the signed-in user's own.
    private fun userOrCurrent(userUuid: String?) = userUuid ?: DataManager.shared.getCurrentUser()?.uuid

    /**
     * month is passed to the API as given; the user is the selected client, or the signed-in user
     * when userUuid is null.
     */
    fun loadEvents(month: String, userUuid: String?, cb: (ArrayList<KIOCalendarEvent>, String?) -> Unit) {
        ApiClient.getCalendarEvents(month, userOrCurrent(userUuid), object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // A null data parses to null, which becomes an empty list, so the callback always
                // gets a list.
                val events = Gson().fromJson(response?.data, Array<KIOCalendarEvent>::class.java)
                cb(ArrayList(events?.toList() ?: emptyList()), null)
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                // On failure the second argument is never null, since a missing message is
                // replaced, so callers can treat any non-null value as an error.
                cb(arrayListOf(), message ?: "")
            }
        })
    }

    fun loadRequests(userUuid: String?, cb: (String?) -> Unit) {
        ApiClient.getCalendarRequests(userOrCurrent(userUuid), object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                requests = ArrayList(Gson().fromJson(response?.data, Array<KIOCalendarEvent>::class.java)?.toList() ?: emptyList())
                cb(null)
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                cb(message ?: "")
            }
        })
    }

    fun loadTypes(cb: (String?) -> Unit) {
        ApiClient.getCalendarEventTypes(object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                types = ArrayList(Gson().fromJson(response?.data, Array<String>::class.java)?.toList() ?: emptyList())
                cb(null)
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                cb(message ?: "")
            }
        })
    }
}
