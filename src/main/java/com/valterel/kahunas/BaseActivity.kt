/*
 * A base activity that gives every screen that extends it the same app-wide behaviour. At creation
 * it applies the theme, sets up Gleap, routes the system back gesture into backAction, and fetches
 * feature flags into DataManager. Every touch passes through a tap counter that can open Gleap on
 * a triple tap. backAction picks a confirm, save or delete dialog from the current navigation
 * destination. Notification intents delivered to a running instance are turned into
 * KIONotification actions. Subclasses must assign requestLauncher before calling
 * askForNotificationPermissions.
 */
package com.valterel.kahunas

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import cn.jzvd.JZVideoPlayer
import com.valterel.kahunas.chat.chat.holders.VoiceMessageHelper
import com.valterel.kahunas.checkIn.dailyCheckIn.FillDailyCheckInViewModel
import com.valterel.kahunas.checkIn.fillCheckIn.FillCheckInViewModel
import com.valterel.kahunas.logWorkout.LogWorkoutFragment
import com.valterel.kahunas.logWorkout.LogWorkoutViewModel
import com.valterel.kahunas.logWorkout.stopwatch.StopwatchServiceUtils
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions.navigateTo
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.Extensions.topNavController
import com.valterel.kahunas.supportingFiles.GleapActivationMethod
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.localNotificaitons.LocalNotificationsHelper
import com.valterel.kahunas.supportingFiles.model.FeatureFlagging
import com.valterel.kahunas.supportingFiles.model.KIONotification
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.viewPlanContainer.ViewPlanContainerViewModel
import com.valterel.kahunas.workout.newFrags.logworkout.LogWorkoutFragmentNew
import com.valterel.kahunas.workout.newFrags.logworkout.LogWorkoutViewModelNew
import com.google.gson.Gson
import io.gleap.Gleap

open class BaseActivity : AppCompatActivity() {
    /**
     * handleTouch removes every callback and message queued on this handler each time a finger
     * lifts, so anything a subclass posts here can be dropped by the next tap.
     */
    var handler = Handler()
    /**
     * Stops the new log-workout close dialog from being stacked. It is set false when the dialog
     * opens and set true again only by its Save, Cancel or Delete buttons, so back presses while
     * the dialog is up do nothing.
     */
    private var canShowLogWorkoutDialog = true
    /**
     * Subclasses must assign this launcher before askForNotificationPermissions runs, because
     * reading an unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var requestLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set right after super.onCreate, so a subclass that calls this method before
        // inflating its layout gets the chosen theme.
        KIOThemeManager.shared.setAppTheme()
        Gleap.initialize("YOUR_GLEAP_SDK_KEY", this.application);
        // The floating feedback button is hidden, so Gleap opens only through the activation
        // method chosen in the next call or through the triple tap in handleTouch.
        Gleap.getInstance().showFeedbackButton(false);

        GleapActivationMethod.updateGleapActivationMethod()

        // On API 33 and later the platform back dispatcher is used; older versions use the
        // androidx dispatcher tied to this activity's lifecycle. Both paths end in backAction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) {
                this.backAction()
            }
        } else {
            onBackPressedDispatcher.addCallback(
                this, // lifecycle owner
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // back is pressed... the callback is off only while backAction runs, so
                        // the next back press comes here again
                        isEnabled = false
                        backAction()
                        isEnabled = true
                    }
                }
            )
        }

        // Each activity that extends this class fetches the flags again in its own onCreate, and
        // each response overwrites the shared DataManager value.
        callAppFeatureFlagging()

    }

    private fun callApiVersion(){
        ApiClient.appModules(object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
            }
        })


    }

    private fun callAppFeatureFlagging(){
        ApiClient.appFeatureFlagging(object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // When the response has no data, useOldAPINutrition keeps whatever value it had
                // before.
                if(response?.data != null) {
                    val flagging =
                        Gson().fromJson(response.data, FeatureFlagging::class.java)
                    val features = flagging?.feature_flags



                    // If the flag is explicitly disabled, use old nutrition APIs.
                    if (features?.enable_new_nutrition?.enabled == false) {
                        DataManager.useOldAPINutrition = true
                    } else {
                        // A missing feature_flags object, a missing flag, or a null enabled value
                        // all end up here, so the new nutrition APIs are used unless the flag is
                        // explicitly false.
                        DataManager.useOldAPINutrition = false
                    }


                }
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                // If the request fails, the old nutrition APIs are used.
                DataManager.useOldAPINutrition = true
            }

        })
    }

    /**
     * Tap-counting state read and written only by handleTouch: the running tap count, when the
     * last tap ended, and when the current press began.
     */
    var numberOfTaps = 0
    var lastTapTimeMs: Long = 0
    var touchDownMs: Long = 0

