package com.valterel.kahunas.supportingFiles.model

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import java.io.Serializable

/** A calendar entry; event_start and event_end are "yyyy-MM-dd HH:mm:ss". */
data class KIOCalendarEvent(
    var uuid: String? = null,
    var title: String? = null,
    var event_type: String? = null,
    var event_start: String? = null,
    var event_end: String? = null,
    var log_uuid: String? = null,
    var user_uuid: String? = null,
    var cardio_details: KIOCardioDetails? = null
) {
    /** True when the day of date lies between the start day and the end day (or is the start day). */
    fun isInDate(date: LocalDateTime): Boolean {
        val start = event_start?.let { LocalDate.parse(it.take(10)) } ?: return false
        val end = event_end?.let { LocalDate.parse(it.take(10)) } ?: start
        val day = date.toLocalDate()
        return !day.isBefore(start) && !day.isAfter(end)
    }
}

/** The logged cardio session of a "Logged Cardio" event. */
data class KIOCardioDetails(
    var date: String? = null
) : Serializable
