/*
 * Turns a tapped notification into an action. The workout reminder reads the active workout's
 * saved strings from DataManager and opens the log screen through the top nav controller with them
 * in a bundle. Any other notification that has text shows that text in an alert.
 */
package com.valterel.kahunas.supportingFiles.model

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions.navigateTo
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.Extensions.topNavController

/**
 * A push notification, or (with workout_log set) the "still working out" reminder of a workout
 * in progress.
 */
data class KIONotification(
    var uuid: String? = null,
    var type: String? = null,
    var title: String? = null,
    var message: String? = null,
    var sender_uuid: String? = null,
    var reference_uuid: String? = null,
    var created_at: String? = null,
    var is_read: Int? = null,
    var workout_log: String? = null,
    var data: String? = null
) {
    /**
     * The workout reminder reopens the saved workout on the log screen; any other notification
     * shows its text.
     */
    fun performAction(activity: AppCompatActivity) {
        // A non-null workout_log always takes the reminder path, even when title or message are
        // also set.
        if (workout_log != null) {
            val day = DataManager.shared.getSavedString("active_currentworkoutday")
            // An empty value or the text "null" both mean there is no workout to resume, so the
            // tap does nothing.
            if (day.isNullOrEmpty() || day == "null") return
            val nav = activity.topNavController()
            // An open log screen is left as it is rather than navigated to again.
            if (nav.currentDestination?.id == R.id.logWorkoutFragmentNew) return
            // logsimplepplan is true only when the saved flag is exactly "true".
            // resumingFromNotification is always true on this path.
            val bundle = bundleOf(
                "currentWorkoutDay" to day,
                "currentWorkoutPlan" to DataManager.shared.getSavedString("active_currentworkoutplan"),
                "logsimplepplan" to (DataManager.shared.getSavedString("active_is_simple_plan") == "true"),
                "resumingFromNotification" to true
            )
            // Each position key is added only when its saved text parses as an Int. A missing or
            // malformed value leaves the key out rather than putting 0.
            DataManager.shared.getSavedString("active_totalDaysSize")?.toIntOrNull()?.let { bundle.putInt("totalDaysSize", it) }
            DataManager.shared.getSavedString("active_dayPosition")?.toIntOrNull()?.let { bundle.putInt("dayPosition", it) }
            nav.navigateTo(R.id.logWorkoutFragmentNew, bundle)
        } else if (title != null || message != null) {
            // The alert's only button just dismisses it. A notification with neither title nor
            // message does nothing.
            activity.showAlert(title, message, "Ok", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        }
    }
}