    /**
     * Every touch is seen here before any view gets it. It is always passed on to super, so
     * counting taps never consumes an event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            handleTouch(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    // Counts quick taps; a triple tap opens Gleap when that activation method is selected
    private fun handleTouch(event:MotionEvent) {
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                touchDownMs = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {

                // Each release clears the whole handler queue, not only messages tied to tap
                // handling.
                this.handler.removeCallbacksAndMessages(null)

                // A press held longer than the tap timeout is not a tap, so the count and the last
                // tap time go back to zero.
                if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout()) {
                    //it was not a tap

                    numberOfTaps = 0
                    lastTapTimeMs = 0
                }

                // Example: three releases, each within the double-tap timeout of the one before,
                // give counts 1, 2, 3. A longer gap restarts the count at 1. A fourth quick tap
                // makes 4, so Gleap opens only when the count reaches exactly 3.
                if (numberOfTaps > 0 && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                    numberOfTaps += 1
                } else {
                    numberOfTaps = 1
                }

                lastTapTimeMs = System.currentTimeMillis()
                if (numberOfTaps == 3) {
                    // When no method is saved, the default is "Shake". A triple tap therefore
                    // opens Gleap only after "Triple Tap" has been saved explicitly.
                    var method = DataManager.shared.getSavedString("kGleapMethod")
                    if(method == null) {
                        method = "Shake"
                    }
                    if (method == "Triple Tap") {
                        Gleap.getInstance().open();
                    }
                }
            }
        }
    }

    /**
     * The keyboard is hidden before super forwards the press to the back dispatcher, which on
     * older APIs leads to backAction.
     */
    override fun onBackPressed() {
        hideSoftKeyboard(this)
        super.onBackPressed()
    }

