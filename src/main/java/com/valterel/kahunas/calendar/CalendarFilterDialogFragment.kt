/*
 * Bottom sheet with one check box per calendar event type. Unticking a box adds the type to the
 * view model's hiddenTypes, ticking removes it, and then the calendar provider is asked to
 * refresh. The view model is the one passed to newInstance or, when that field is null (as after
 * recreation, which does not restore it), the parent fragment's CalendarMainViewModel.
 */
package com.valterel.kahunas.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The event types of the calendar, each shown or hidden by its check box. */
class CalendarFilterDialogFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(viewModel: CalendarMainViewModel) = CalendarFilterDialogFragment().apply { this.viewModel = viewModel }
    }

    var viewModel: CalendarMainViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_calendar_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.header_main_title_bottom).text = getString(R.string.calendar_filter_events)
        view.findViewById<ImageButton>(R.id.close_btn_bottom).setOnClickListener { dismiss() }
        val viewModel = viewModel ?: ViewModelProvider(requireParentFragment()).get(CalendarMainViewModel::class.java)
        val container = view.findViewById<LinearLayout>(R.id.calendar_filter_container)
        // The loaded types, plus any type of the loaded events that the list lacks.
        val types = (viewModel.types + viewModel.filteredEvents.values.flatten().mapNotNull { it.event_type }).distinct()
        types.forEach { type ->
            container.addView(CheckBox(requireContext()).apply {
                text = type
                // A box starts ticked unless its type is already hidden, so reopening the sheet
                // keeps earlier choices.
                isChecked = !viewModel.isEventTypeHidden(type)
                setOnCheckedChangeListener { _, checked ->
                    if (checked) viewModel.hiddenTypes.remove(type) else viewModel.hiddenTypes.add(type)
                    // When no provider instance exists, nothing is refreshed now, though
                    // hiddenTypes has still changed.
                    CalendarMainProvider.instance?.refreshCalendarEvents()
                }
            })
        }
    }
}
