/*
 * Section of a SectionedRecyclerViewAdapter for one day of the calendar list. The header turns
 * dateKey, an ISO yyyy-MM-dd string, into a localised weekday and date, and each row shows an
 * event's title, type and start to end time in timeFormat. Any string that fails to parse is shown
 * as it arrived instead of failing the bind.
 */
package com.valterel.kahunas.calendar

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.model.KIOCalendarEvent
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** One day of the calendar list: the date as header and the day's events below it. */
class CalendarSection(
    val dateKey: String,
    val events: ArrayList<KIOCalendarEvent>,
    val timeFormat: String,
    val onClick: (KIOCalendarEvent?) -> Unit
) : Section(SectionParameters.builder().itemResourceId(R.layout.calendar_event_item).headerResourceId(R.layout.calendar_section_header).build()) {

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.calendar_section_title)
    }

    class EventHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.calendar_event_title)
        val time: TextView = view.findViewById(R.id.calendar_event_time)
        val type: TextView = view.findViewById(R.id.calendar_event_type)
    }

    override fun getContentItemsTotal() = events.size

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder = HeaderHolder(view)

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = EventHolder(view)

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as HeaderHolder).title.text = runCatching {
            // "EEEE, d MMMM" prints the full weekday, the day without a leading zero and the full
            // month name.
            LocalDate.parse(dateKey).format(DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.getDefault()))
        }.getOrDefault(dateKey)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val event = events[position]
        (holder as EventHolder).title.text = event.title
        holder.type.text = event.event_type
        // Missing ends are dropped, so a lone time shows without a dash.
        holder.time.text = listOfNotNull(formatTime(event.event_start), formatTime(event.event_end)).joinToString(" - ")
        // Reset on every bind, so a recycled row opens the event it shows now.
        holder.itemView.setOnClickListener { onClick(event) }
    }

    // "yyyy-MM-dd HH:mm:ss" shown as the time of day in timeFormat.
    private fun formatTime(date: String?): String? = date?.let {
        runCatching {
            // With timeFormat "h:mm a", a stored time of 14:05:00 shows as 2:05 PM, the AM/PM text
            // following the locale; input in any other layout shows unchanged.
            LocalDateTime.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).format(DateTimeFormatter.ofPattern(timeFormat, Locale.getDefault()))
        }.getOrDefault(it)
    }
}
