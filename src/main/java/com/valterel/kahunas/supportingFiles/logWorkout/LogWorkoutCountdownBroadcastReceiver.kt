/*
 * Sends three broadcast actions to the callback. The first is this receiver's own start request,
 * which carries the coach's rest period; the other two are the stopwatch service's countdown tick
 * and its completion.
 */
package com.valterel.kahunas.supportingFiles.logWorkout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valterel.kahunas.logWorkout.stopwatch.StopwatchService

/**
 * Receives the rest countdown: a request to start it (with the coach's rest period), its ticks
 * and its end.
 */
class LogWorkoutCountdownBroadcastReceiver(private val callback: LogWorkoutCountdownBroadcastCallback) :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null or unknown action matches no branch and is ignored, and missing string extras
        // arrive as an empty string.
        when (intent?.action) {
            ACTION_COUNTDOWN_START -> callback.onCountdownTimerStart(intent.getStringExtra(EXTRA_COACH_REST_PERIOD) ?: "")
            StopwatchService.ACTION_COUNTDOWN -> callback.onGetCountdownTimeValue(intent.getStringExtra(StopwatchService.EXTRA_TIME) ?: "")
            StopwatchService.ACTION_COUNTDOWN_COMPLETED -> callback.onCountdownTimerCompleted()
        }
    }

    interface LogWorkoutCountdownBroadcastCallback {
        fun onGetCountdownTimeValue(time: String)
        fun onCountdownTimerStart(restPeriod: String)
        fun onCountdownTimerCompleted()
    }

    companion object {
        /**
         * The sender's intent must use exactly these strings for the action and the extra to be
         * matched.
         */
        const val ACTION_COUNTDOWN_START = "com.valterel.kahunas.countdown.start.timer.action"
        const val EXTRA_COACH_REST_PERIOD = "com.valterel.kahunas.workout.log.rest.timer.coach.extra"
    }
}
