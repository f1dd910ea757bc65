/*
 * Exercises the programs list screen, opened with a plans section argument, against the fake
 * server's programs table. That table starts with Strength Block, Home Basics and Marathon Plan.
 * Tests add rows, open the list, and drive paging, search, refresh, swipe actions and the create
 * menu. They check row counts and titles on the recycler view, and the navigation destination and
 * arguments that follow.
 */
package com.valterel.kahunas.coach.plans.newFrag.workoutPlans

import android.app.AlertDialog.BUTTON_POSITIVE
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.LibraryTest
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlan
import com.valterel.kahunas.uiUtils.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The programs list (PlansListFragmentNew): browse, pick for a calendar event, swipe, create. */
class PlansListTest : LibraryTest() {

    /**
     * A getter, so each use looks up the list on the screen currently shown.
     */
    private val list get() = view<RecyclerView>(R.id.recycler_view)

    /**
     * Extra pairs go into the bundle beside the section, such as the calendarEvent flag.
     */
    private fun open(vararg extra: Pair<String, Any?>) {
        launch()
        navigate(R.id.plansListFragmentNew, bundleOf("plansSection" to Section.WorkoutPlans, *extra))
        settle()
    }

    @Test
    fun programsListSearchesPagesRefreshesAndShowsWhenNothingIsFound() {
        // Eleven added programs plus the three already stored make 14: the first load shows 12
        // rows, and one scroll to the end loads the last 2.
        repeat(11) { i -> server.store.table("programs").add(JsonObject().apply { addProperty("uuid", "p$i"); addProperty("title", "Program $i") }) }
        open()
        assertEquals("Workout plans", view<TextView>(R.id.header_main_title).text.toString())
        assertEquals(12, list.adapter!!.itemCount)
        scrollToEnd(current.requireView())
        assertEquals(14, list.adapter!!.itemCount)
        // past the last page the server finds nothing: the rows stay and paging stops
        scrollToEnd(current.requireView())
        assertEquals(14, list.adapter!!.itemCount)
        // Paging is switched off once a load returns no rows.
        assertFalse((current as PlansListFragmentNew).viewModel.loadMoreEnabled)

        // a new search from the keyboard starts at its own first page, and pages again
        search(current.requireView(), "o")
        // All 14 titles contain an o, so this search pages through to the same 14 rows.
        scrollToEnd(current.requireView())
        assertEquals(14, list.adapter!!.itemCount)
        search(current.requireView(), "Program 1")
        // Matching is by substring, so Program 1 also finds Program 10.
        assertEquals(listOf("Program 1", "Program 10"), titles(list, R.id.plan_title))
        search(current.requireView(), "beginner,cardio")
        // A comma-separated query returns two of the three original programs.
        assertEquals(listOf("Home Basics", "Marathon Plan"), titles(list, R.id.plan_title))
        search(current.requireView(), "nothing like it")
        assertEquals(View.VISIBLE, view<View>(R.id.not_found_view).visibility)
        assertEquals(0, list.adapter!!.itemCount)
        click(R.id.clear_search_button)
        settle()
        assertEquals(View.GONE, view<View>(R.id.not_found_view).visibility)
        // Clearing the search hides the empty view and reloads the first 12 rows.
        assertEquals(12, list.adapter!!.itemCount)
        scrollToEnd(current.requireView())
        assertEquals(14, list.adapter!!.itemCount)
        // Removing the added programs leaves the original three, and a refresh must replace the
        // rows, not add to them.
        server.store.table("programs").removeIf { it["uuid"].asString.matches(Regex("p\\d+")) }
        refresh(current.requireView())
        assertEquals(listOf("Strength Block", "Home Basics", "Marathon Plan"), titles(list, R.id.plan_title))
    }

    @Test
    fun theEndOfAOnePageListKeepsItsRows() {
        // Nine added plus three original fill exactly one page of 12, and scrolling to the end
        // must keep those rows.
        repeat(9) { i -> server.store.table("programs").add(JsonObject().apply { addProperty("uuid", "p$i"); addProperty("title", "Program $i") }) }
        open()
        scrollToEnd(current.requireView())
        assertEquals(12, list.adapter!!.itemCount)
    }

    @Test
    fun otherSectionsGetTheirHeaderAndNoCreateButtonWhereThereIsNone() {
        launch()
        // These two sections show the create button under their own header.
        mapOf(Section.DietPlans to "Diet plans", Section.SupplementPlans to "Supplement plans").forEach { (section, title) ->
            navigate(R.id.plansListFragmentNew, bundleOf("plansSection" to section))
            assertEquals(title, view<TextView>(R.id.header_main_title).text.toString())
            assertEquals(View.VISIBLE, view<View>(R.id.create_button_new).visibility)
        }
        // Check-ins and the questionnaire have no create button, so it stays gone.
        mapOf(Section.CheckIns to "Check-ins", Section.QnA to "Initial Questionnaire").forEach { (section, title) ->
            navigate(R.id.plansListFragmentNew, bundleOf("plansSection" to section))
            assertEquals(title, view<TextView>(R.id.header_main_title).text.toString())
            assertEquals(View.GONE, view<View>(R.id.create_button_new).visibility)
        }
    }

    @Test
    fun programPickedForACalendarEventGoesBack() {
        open("calendarEvent" to true)
        // In calendar-event mode, tapping a row goes back and hands the picked program as JSON to
        // the entry now shown, under addworkoutplan, instead of opening it.
        row(list, 1).performClick()
        settle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        val program = Gson().fromJson(nav.currentBackStackEntry!!.savedStateHandle.get<String>("addworkoutplan"), JsonObject::class.java)
        assertEquals("prog-home", program["uuid"].asString)
    }

    @Test
    fun swipedProgramIsDeletedOrEditedAndNewOnesAreCreated() {
        open()
        // Swipe action 0 on row 2 asks before deleting; after confirming, both the server and the
        // list lose Marathon Plan.
        swipeTap(list, 2, 0)
        assertEquals("Delete workout plan?", alertText)
        answer(BUTTON_POSITIVE)
        assertEquals("Plan removed successfully", alertText)
        assertEquals(listOf("prog-strength", "prog-home"), server.store.table("programs").map { it["uuid"].asString })
        assertEquals(listOf("Strength Block", "Home Basics"), titles(list, R.id.plan_title))

        // Swipe action 1 opens the detailed editor with the program's uuid as planuuid.
        swipeTap(list, 0, 1)
        assertEquals(R.id.editDetailedPlanNewFragment, nav.currentDestination?.id)
        assertEquals("prog-strength", args.getString("planuuid"))
        nav.popBackStack()
        settle()

        click(R.id.create_button_new)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(listOf("Simple Program", "PDF / Excel Program"), (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() })
        // The menu item with id 1 opens the simple editor, with a plan of type id 2 passed as JSON
        // in the plan argument.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1))
        settle()
        assertEquals(R.id.editSimplePlanNewFragment, nav.currentDestination?.id)
        assertEquals(2, Gson().fromJson(args.getString("plan"), WorkoutPlan::class.java).type?.id)
    }
}