    /**
     * If a current workout is saved as a non-empty string, this method jumps to the old
     * log-workout screen. Any exception, for example from looking up the nav controller, is
     * printed and swallowed.
     */
    fun checkScreenCache() {
        Log.w("WarmupList","checkScreenCache: func")
        try {
            Log.w("WarmupList","checkScreenCache: if")
            val savedWorkout = DataManager.shared.getSavedString("LogWorkout.currentWorkout")
            if (savedWorkout != null && savedWorkout.isNotEmpty()) {
                Log.w("WarmupList","checkScreenCache: navigate to")
                this.topNavController().navigateTo(R.id.logWorkoutFragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on every back press. The voice message player is released first, whatever screen is
     * showing.
     */
    fun backAction() {

        VoiceMessageHelper.releasePlayer()

        // When the video player handles back itself, for example by leaving full screen, no
        // navigation happens.
        if (JZVideoPlayer.backPress()) {
        } else {
            val destination = topNavController().currentDestination

            // On edit and create screens the user must confirm before leaving. Close pops the back
            // stack and Cancel only dismisses the dialog.
            if (destination?.id == R.id.editDetailedPlanNewFragment || destination?.id == R.id.editSimplePlanNewFragment || destination?.id == R.id.editDocumentPlanNewFragment ||destination?.id == R.id.create_workout_template ||destination?.id == R.id.create_new_circuit_fragmnet) {
                this.showAlert("Close Without Save",
                "All unsaved changes will be lost", "Close", DialogInterface.OnClickListener { dialog, _ ->
                    topNavController().popBackStack()
                }, null, null, "Cancel", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
            } else if (destination?.id == R.id.logWorkoutFragmentNew) {
                if(canShowLogWorkoutDialog) {



                    canShowLogWorkoutDialog = false



                           this.showAlert("Close workout",
                            "Save this workout log for later?",
                            "Save",
                            DialogInterface.OnClickListener { dialog, _ ->
                                canShowLogWorkoutDialog = true
                                StopwatchServiceUtils(this).stopTimerOnlyService()
                                // Save stops only the timer service, marks the workout as not
                                // logged, cancels the reminder notification and leaves the cached
                                // log in place.
                                LogWorkoutFragmentNew.isLoggedWorkout = false
                                LocalNotificationsHelper().removeScheduledNotification(this, LocalNotificationsHelper.LogWorkoutNotificationId)
                                topNavController().navigateUp()
                                dialog.dismiss()

                            },
                            "Cancel",
                            DialogInterface.OnClickListener { dialog, _ ->
                                canShowLogWorkoutDialog = true
                                dialog.dismiss()
                            },
                            "Delete",
                            DialogInterface.OnClickListener { dialog, _ ->

                                if(!LogWorkoutFragmentNew.isLoggedWorkout) {
                                    // The stopwatch service and the reminder are stopped here only
                                    // when the workout was not already logged.
                                    StopwatchServiceUtils(this).stopTimerService()
                                    LocalNotificationsHelper().removeScheduledNotification(this, LocalNotificationsHelper.LogWorkoutNotificationId)
                                }

                                canShowLogWorkoutDialog = true

                                // Removes the saved keys that describe the active plan and day.
                                DataManager.shared.deleteSavedString("active_is_simple_plan")
                                DataManager.shared.deleteSavedString("active_currentworkoutday")
                                DataManager.shared.deleteSavedString("active_currentworkoutplan")
                                DataManager.shared.deleteSavedString("active_totalDaysSize")
                                DataManager.shared.deleteSavedString("active_dayPosition")

                                // navigateUp below runs first. Clearing the screen cache and the
                                // timer value happens half a second later on the main looper.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    LogWorkoutViewModelNew.clearScreenCache()
                                    DataManager.shared.clearLogWorkoutTimerValue()
                                }, 500)

                                topNavController().navigateUp()
                                dialog.dismiss()
                            })


                }

            } else if (destination?.id == R.id.logWorkoutFragment) {
                this.showAlert("Close workout",
                    "Save this workout log for later?",
                    "Save",
                    DialogInterface.OnClickListener { dialog, _ ->
                        StopwatchServiceUtils(this).stopTimerOnlyService()
                        // Both Save and Delete turn off edit mode for the old log screen. Only
                        // Delete stops the whole timer service and clears the timer and cache
                        // after 500 ms.
                        LogWorkoutFragment.editMode = false
                        LocalNotificationsHelper().removeScheduledNotification(this, LocalNotificationsHelper.LogWorkoutNotificationId)
                        dialog.dismiss()
                        topNavController().navigateUp()
                    },
                    "Cancel",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    },
                    "Delete",
                    DialogInterface.OnClickListener { dialog, _ ->
                        StopwatchServiceUtils(this).stopTimerService()
                        LogWorkoutFragment.editMode = false
                        LocalNotificationsHelper().removeScheduledNotification(this, LocalNotificationsHelper.LogWorkoutNotificationId)
                        dialog.dismiss()
                        topNavController().navigateUp()
                        Handler().postDelayed({
                            DataManager.shared.clearLogWorkoutTimerValue()
                            LogWorkoutViewModel.clearScreenCache()
                        }, 500)
                    })
            } else if (destination?.id == R.id.fillCheckInFragment) {
                // For check-ins, Save only navigates up and keeps the cached answers. Delete also
                // clears FillCheckInViewModel's cache 500 ms after navigating.
                this.showAlert("Save this check in for later?",
                    null,
                    "Save",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        topNavController().navigateUp()
                    },
                    "Cancel",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    },
                    "Delete",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        topNavController().navigateUp()
                        Handler().postDelayed({
                            FillCheckInViewModel.clearScreenCache()
                        }, 500)
                    })
            } else if (destination?.id == R.id.fillDailyCheckInFragment) {
                // Same flow as the check-in branch above, but it clears the daily check-in cache
                // instead.
                this.showAlert("Save this check in for later?",
                    null,
                    "Save",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        topNavController().navigateUp()
                    },
                    "Cancel",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    },
                    "Delete",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        topNavController().navigateUp()
                        Handler().postDelayed({
                            FillDailyCheckInViewModel.clearScreenCache()
                        }, 500)
                    })
            } else {
                // Back on the graph's start destination closes the activity. A null destination
                // goes to the else branch instead.
                if (destination != null && topNavController().graph.startDestination == destination.id) {
                    this.finish()
                } else {
                    // Every other back clears the plan-container cache before navigating up.
                    this.clearScreenCache()
                    topNavController().navigateUp()
                }
            }
        }
    }

    /**
     * Clears only ViewPlanContainerViewModel's cache; the log-workout and check-in caches are
     * cleared in their own branches of backAction.
     */
    fun clearScreenCache() {
        ViewPlanContainerViewModel.clearScreenCache()
    }

    /**
     * Intents delivered to an instance that is already running are routed here. onCreate in this
     * class does not call handlePushNotification.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        handlePushNotification(intent)

    }

    /**
     * The two extras are checked independently, so an intent carrying both schedules two actions.
     * Each action runs one second later, and a failure while parsing or reading the intent is
     * printed, not thrown.
     */
    fun handlePushNotification(intent: Intent?) {
        try {
            if (intent != null && intent.hasExtra("push_notification")) {
                val json = intent.getStringExtra("push_notification")
                val notification =
                    Gson().fromJson(json, KIONotification::class.java)
                Handler().postDelayed({
                    notification.performAction(this)
                }, 1000)
            }

            if (intent != null && intent.hasExtra("workout_log_notification")) {
                val workoutLog = intent.getStringExtra("workout_log_notification")
                val notification =
                    KIONotification(null,null,null,null,null,null,null,null,workoutLog,null)

                Handler().postDelayed({
                    notification.performAction(this)
                }, 1000)
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * The keyboard is hidden only when an input method is active and some view has focus, using
     * that view's window token.
     */
    open fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive && activity.currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Returns a plain true or false comparison, even though the declared type allows null.
     */
    fun isPermissionGranted(): Boolean?{
        return ContextCompat.checkSelfPermission(
            this, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The result goes to whatever callback the subclass registered with requestLauncher.
     */
    fun askForNotificationPermissions(){
        requestLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}
