/*
 * Drives MainActivity's start, its push-notification display, its back handling and its permission
 * checks against the stub server that AppTest sets up. Each test starts its own activity through
 * start(), which keeps the controller so that a test can later send a new intent or recreate the
 * activity. later() moves the paused main looper's clock forward, so tasks the app posts with a
 * delay run without real waiting. tap() sends touches straight to the activity. Assertions read
 * the navigation destination, DataManager values and the latest dialog.
 */
package com.valterel.kahunas

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import com.google.gson.JsonPrimitive
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.network.ApiClient
import io.gleap.Gleap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class StartAndBackTest : AppTest() {
    /**
     * This is the controller from the last start(); newIntent and recreate act on that activity
     * through it.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * A null intent lets Robolectric build a default launch intent for MainActivity.
     */
    private fun start(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller.get()
        idle()
        return activity
    }

    /**
     * Unlike idle(), which runs only the tasks that are due now, this advances the looper clock by
     * ms and runs every task that falls due. For example, later(500) followed by later(600)
     * reaches a task posted 1100 ms ahead.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * Both events carry the same timestamp. They are placed at -50,-50, outside every view, and
     * are dispatched on the activity, so its own touch handling sees a tap with no child view
     * consuming it.
     */
    private fun tap() {
        val t = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -50f, -50f, 0))
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, -50f, -50f, 0))
    }

    @Test
    fun appStartAppliesThemeStartsGleapAndReadsFeatureFlags() {
        // The mode is reset first so that the MODE_NIGHT_NO assertion can only pass if the app set
        // it during start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        // Set to true first, so the wait below ends only after the app has read the flags and
        // cleared the value.
        DataManager.useOldAPINutrition = true
        start()
        idleUntil { !DataManager.useOldAPINutrition }
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals("YOUR_GLEAP_SDK_KEY", Gleap.apiKey)
        assertFalse(Gleap.getInstance().isFeedbackButtonShown)
    }

    /** A disabled flag and a failed request both select the old nutrition API. */
    @Test
    fun oldNutritionApiWhenFlagDisabledOrRequestFails() {
        // Adds enabled=false to the first flag row before the app reads it.
        server.store.table("feature_flags").first().add("enabled", JsonPrimitive(false))
        DataManager.useOldAPINutrition = false
        start()
        idleUntil { DataManager.useOldAPINutrition }

        // Reset before the second start, so this wait proves that the failed request also selects
        // the old API.
        DataManager.useOldAPINutrition = false
        // The base URL now points under a path the stub does not serve, so the flag request fails.
        DataManager.shared.saveString(server.url + "missing/", ApiClient.BASE_URL_KEY)
        start()
        idleUntil { DataManager.useOldAPINutrition }
    }

    /** Taps are timed by the wall clock; a pause longer than the double-tap timeout starts a new count. */
    @Test
    fun tripleTapOpensGleapOnlyWithTripleTapMethod() {
        start()
        // The count is compared with its value before tapping rather than with zero, because the
        // Gleap instance outlives a single activity.
        val opened = Gleap.getInstance().openCount
        repeat(3) { tap() }
        assertEquals(opened, Gleap.getInstance().openCount)
        // The sleep is longer than the double-tap timeout, so the earlier taps do not count
        // towards the next run.
        Thread.sleep(400)
        DataManager.shared.saveString("Triple Tap", "kGleapMethod")
        // Four quick taps raise the count by exactly one, so a fourth tap does not open Gleap a
        // second time.
        repeat(4) { tap() }
        assertEquals(opened + 1, Gleap.getInstance().openCount)
        Thread.sleep(400)
        // Pausing 400 ms after each tap keeps the count from ever reaching three.
        repeat(3) { tap(); Thread.sleep(400) }
        assertEquals(opened + 1, Gleap.getInstance().openCount)
    }

    @Test
    fun pushNotificationIntentShowsItsMessage() {
        start()
        // newIntent delivers the intent to the running activity's onNewIntent instead of creating
        // a new activity.
        controller.newIntent(Intent(activity, MainActivity::class.java)
            .putExtra("push_notification", """{"title":"New plan","message":"Your coach assigned a plan"}"""))
        // Nothing shows by 500 ms but the message shows by 1100 ms, so the dialog is posted with a
        // delay between those two times.
        later(500)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        later(600)
        assertEquals("Your coach assigned a plan", shadowOf(alert()).message)
    }

    /** The launch intent's push shows once: a re-created activity does not show it again. */
    @Test
    fun launchPushShowsOnlyOnTheFirstCreate() {
        start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("push_notification", """{"title":"New plan","message":"Your coach assigned a plan"}"""))
        later(1100)
        // Recreate passes through saved state with the same launch intent. The count over all
        // shown dialogs is therefore 1 only if the second create skips the push.
        controller.recreate()
        later(1100)
        assertEquals(1, ShadowDialog.getShownDialogs().count { (it as? AlertDialog)?.let { d -> shadowOf(d).message } == "Your coach assigned a plan" })
    }

    /** Edit and create screens ask before closing; Cancel stays, Close leaves. */
    @Test
    fun backOnCreateScreenAsksCloseWithoutSave() {
        start()
        navigate(R.id.create_new_circuit_fragmnet)
        activity.backAction()
        assertEquals("Close Without Save", shadowOf(alert()).title)
        // The neutral button is Cancel here, so the destination stays on the create screen.
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); idle()
        assertEquals(R.id.create_new_circuit_fragmnet, nav.currentDestination?.id)
        activity.backAction()
        // The positive button leaves and returns to the start destination.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }

    /** Elsewhere back clears the plan view cache and goes up; at the start destination it finishes. */
    @Test
    fun backElsewhereGoesUpAndFinishesAtStart() {
        start()
        navigate(R.id.exercisefragment)
        // The plan cache key is seeded so the assertion after back can show that back removed it.
        DataManager.shared.saveString("{}", "ViewPlanContainer.currentPlan")
        activity.backAction(); idle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        assertNull(DataManager.shared.getSavedString("ViewPlanContainer.currentPlan"))
        assertFalse(activity.isFinishing)
        // A second back at the start destination finishes the activity instead of navigating.
        activity.backAction()
        assertTrue(activity.isFinishing)
    }

    /** The older log screen is not in this app; a stand-in destination takes its id. */
    @Test
    fun checkScreenCacheReopensTheSavedLogAndItsBackDeletes() {
        start()
        // Adds a destination with the logWorkoutFragment id, backed by a plain Fragment, to the
        // graph while it runs, so navigating to that id succeeds.
        nav.graph.addDestination(nav.navigatorProvider.getNavigator(FragmentNavigator::class.java).createDestination()
            .apply { id = R.id.logWorkoutFragment; setClassName(Fragment::class.java.name) })
        // With no saved workout, checkScreenCache leaves the start destination in place.
        activity.checkScreenCache()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        DataManager.shared.saveString("{\"title\":\"Legs\"}", "LogWorkout.currentWorkout")
        activity.checkScreenCache(); idle()
        assertEquals(R.id.logWorkoutFragment, nav.currentDestination?.id)

        activity.backAction()
        assertEquals("Close workout", shadowOf(alert()).title)
        // On this dialog the neutral button leaves. The return and the key removal are checked
        // only after 600 ms, because they happen with a delay.
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        later(600)
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        assertNull(DataManager.shared.getSavedString("LogWorkout.currentWorkout"))
    }

    @Test
    fun notificationPermissionIsCheckedAndAsked() {
        start()
        val app = shadowOf(activity.application)
        app.denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // isPermissionGranted returns a nullable Boolean; the !! makes a null result fail the
        // test.
        assertFalse(activity.isPermissionGranted()!!)
        activity.askForNotificationPermissions()
        // The shadow records the last permission request, so this checks what was asked without
        // any system dialog appearing.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        app.grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(activity.isPermissionGranted()!!)
    }

    /** The exercise screen's pickers ask for the photos permission, which the manifest declares. */
    @Test
    fun manifestDeclaresTheStoragePermissionThePickersAsk() {
        start()
        // GET_PERMISSIONS fills requestedPermissions from the manifest, and !! fails the test if
        // that list is absent.
        val declared = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(Manifest.permission.READ_MEDIA_IMAGES in declared)
    }
}
