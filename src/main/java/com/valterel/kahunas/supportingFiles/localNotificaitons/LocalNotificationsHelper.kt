/*
 * Schedules and cancels alarms that broadcast to AlarmReceiver with the notification's title,
 * message, timestamp and id as extras, and removes notifications already posted. The identifier
 * serves as both the PendingIntent request code and the notification id, so the cancel path
 * rebuilds an intent with the same receiver and request code to match what was scheduled. One
 * shared instance is created lazily through the companion.
 */
package com.valterel.kahunas.supportingFiles.localNotificaitons

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class LocalNotificationsHelper {
    companion object {
        val shared: LocalNotificationsHelper by lazy { LocalNotificationsHelper() }
        /**
         * Distinct ids keep the workout reminder and daily check-in alarms from replacing or
         * cancelling each other.
         */
        const val LogWorkoutNotificationId = 7879
        const val DailyCheckInNotificationId = 7878
        const val workout_remainder_title = "\uD83D\uDC4B Are you still working out?"
        const val workout_remainder_description = "Your workout is not finished and the timer is still running."
    }
    /**
     * 900000 ms is 15 × 60 × 1000.
     */
    private val NOTIFICATION_INTERVAL: Long = 900000 //15 minutes

    fun scheduleNotification(activity: AppCompatActivity?, title: String, message: String, identifier: Int, fireDate: Long) {
        // A null activity makes this cast throw straight to the caller, since this method has no
        // try block.
        val alarmManager = activity?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC_WAKEUP, fireDate, notificationPendingIntent(activity, title, message, identifier, fireDate))
    }

    private fun notificationPendingIntent(activity: AppCompatActivity?, title: String = "", message: String = "", identifier: Int, endTime: Long = 0): PendingIntent {
        val startIntent = Intent(activity?.applicationContext, AlarmReceiver::class.java)
        startIntent.putExtra("reason", "notification")
        startIntent.putExtra("title", title)
        startIntent.putExtra("message", message)
        startIntent.putExtra("timestamp", endTime)
        startIntent.putExtra("notificationId", identifier)
        // FLAG_UPDATE_CURRENT makes a reschedule with the same identifier replace the stored
        // extras rather than keep the old ones.
        return PendingIntent.getBroadcast(
            activity,
            identifier,
            startIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Same intent as the activity overload, for callers holding only a Context; calls with an
     * AppCompatActivity resolve to the more specific overload above.
     */
    private fun notificationPendingIntent(context: Context?, title: String = "", message: String = "", identifier: Int, endTime: Long = 0): PendingIntent {
        val startIntent = Intent(context?.applicationContext, AlarmReceiver::class.java)
        startIntent.putExtra("reason", "notification")
        startIntent.putExtra("title", title)
        startIntent.putExtra("message", message)
        startIntent.putExtra("timestamp", endTime)
        startIntent.putExtra("notificationId", identifier)
        return PendingIntent.getBroadcast(
            context,
            identifier,
            startIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun removeScheduledNotification(activity: AppCompatActivity?, identifier: Int) {
        try {
            val alarmManager = activity?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The empty title and message still match the scheduled alarm, because PendingIntent
            // matching ignores extras.
            alarmManager.cancel(notificationPendingIntent(activity, identifier = identifier))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeDeliveredNotification(activity: AppCompatActivity?, identifier: Int) {
        try {
            val notificationManager = activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(identifier)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun scheduleRepeatingNotification(context: Context?, title: String, message: String, identifier: Int) {
        try {
            val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val pendingIntent = notificationPendingIntent(context, title, message, identifier)
            // Sets one exact alarm 15 minutes from now that may fire even in Doze, with a
            // timestamp extra of 0 from the default.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + NOTIFICATION_INTERVAL, pendingIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
