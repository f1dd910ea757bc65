/*
 * Schedules the log-workout reminder through the shared helper and checks the result with
 * Robolectric's alarm and notification shadows. The test fires the alarm and expects a
 * notification under the same id, then schedules again and cancels, expecting no alarms left.
 */
package com.valterel.kahunas.supportingFiles.localNotificaitons

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.Notification
import com.valterel.kahunas.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LocalNotificationsHelperTest : AppTest() {

    @Test
    fun theReminderIsScheduledAQuarterHourAheadShownWhenDueAndCancelled() {
        launch()
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        val start = System.currentTimeMillis()
        LocalNotificationsHelper.shared.scheduleRepeatingNotification(activity, "Still working out?", "Timer running.", LocalNotificationsHelper.LogWorkoutNotificationId)
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The alarm is due 15 minutes (900 000 ms) after the call; the extra second covers the
        // time between reading the clock and scheduling.
        assertTrue(alarm.triggerAtTime - start in 900_000L..901_000L)

        alarms.fireAlarm(alarm)
        idle()
        // The notification is posted under the id that was passed when scheduling.
        val shown = shadowOf(activity.getSystemService(NotificationManager::class.java)).getNotification(LocalNotificationsHelper.LogWorkoutNotificationId)!!
        assertEquals("Still working out?", shown.extras.getString(Notification.EXTRA_TITLE))

        LocalNotificationsHelper.shared.scheduleRepeatingNotification(activity, "Still working out?", "Timer running.", LocalNotificationsHelper.LogWorkoutNotificationId)
        // A new helper instance, not shared, does the cancelling, and no alarm remains afterwards.
        LocalNotificationsHelper().removeScheduledNotification(activity, LocalNotificationsHelper.LogWorkoutNotificationId)
        assertEquals(0, alarms.scheduledAlarms.size)
    }
}
