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
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rest_timer)
        val data = DataManager.shared
        findViewById<CompoundButton>(R.id.rest_timer_switch).apply {
            isChecked = data.restTimerSwitchStatus
            setOnCheckedChangeListener { _, checked -> data.restTimerSwitchStatus = checked }
        }
        val overrideValue = findViewById<EditText>(R.id.override_rest_timer_value)
        overrideValue.setText(data.getSavedString(StopwatchServiceUtils.OVERRIDE_REST_TIME_KEY) ?: "")
        findViewById<CompoundButton>(R.id.override_rest_timer_switch).apply {
            isChecked = data.overrideRestTimerSwitchStatus
            setOnCheckedChangeListener { _, checked -> data.overrideRestTimerSwitchStatus = checked }
        }
        findViewById<CompoundButton>(R.id.notification_rest_timer_switch).apply {
            isChecked = data.notificationRestTimerSwitchStatus
            setOnCheckedChangeListener { _, checked -> data.notificationRestTimerSwitchStatus = checked }
        }
        findViewById<Button>(R.id.rest_timer_done_btn).setOnClickListener {
            data.saveString(overrideValue.text.toString().trim(), StopwatchServiceUtils.OVERRIDE_REST_TIME_KEY)
            dismiss()
        }
    }
}
