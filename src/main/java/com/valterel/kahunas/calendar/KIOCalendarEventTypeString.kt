/*
 * Each constant's value must match the event_type text exactly, case included.
 */
package com.valterel.kahunas.calendar

/** Values of KIOCalendarEvent.event_type. */
enum class KIOCalendarEventTypeString(val value: String) {
    Cardio("Logged Cardio")
}
