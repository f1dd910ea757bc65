/*
 * Builds a dialog of two number pickers each time show is called and reports their values through
 * DurationPickerCallback on Ok; Cancel closes it without calling back. The instance keeps its
 * starting values, so showing it again starts from them, not from the last choice.
 */
package com.valterel.kahunas.supportingFiles

import android.content.Context
import android.view.LayoutInflater
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.valterel.kahunas.R

/**
 * Asks for a duration in hours (0-23) and minutes (0-59), starting at the given values, and hands
 * the choice to the callback on Ok.
 */
class DurationPickerDialog(
    private val context: Context,
    private val hours: Int,
    private val minutes: Int,
    private val callback: DurationPickerCallback
) {
    fun show() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_duration_picker, null)
        val hoursPicker = view.findViewById<NumberPicker>(R.id.duration_hours_picker).apply {
            // Out-of-range starting values are clamped: 30 hours shows as 23, and -5 minutes shows
            // as 0.
            minValue = 0; maxValue = 23; value = hours.coerceIn(0, 23)
        }
        val minutesPicker = view.findViewById<NumberPicker>(R.id.duration_minutes_picker).apply {
            minValue = 0; maxValue = 59; value = minutes.coerceIn(0, 59)
        }
        AlertDialog.Builder(context)
            .setTitle("Workout duration")
            .setView(view)
            .setPositiveButton("Ok") { dialog, _ ->
                callback.onDurationSelected(hoursPicker.value, minutesPicker.value)
                dialog.dismiss()
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Called with hours from 0 to 23 and minutes from 0 to 59.
     */
    interface DurationPickerCallback {
        fun onDurationSelected(hours: Int, minutes: Int)
    }
}
