/*
 * Holds the cardio log form's selected type, date and time. They start as 0,
 * Extensions.getCurrentDateUTC() and the current HH:mm time.
 */
package com.valterel.kahunas.logWorkout.logCardio

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.Extensions
import java.text.SimpleDateFormat
import java.util.Date

class LogCardioViewModel  : ViewModel() {

    var selectedType = 0
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val simpleTimeFormat = SimpleDateFormat("HH:mm")
    var selectedDate: String = Extensions.getCurrentDateUTC()
    /**
     * With no zone set, SimpleDateFormat formats in the device's default time zone.
     */
    var selectedTime: String = simpleTimeFormat.format(Date().time)
}
