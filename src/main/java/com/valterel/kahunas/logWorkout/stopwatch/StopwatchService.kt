/*
 * Runs the workout stopwatch and the rest countdown as state in the companion, so one pair of
 * clocks exists per process. The started service itself only records the application context.
 * StopwatchServiceUtils changes the state through the internal functions, and each start or resume
 * calls restartTicks, which posts tick on the main looper. tick broadcasts the current values and
 * reposts itself every second while either clock runs, so the loop ends once both are paused or
 * stopped. Times come from elapsedRealtime, so changing the wall clock does not shift them.
 */
package com.valterel.kahunas.logWorkout.stopwatch

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Keeps the workout stopwatch and the rest countdown going while a workout is logged. The timer
 * state lives in the companion (one workout at a time); every second it broadcasts locally:
 * the stopwatch time ([ACTION_TIMER]), the countdown time ([ACTION_COUNTDOWN]) and the end of the
 * countdown ([ACTION_COUNTDOWN_COMPLETED]).
 */
class StopwatchService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Kept so broadcast can reach LocalBroadcastManager; nothing is sent while it is null.
        appContext = applicationContext
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_TIMER = "com.valterel.kahunas.timer.action"
        const val ACTION_COUNTDOWN = "com.valterel.kahunas.countdown.timer.action"
        const val ACTION_COUNTDOWN_COMPLETED = "com.valterel.kahunas.countdown.completed.timer.action"
        const val EXTRA_TIME = "time"
        const val EXTRA_MILLIS = "millis"

        internal var appContext: Context? = null
        private val handler = Handler(Looper.getMainLooper())

        private var timerStarted = false
        private var timerPaused = false
        /**
         * elapsedBefore is the time banked from earlier runs, and resumedAt is the start of the
         * current run. Run 10 s and pause (10 000 banked), resume, and 5 s later elapsedMillis
         * gives 15 000.
         */
        private var elapsedBefore = 0L
        private var resumedAt = 0L
        private var resetTimers = false

        private var countdownRunning = false
        private var countdownPaused = false
        private var countdownLeft = 0L
        /**
         * While paused, countdownLeft holds the time left; while running, countdownEndsAt is the
         * deadline and the time left is derived from it.
         */
        private var countdownEndsAt = 0L

        private val tick = object : Runnable {
            override fun run() {
                broadcast()
                // && binds tighter than ||, so the loop goes on while the stopwatch or the
                // countdown is running unpaused.
                if (timerStarted && !timerPaused || countdownRunning && !countdownPaused) {
                    handler.postDelayed(this, 1000)
                }
            }
        }

        private fun now() = SystemClock.elapsedRealtime()

        fun elapsedMillis(): Long = elapsedBefore + if (timerStarted && !timerPaused) now() - resumedAt else 0

        /**
         * Clamped so a late tick never reports negative time.
         */
        fun countdownLeftMillis(): Long =
            if (countdownRunning && !countdownPaused) (countdownEndsAt - now()).coerceAtLeast(0) else countdownLeft

        fun isTimerPaused(): Boolean = timerPaused

        /** True from the start of a rest countdown until it ends or is stopped, paused or not. */
        fun isCountDownTimerRunning(): Boolean = countdownRunning

        fun isCountDownTimerPaused(): Boolean = countdownRunning && countdownPaused

        /**
         * True after the stopwatch was stopped for good; a still running service is then reset.
         */
        fun getResetTimers(): Boolean = resetTimers

        fun setTimerPaused(paused: Boolean) {
            // Ignoring a repeat keeps a double pause from banking the same run twice.
            if (paused == timerPaused) return
            if (paused) {
                if (timerStarted) elapsedBefore += now() - resumedAt
            } else {
                resumedAt = now()
            }
            timerPaused = paused
            restartTicks()
        }

        internal fun startTimer() {
            // Once started, even if paused, a second start changes neither the run nor the pause.
            if (!timerStarted) {
                timerStarted = true
                timerPaused = false
                resumedAt = now()
            }
            resetTimers = false
            restartTicks()
        }

        /**
         * Stops the stopwatch; keepTime leaves the elapsed time for a later start.
         */
        internal fun stopTimer(keepTime: Boolean) {
            if (keepTime) {
                // Read while timerStarted is still true, so the current run is banked and the next
                // startTimer continues from it.
                elapsedBefore = elapsedMillis()
            } else {
                elapsedBefore = 0
                resetTimers = true
            }
            timerStarted = false
            timerPaused = false
        }

        internal fun resetAll() {
            stopTimer(false)
            stopCountdown()
            // Cleared after stopTimer(false) set it, so getResetTimers stays false after a full
            // reset.
            resetTimers = false
        }

        internal fun startCountdown(seconds: Long) {
            countdownRunning = true
            countdownPaused = false
            countdownLeft = seconds * 1000
            countdownEndsAt = now() + countdownLeft
            restartTicks()
        }

        internal fun pauseCountdown() {
            if (!countdownRunning || countdownPaused) return
            // Taken before the pause flag is set, because countdownLeftMillis reads the deadline
            // only while running.
            countdownLeft = countdownLeftMillis()
            countdownPaused = true
        }

        internal fun resumeCountdown() {
            if (!countdownRunning || !countdownPaused) return
            // A fresh deadline from the time left, so the pause does not count: 30 000 ms left
            // gives a deadline 30 s from now.
            countdownEndsAt = now() + countdownLeft
            countdownPaused = false
            restartTicks()
        }

        internal fun stopCountdown() {
            countdownRunning = false
            countdownPaused = false
            countdownLeft = 0
        }

        private fun restartTicks() {
            // Removing first keeps a single tick chain; without it, each call would add another
            // loop.
            handler.removeCallbacks(tick)
            handler.post(tick)
        }

        private fun broadcast() {
            val manager = appContext?.let { LocalBroadcastManager.getInstance(it) } ?: return
            if (timerStarted && !timerPaused) {
                val millis = elapsedMillis()
                manager.sendBroadcast(Intent(ACTION_TIMER).putExtra(EXTRA_TIME, formatTime(millis)).putExtra(EXTRA_MILLIS, millis))
            }
            if (countdownRunning && !countdownPaused) {
                val left = countdownLeftMillis()
                manager.sendBroadcast(Intent(ACTION_COUNTDOWN).putExtra(EXTRA_TIME, formatTime(left, false)))
                // Stopped before the completed broadcast, so receivers already see
                // isCountDownTimerRunning as false.
                if (left <= 0) {
                    stopCountdown()
                    manager.sendBroadcast(Intent(ACTION_COUNTDOWN_COMPLETED))
                }
            }
        }

        /**
         * "HH:mm:ss", or "mm:ss" without hours; rounded up to whole seconds for countdowns.
         */
        fun formatTime(millis: Long, withHours: Boolean = true): String {
            // Countdowns round up: 89 001 ms gives 90 s, shown as 01:30, and 00:00 appears only at
            // zero. The stopwatch truncates: 59 999 ms shows 00:00:59.
            val secs = if (withHours) millis / 1000 else (millis + 999) / 1000
            return if (withHours) String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60)
            else String.format("%02d:%02d", secs / 60, secs % 60)
        }
    }
}
