package com.valterel.kahunas.supportingFiles

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.valterel.kahunas.supportingFiles.model.KIOUser

/**
 * Saved app state: strings kept in SharedPreferences, the signed-in user and the workout timer
 * settings. [init] is called once by the application.
 */
class DataManager {

    companion object {
        private const val PREFS = "kahunas_data"
        private const val CURRENT_USER = "currentUser"

        @get:JvmName("sharedInstance")
        val shared = DataManager()

        @JvmStatic
        fun getShared() = shared

        /** Whether the nutrition screens use the old API rules; set from the feature flags. */
        @get:JvmName("useOldAPINutritionValue")
        @set:JvmName("setUseOldAPINutritionValue")
        var useOldAPINutrition = false

        @JvmStatic
        fun getUseOldAPINutrition() = useOldAPINutrition

        fun init(context: Context) {
            shared.prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        }
    }

    private lateinit var prefs: SharedPreferences

    fun saveString(value: String?, key: String) = prefs.edit().putString(key, value).apply()

    fun getSavedString(key: String): String? = prefs.getString(key, null)

    fun deleteSavedString(key: String) = prefs.edit().remove(key).apply()

    @get:JvmName("currentUserValue")
    @set:JvmName("setCurrentUserValue")
    var currentUser: KIOUser?
        get() = getSavedString(CURRENT_USER)?.let { Gson().fromJson(it, KIOUser::class.java) }
        set(value) = if (value == null) deleteSavedString(CURRENT_USER) else saveString(Gson().toJson(value), CURRENT_USER)

    fun getCurrentUser() = currentUser

    /** Remembers the plan a client follows: its title and uuid, per user. */
    fun saveSelectedWorkoutPlan(title: String?, planUuid: String?, userUuid: String?) =
        saveString(Gson().toJson(mapOf("title" to title, "uuid" to planUuid)), "selectedWorkoutPlan$userUuid")

    var weightUnit: String?
        get() = prefs.getString("weightUnit", "kg")
        set(value) = prefs.edit().putString("weightUnit", value).apply()

    var restTimerSwitchStatus: Boolean
        get() = prefs.getBoolean("restTimerSwitchStatus", true)
        set(value) = prefs.edit().putBoolean("restTimerSwitchStatus", value).apply()

    var overrideRestTimerSwitchStatus: Boolean
        get() = prefs.getBoolean("overrideRestTimerSwitchStatus", false)
        set(value) = prefs.edit().putBoolean("overrideRestTimerSwitchStatus", value).apply()

    var notificationRestTimerSwitchStatus: Boolean
        get() = prefs.getBoolean("notificationRestTimerSwitchStatus", true)
        set(value) = prefs.edit().putBoolean("notificationRestTimerSwitchStatus", value).apply()

    /** The stopwatch text shown while paused. */
    var savedTimerValue: String
        get() = prefs.getString("savedTimerValue", "") ?: ""
        set(value) = prefs.edit().putString("savedTimerValue", value).apply()

    /** The rest countdown text shown while paused. */
    var lastRestTimerValue: String?
        get() = prefs.getString("lastRestTimerValue", "")
        set(value) = prefs.edit().putString("lastRestTimerValue", value).apply()

    /** True while only the stopwatch runs, without the log screen. */
    var isTimerOnly: Boolean
        get() = prefs.getBoolean("isTimerOnly", false)
        set(value) = prefs.edit().putBoolean("isTimerOnly", value).apply()

    fun clearLogWorkoutTimerValue() =
        prefs.edit().remove("savedTimerValue").remove("lastRestTimerValue").remove("isTimerOnly").apply()
}
