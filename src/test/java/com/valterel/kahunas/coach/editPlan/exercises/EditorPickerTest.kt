/*
 * Tests the exercise bottom sheet as opened for a workout day's warm-up list. It checks page
 * loading on scroll, title search, tag search from the dropdown, pull to refresh, the create
 * button and closing. A separate test covers tag mode, set directly on the sheet's view model. The
 * sheet loads asynchronously, so each step waits on the row count of recycler_view through shown.
 */
package com.valterel.kahunas.coach.editPlan.exercises

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.Spinner
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditorBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EditorPickerTest : EditorBase() {

    /** The day page's warm-up call. */
    private val args = bundleOf("addtolist" to true, "listsection" to "addExerciseWarmup", "requestfromaddexercise" to true,
        "showdropdown" to true, "createTemplate" to false)

    /**
     * Zero while no adapter is set.
     */
    private val shown get() = view<RecyclerView>(R.id.recycler_view).adapter?.itemCount ?: 0

    /**
     * Casts the top fragment, so it fails if another screen is in front.
     */
    private val sheet get() = current as ExercisesBottomSheet

    /**
     * Calls the private refresh listener directly in place of a pull gesture.
     */
    private fun refresh() = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .let { (it.get(view<SwipeRefreshLayout>(R.id.swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }

    @Test
    fun pagesSearchesAndRefreshes() {
        (1..10).forEach { seed("exercises", """{"uuid":"drill-$it","title":"Drill $it","exercise_type":2,"tags":["drills"]}""") }
        launch()
        navigate(R.id.exerciseBottomSheetFragment, args)
        // With the ten drills seeded, the first page holds 12 rows.
        idleUntil { shown == 12 }
        assertEquals("coach-1", sheet.viewModel!!.currentUser?.uuid)
        // A scroll far past the end is clamped to the bottom, which loads the next page and brings
        // the total to 14.
        view<NestedScrollView>(R.id.scroll_view).scrollTo(0, 100_000) // to the bottom: the next page
        idleUntil { shown == 14 }

        view<EditText>(R.id.search_edit_text).setText("plank")
        click(R.id.serch_button_new)
        idleUntil { shown == 1 }
        click(R.id.clear_search_button)
        idleUntil { shown == 12 }

        // Item 1 of the dropdown switches to tag search, which shows the tag field and fills its
        // suggestions.
        view<Spinner>(R.id.exercise_search_dropdown).setSelection(1); idle()
        val tags = view<MultiAutoCompleteTextView>(R.id.tags_auto_complete)
        assertEquals(View.VISIBLE, tags.visibility)
        assertTrue((0 until tags.adapter.count).any { tags.adapter.getItem(it) == "core" })
        // The trailing ", " matches what the tag field's comma tokenizer leaves after a picked
        // tag.
        tags.setText("core, ")
        tags.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { shown == 1 }
        // An exercise added to the store after the search only shows up once the refresh reruns
        // it, taking the rows from 1 to 2.
        seed("exercises", """{"uuid":"ex-side","title":"Side Plank","exercise_type":5,"tags":["core"]}""")
        refresh()
        idleUntil { shown == 2 }

        click(R.id.create_new_exercise)
        assertEquals(R.id.createNewExerciseFragment, nav.currentDestination!!.id)
        nav.popBackStack(); idle()
        click(R.id.close_btn_bottom)
        // Closing leaves the sheet, so some other destination is current.
        assertTrue(nav.currentDestination!!.id != R.id.exerciseBottomSheetFragment)
    }

    /** Tags typed in the tag field: the search button finds them, and scrolling down adds their next page. */
    @Test
    fun tagSearchFromTheButtonPages() {
        (1..13).forEach { seed("exercises", """{"uuid":"drill-$it","title":"Drill $it","exercise_type":2,"tags":["drills"]}""") }
        launch()
        navigate(R.id.exerciseBottomSheetFragment, args)
        view<Spinner>(R.id.exercise_search_dropdown).setSelection(1); idle()
        view<MultiAutoCompleteTextView>(R.id.tags_auto_complete).setText("drills")
        click(R.id.serch_button_new)
        // Thirteen drills exceed a page, so the tag search shows 12 and the scroll fetches the
        // 13th.
        idleUntil { shown == 12 }
        view<NestedScrollView>(R.id.scroll_view).scrollTo(0, 100_000)
        idleUntil { shown == 13 }
    }

    /** Tag mode (a host's tag list): a load sends the stored tags; a refresh that sends nothing stops its spinner. */
    @Test
    fun tagModeSendsItsTagsAndStopsARefreshWithoutTags() {
        launch()
        navigate(R.id.exerciseBottomSheetFragment, bundleOf("addtolist" to true))
        idleUntil { shown > 1 }
        // Tag mode is set on the view model. Clearing the search reloads using its stored tags,
        // which match one exercise.
        sheet.viewModel!!.apply { searchByTags = true; tagsList = listOf("core") }
        click(R.id.clear_search_button)
        idleUntil { shown == 1 }
        // With no tags left, the refresh has nothing to send.
        sheet.viewModel!!.tagsList = null
        refresh()
        // Asserted without idling: the spinner must already be off.
        assertFalse(view<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
    }

    /** A search that finds nothing is answered "not found": it empties the list. */
    @Test
    fun searchThatFindsNothingEmptiesTheList() {
        launch()
        navigate(R.id.exerciseBottomSheetFragment, args)
        idleUntil { shown > 1 }
        view<EditText>(R.id.search_edit_text).setText("nothing like it")
        click(R.id.serch_button_new)
        // The "not found" answer clears the rows rather than keeping the previous ones.
        idleUntil { shown == 0 }
    }
}
