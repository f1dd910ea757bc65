/*
 * Bottom sheet that shows one calendar event's title, type and time span. newInstance serialises
 * the event with Gson into the arguments bundle, and onViewCreated parses it back, so the event
 * survives fragment recreation without holding the caller's object.
 */
package com.valterel.kahunas.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.model.KIOCalendarEvent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson

/** Shows one calendar event, passed as JSON under "event". */
class CalendarEventViewDialogFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(event: KIOCalendarEvent) = CalendarEventViewDialogFragment().apply {
            arguments = Bundle().apply { putString("event", Gson().toJson(event)) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_calendar_event_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument makes fromJson return null, so every field below is read through
        // event?.
        val event = Gson().fromJson(arguments?.getString("event"), KIOCalendarEvent::class.java)
        view.findViewById<TextView>(R.id.header_main_title_bottom).text = event?.title
        view.findViewById<ImageButton>(R.id.close_btn_bottom).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.calendar_event_view_type).text = event?.event_type
        // Joins only the ends that are present: both give "start - end", a missing end leaves just
        // the start, and neither leaves the text empty.
        view.findViewById<TextView>(R.id.calendar_event_view_time).text =
            listOfNotNull(event?.event_start, event?.event_end).joinToString(" - ")
    }
}
