/*
 * Shows the rest timer settings. Each switch is filled from its saved flag in DataManager.shared
 * and writes every toggle back at once. The override rest time in the text field is saved only
 * when Done is pressed. StopwatchServiceUtils.startCountdownTimerService reads that value, under
 * OVERRIDE_REST_TIME_KEY, whenever the override switch is on.
 */
package com.valterel.kahunas.logWorkout.restTimer

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import com.valterel.kahunas.R
import com.valterel.kahunas.logWorkout.stopwatch.StopwatchServiceUtils
import com.valterel.kahunas.supportingFiles.DataManager

/**
 * Rest timer settings: rest after each set, the user's own rest time in place of the coach's
 * (in seconds), and the "still working out" reminder.
 */
class RestTimerDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window feature requests once
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rest_timer)
        val dataManager = DataManager.shared
        findViewById<CompoundButton>(R.id.rest_timer_switch).apply {
            isChecked = dataManager.restTimerSwitchStatus
            // isChecked is set before the listener is attached, so showing the saved value does
            // not write it back.
            setOnCheckedChangeListener { _, checked -> dataManager.restTimerSwitchStatus = checked }
        }
        val overrideValue = findViewById<EditText>(R.id.override_rest_timer_value)
        overrideValue.setText(dataManager.getSavedString(StopwatchServiceUtils.OVERRIDE_REST_TIME_KEY) ?: "")
        findViewById<CompoundButton>(R.id.override_rest_timer_switch).apply {
            isChecked = dataManager.overrideRestTimerSwitchStatus
            setOnCheckedChangeListener { _, checked -> dataManager.overrideRestTimerSwitchStatus = checked }
        }
        findViewById<CompoundButton>(R.id.notification_rest_timer_switch).apply {
            isChecked = dataManager.notificationRestTimerSwitchStatus
            setOnCheckedChangeListener { _, checked -> dataManager.notificationRestTimerSwitchStatus = checked }
        }
        findViewById<Button>(R.id.rest_timer_done_btn).setOnClickListener {
            // Stored trimmed but otherwise as typed. For an empty or non-numeric entry,
            // toLongOrNull returns null in startCountdownTimerService, so the coach's rest is used
            // instead.
            dataManager.saveString(overrideValue.text.toString().trim(), StopwatchServiceUtils.OVERRIDE_REST_TIME_KEY)
            dismiss()
        }
    }
}
