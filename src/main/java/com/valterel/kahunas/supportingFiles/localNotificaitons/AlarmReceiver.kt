/*
 * Posts a notification when a broadcast's reason extra is "notification", taking the title,
 * message and id from the intent extras. The id both names the notification and decides whether
 * the launch intent carries the workout-log extra.
 */
package com.valterel.kahunas.supportingFiles.localNotificaitons

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

/** Shows the reminder that LocalNotificationsHelper scheduled; a tap opens the app. */
class AlarmReceiver : BroadcastReceiver() {

    companion object {
        const val CHANNEL_ID = "reminders"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getStringExtra("reason") != "notification") return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on. Creating one that already exists leaves it
            // unchanged, so this can run on every broadcast.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_HIGH))
        }
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // The workout reminder opens the workout in progress.
            val id = intent.getIntExtra("notificationId", 0)
            if (id == LocalNotificationsHelper.LogWorkoutNotificationId) it.putExtra("workout_log_notification", id.toString())
            // Request code 0 with FLAG_UPDATE_CURRENT makes all reminders share one PendingIntent,
            // and its extras are replaced by those of the latest reminder.
            PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(intent.getStringExtra("title"))
            .setContentText(intent.getStringExtra("message"))
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // A notification with the same id replaces the earlier one, and a missing id falls back to
        // 0.
        manager.notify(intent.getIntExtra("notificationId", 0), notification)
    }
}
