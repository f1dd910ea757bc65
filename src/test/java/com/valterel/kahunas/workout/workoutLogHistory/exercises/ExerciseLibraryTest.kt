/*
 * Tests of the exercise library screen, served by the fake server's "exercises" table. They cover
 * paging on scroll, pull-to-refresh, search by name and by tags, and media buttons. They also
 * check how a tap answers the caller through the previous back stack entry's savedStateHandle,
 * depending on the arguments: single add, multi-select, swap, a tag list or a plain header view.
 * Screens open either by navigate with a bundle or, through a FragmentFactory on the nav host's
 * child manager, as an instance built with the constructor.
 */
package com.valterel.kahunas.workout.workoutLogHistory.exercises

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class ExerciseLibraryTest : AppTest() {

    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private val list get() = view<RecyclerView>(R.id.recycler_view)

    /**
     * Reads only the rows attached to the list, not every adapter item.
     */
    private fun titles() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title_text_view).text.toString() }

    private fun row(title: String) = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.title_text_view).text == title }

    /** Taps put a device in touch mode, where buttons take no focus. */
    private fun launchTouched() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        launch()
    }

    private fun open(args: Bundle?) {
        launchTouched()
        navigate(R.id.exercisefragment, args)
        settle()
        frame()
    }

    /** Opens the list built as a host builds it, through the fragment's constructor. */
    private fun openBuilt(fragment: ExerciseFragment) {
        // The factory is installed before navigate, so the nav host takes the given instance
        // instead of building a new one from the arguments.
        launchTouched()
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.fragmentFactory =
            object : FragmentFactory() {
                override fun instantiate(loader: ClassLoader, className: String): Fragment =
                    if (className == ExerciseFragment::class.java.name) fragment else super.instantiate(loader, className)
            }
        navigate(R.id.exercisefragment)
        settle()
        frame()
    }

    /**
     * Adds count rows titled "Drill 0" up to "Drill count-1", all tagged "drill", so the list
     * passes one page.
     */
    private fun addExercises(count: Int) = repeat(count) { i ->
        server.store.table("exercises").add(JsonParser.parseString("""{"uuid":"ex-$i","title":"Drill $i","exercise_type":2,"reps":"5","tags":["drill"]}""").asJsonObject)
    }

    @Test
    fun pagesRefreshesAndSearchesByNameAndTags() {
        addExercises(10)
        open(bundleOf("addtolist" to true, "requestfromaddexercise" to true))
        // The first page holds 12 rows.
        assertEquals(12, list.adapter!!.itemCount)

        // scrolled to the bottom, the next page is appended
        val scroll = view<NestedScrollView>(R.id.scroll_view)
        // Scrolling to the bottom of the scroll view's child triggers the next page, which brings
        // the count to 14.
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight - scroll.measuredHeight)
        settle()
        assertEquals(14, list.adapter!!.itemCount)

        // pull to refresh starts again at page 1
        server.store.table("exercises").removeAt(0)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(view<SwipeRefreshLayout>(R.id.swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
        // After one row is removed on the server, the refresh loads page 1 again: 12 rows, with
        // the paged rows dropped.
        assertEquals(12, list.adapter!!.itemCount)

        view<EditText>(R.id.search_edit_text).setText("squat")
        view<EditText>(R.id.search_edit_text).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, view<View>(R.id.nothing_found_view).visibility)

        // Selection 1 of the dropdown switches to tag search and shows the tags field.
        view<Spinner>(R.id.exercise_search_dropdown).setSelection(1)
        frame()
        val tags = view<MultiAutoCompleteTextView>(R.id.tags_auto_complete)
        assertEquals(View.VISIBLE, tags.visibility)
        // Two tags, core and cardio, match Rowing and Plank; cardio alone matches only Rowing,
        // whether searched from the keyboard or the button.
        tags.setText("core, cardio,")
        tags.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        frame()
        assertEquals(listOf("Rowing", "Plank"), titles())
        tags.setText("cardio")
        click(R.id.serch_button_new)
        settle()
        frame()
        assertEquals(listOf("Rowing"), titles())
    }

    /** A search that finds nothing is answered "not found": it empties a list paged past page 1. */
    @Test
    fun searchThatFindsNothingEmptiesTheList() {
        addExercises(10)
        open(bundleOf("showheader" to true))
        val scroll = view<NestedScrollView>(R.id.scroll_view)
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight - scroll.measuredHeight)
        settle()
        // The list is paged past page 1 first, so the empty answer must also clear the appended
        // rows.
        assertEquals(14, list.adapter!!.itemCount)
        view<EditText>(R.id.search_edit_text).setText("nothing like it")
        click(R.id.serch_button_new)
        settle()
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun tapAddsTheExerciseToTheCallersList() {
        open(bundleOf("addtolist" to true, "requestfromaddexercise" to true))
        // The caller's handle is read before the tap, while the library is still on top.
        val caller = nav.previousBackStackEntry!!.savedStateHandle
        row("Push Up").performClick()
        idle()
        assertEquals("ex-pushup", Gson().fromJson(caller.get<String>("RESULT_FROM_ADD_EXERCISE"), KIOExercise::class.java).uuid)
        assertEquals(false, caller.get<Boolean>("addMultipleExercises"))
        // A single add returns one exercise as JSON with addMultipleExercises false, and the
        // library pops off.
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }

    @Test
    fun multiSelectReturnsThePickedExercises() {
        open(bundleOf("addtolist" to true, "multiselect" to true))
        val caller = nav.previousBackStackEntry!!.savedStateHandle
        row("Push Up").findViewById<View>(R.id.exercise_add_icon).performClick()
        row("Plank").findViewById<View>(R.id.exercise_add_icon).performClick()
        // Tapping Push Up's checkmark takes it back out, so only Plank is returned.
        row("Push Up").findViewById<View>(R.id.exercise_checkmark_icon).performClick()
        assertEquals(View.VISIBLE, view<View>(R.id.add_exercises_btn).visibility)
        click(R.id.add_exercises_btn)
        // In multi-select the result is a JSON list, and addMultipleExercises is true.
        val picked: List<KIOExercise> = Gson().fromJson(caller.get<String>("RESULT_FROM_ADD_EXERCISE"), object : TypeToken<List<KIOExercise>>() {}.type)
        assertEquals(listOf("ex-plank"), picked.map { it.uuid })
        assertEquals(true, caller.get<Boolean>("addMultipleExercises"))
    }

    @Test
    fun swapModeReturnsTheSwapBundle() {
        openBuilt(ExerciseFragment(swapExercise = true, swapMainType = 1, swapMainPosition = 2, swapInternalPosition = 0))
        val caller = nav.previousBackStackEntry!!.savedStateHandle
        row("Plank").performClick()
        idle()
        val swap = caller.get<Bundle>("swapbundle")!!
        assertEquals("ex-plank", Gson().fromJson(swap.getString("RESULT_FROM_SWAP_EXERCISE"), KIOExercise::class.java).uuid)
        // The swap bundle carries back the positions given to the constructor, with the picked
        // exercise's JSON.
        assertEquals(listOf(1, 2, 0), listOf(swap.getInt("maintype"), swap.getInt("mainposition"), swap.getInt("internalposition")))
    }

    /** A host's tag list shows its tags' exercises, also after the activity is re-created. */
    @Test
    fun tagListKeepsItsTagsThroughARecreate() {
        openBuilt(ExerciseFragment(searchByTags = true, tagsList = listOf("cardio")))
        assertEquals(listOf("Rowing"), titles())
        // The instance goes away on recreate, yet its tag search still shows Rowing.
        launched.recreate()
        activity = launched.get()
        settle()
        frame()
        assertEquals(listOf("Rowing"), titles())
    }

    /** Without a caller's list a tap opens the exercise details, a screen outside this app: the library stays. */
    @Test
    fun plainTapStaysOnTheLibrary() {
        open(bundleOf("showheader" to true))
        assertEquals(View.VISIBLE, view<View>(R.id.header_view).visibility)
        row("Plank").performClick()
        idle()
        // The tap does not navigate inside the app.
        assertEquals(R.id.exercisefragment, nav.currentDestination?.id)
    }

    @Test
    fun rowMediaPlaysTheVideoOrShowsTheImage() {
        server.store.table("exercises").add(JsonParser.parseString("""{"uuid":"ex-v","title":"Video move","exercise_type":2,
            "media":[{"file_type":"video","file_url":"${server.url}v.mp4","mobile_file_url":"${server.url}abc/playlist.m3u8"}]}""").asJsonObject)
        server.store.table("exercises").add(JsonParser.parseString("""{"uuid":"ex-i","title":"Image move","exercise_type":2,
            "media":[{"file_type":"image","file_url":"${server.url}i.png"}]}""").asJsonObject)
        open(bundleOf("showheader" to true))

        row("Video move").findViewById<View>(R.id.new_video_button).performClick()
        val chooser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The video button opens a chooser whose intent uses mobile_file_url, not file_url.
        assertEquals("${server.url}abc/playlist.m3u8", (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.data.toString())

        row("Image move").findViewById<View>(R.id.new_video_button).performClick()
        idle()
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        // An image opens a viewer dialog whose list holds the single image.
        assertEquals(1, (viewer.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let { (it as RecyclerView).adapter!!.itemCount })
    }
}
