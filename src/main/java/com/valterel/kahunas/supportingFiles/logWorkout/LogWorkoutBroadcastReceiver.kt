/*
 * Passes on only broadcasts with the stopwatch timer action, forwarding the formatted time and the
 * elapsed milliseconds to the callback.
 */
package com.valterel.kahunas.supportingFiles.logWorkout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valterel.kahunas.logWorkout.stopwatch.StopwatchService

/**
 * Receives the stopwatch ticks and hands over the time text and the elapsed milliseconds.
 */
class LogWorkoutBroadcastReceiver(private val callback: LogWorkoutBroadcastCallback) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != StopwatchService.ACTION_TIMER) return
        // Missing extras arrive as an empty string and 0 instead of null.
        callback.onGetTimeValue(
            intent.getStringExtra(StopwatchService.EXTRA_TIME) ?: "",
            intent.getLongExtra(StopwatchService.EXTRA_MILLIS, 0)
        )
    }

    interface LogWorkoutBroadcastCallback {
        fun onGetTimeValue(time: String, mills: Long)
    }
}
