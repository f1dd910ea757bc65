/*
 * Builds an AlertDialog around a NumberPicker bounded by min and max and passes the picker's value
 * to the listener only when Ok is tapped; Cancel reports nothing.
 */
package com.valterel.kahunas.supportingFiles

import android.content.Context
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog

/** A dialog that lets the user pick a whole number between min and max and reports it. */
class NumberPickerDialog(
    private val context: Context,
    private val title: String?,
    private val value: Int,
    private val listener: NumberPickerValueListener,
    private val min: Int = 0,
    private val max: Int = 20
) {
    interface NumberPickerValueListener {
        fun onValueSelected(value: Int)
    }

    /**
     * Returns the dialog already shown, so the caller can dismiss it.
     */
    fun show(): AlertDialog {
        val picker = NumberPicker(context).apply {
            minValue = min
            maxValue = max
            // The start value is clamped, so 25 with the default range 0..20 shows 20.
            this.value = this@NumberPickerDialog.value.coerceIn(min, max)
        }
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setView(picker)
            .setPositiveButton("Ok") { _, _ -> listener.onValueSelected(picker.value) }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
