/*
 * Bottom sheet listing the event requests already held by the parent fragment's
 * CalendarMainViewModel; it loads nothing itself. Each row joins the request's present title, type
 * and start time on separate lines, and an empty list shows the no-requests view instead.
 */
package com.valterel.kahunas.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The event requests that the calendar's view model loaded; shown from CalendarMainFragment. */
class CalendarRequestsDialogFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance() = CalendarRequestsDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_calendar_requests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.header_main_title_bottom).text = getString(R.string.calendar_requests)
        view.findViewById<ImageButton>(R.id.close_btn_bottom).setOnClickListener { dismiss() }
        // requireParentFragment throws unless the sheet is shown from the calendar fragment's
        // child fragment manager; with that parent, the store yields the same view model the
        // fragment got with ViewModelProvider(this).
        val requests = ViewModelProvider(requireParentFragment()).get(CalendarMainViewModel::class.java).requests
        val rows = requests.map { listOfNotNull(it.title, it.event_type, it.event_start).joinToString("\n") }
        view.findViewById<ListView>(R.id.calendar_requests_list).adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows)
        view.findViewById<TextView>(R.id.calendar_no_requests_view).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }
}
