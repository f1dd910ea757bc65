package com.valterel.kahunas.logWorkout.stopwatch

import android.content.Context
import android.content.Intent
import com.valterel.kahunas.supportingFiles.DataManager

/**
 * Controls the workout stopwatch and rest countdown of [StopwatchService] and runs the service
 * while the stopwatch is on.
 */
class StopwatchServiceUtils(context: Context) {
    private val context: Context = context.applicationContext ?: context

    init {
        StopwatchService.appContext = this.context
    }

    fun startTimerService() {
        StopwatchService.startTimer()
        try {
            context.startService(Intent(context, StopwatchService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the stopwatch and the countdown but keeps the elapsed time for a later start.
     */
    fun stopTimerOnlyService() {
        StopwatchService.stopTimer(true)
        StopwatchService.stopCountdown()
        context.stopService(Intent(context, StopwatchService::class.java))
    }

    /**
     * Stops everything and forgets the elapsed time.
     */
    fun stopTimerService() {
        StopwatchService.stopTimer(false)
        StopwatchService.stopCountdown()
        context.stopService(Intent(context, StopwatchService::class.java))
    }

    fun pauseTimerService() {
        StopwatchService.setTimerPaused(true)
        DataManager.shared.savedTimerValue = StopwatchService.formatTime(StopwatchService.elapsedMillis())
    }

    fun resumeTimerService() {
        StopwatchService.setTimerPaused(false)
    }

    fun resetAll() {
        StopwatchService.resetAll()
        StopwatchService.startTimer()
    }

    /**
     * restPeriod is the coach's rest in seconds; with the override switch on, the rest time the
     * user set in the rest timer dialog is used instead.
     */
    fun startCountdownTimerService(restPeriod: String) {
        val seconds = if (DataManager.shared.overrideRestTimerSwitchStatus)
            DataManager.shared.getSavedString(OVERRIDE_REST_TIME_KEY)?.toLongOrNull() ?: restPeriod.toLongOrNull()
        else restPeriod.toLongOrNull()
        if (seconds == null || seconds <= 0) return
        StopwatchService.startCountdown(seconds)
    }

    fun pauseCountdownTimerService() {
        StopwatchService.pauseCountdown()
        DataManager.shared.lastRestTimerValue = StopwatchService.formatTime(StopwatchService.countdownLeftMillis(), false)
    }

    fun resumeCountdownTimerService() {
        StopwatchService.resumeCountdown()
    }

    fun stopCountdownTimerService() {
        StopwatchService.stopCountdown()
    }

    companion object {
        /** The user's own rest time in seconds, used when the override switch is on. */
        const val OVERRIDE_REST_TIME_KEY = "overrideRestTimerValue"
    }
}
