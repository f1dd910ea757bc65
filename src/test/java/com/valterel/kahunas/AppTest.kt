package com.valterel.kahunas

import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.Gson
import com.valterel.kahunas.stubserver.StubServer
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.model.KIOUser
import com.valterel.kahunas.supportingFiles.network.ApiClient
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the app as it is joined: the API server replacement on 127.0.0.1, the base URL setting
 * pointing at it, a signed-in user, and MainActivity with its navigation graph.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    lateinit var activity: MainActivity
    /** The controller of the activity that [launch] started. */
    lateinit var launched: ActivityController<MainActivity>

    /** The signed-in user, by uuid in the server's users table ("coach-1" or "client-1"). */
    open val userUuid = "coach-1"

    @Before
    fun startServer() {
        server = StubServer().start()
        DataManager.shared.saveString(server.url, ApiClient.BASE_URL_KEY)
        signIn(userUuid)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun user(uuid: String): KIOUser =
        Gson().fromJson(server.store.table("users").first { it.get("uuid").asString == uuid }, KIOUser::class.java)

    fun signIn(uuid: String) {
        DataManager.shared.currentUser = user(uuid)
    }

    fun launch(): MainActivity {
        launched = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = launched.get()
        idle()
        return activity
    }

    /** The app's process ends in the background and starts again from the activity's saved state. */
    fun restartProcess() {
        val state = Bundle()
        launched.pause().saveInstanceState(state).stop().destroy()
        launched = Robolectric.buildActivity(MainActivity::class.java).setup(state)
        activity = launched.get()
        idle()
    }

    val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /** The fragment (or dialog fragment) of the current destination. */
    val current: Fragment
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.last()

    fun navigate(id: Int, args: Bundle? = null) {
        nav.navigate(id, args)
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds (network answers arrive on it). */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    /** Waits for the pending requests to the server to be answered. */
    fun settle() {
        repeat(30) { idle(); Thread.sleep(10) }
    }

    fun <T : View> view(id: Int): T = (current.let { (it as? DialogFragment)?.dialog?.findViewById<T>(id) ?: it.requireView().findViewById(id) })

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    val latestDialog: Dialog? get() = ShadowDialog.getLatestDialog()
}
