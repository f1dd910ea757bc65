/*
 * Tests the coach's library tabs: programs, saved workouts and circuits, each a
 * CircuitsListFragment page found by its pager tag. The list's picking modes hand a chosen workout
 * or circuit back to the plan tabs. Actions go through LibraryTest's helpers for search, row
 * menus, alerts, paging and refresh. Results are checked both in the visible titles and in the
 * fake server's tables. The fixtures hold three programs, two saved workouts and two circuits,
 * which the counts below are based on.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.circuitsList

import android.app.AlertDialog.BUTTON_NEUTRAL
import android.app.AlertDialog.BUTTON_POSITIVE
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.LibraryTest
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The Workout / Saved / Circuits tabs (CircuitsListFragment in its three modes) and its picking modes. */
class LibraryListsTest : LibraryTest() {

    /** The view of the list shown by tab [position], after selecting it. */
    private fun tab(position: Int): View {
        // Selecting the tab first makes the pager create its page before the fragment is looked up
        // by its tag, "f" plus the position.
        view<TabLayout>(R.id.tab_layout).getTabAt(position)!!.select()
        settle()
        return current.childFragmentManager.findFragmentByTag("f$position")!!.requireView()
    }

    /**
     * Every tab's page shows its rows in a recycler_view.
     */
    private val View.list get() = findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * The uuids left in a store table, used to check deletes.
     */
    private fun uuids(table: String) = server.store.table(table).map { it["uuid"].asString }

    @Test
    fun programsTabSearchesDeletesEditsAndCreates() {
        launch()
        settle()
        var programs = tab(0)
        // The exercises column of a program row shows the program type.
        assertEquals("Simple", text(row(programs.list, 1), R.id.list_item_exercises_value))
        search(programs, "home")
        assertEquals(listOf("Home Basics"), titles(programs.list))
        programs.findViewById<View>(R.id.clear_search_button).performClick()
        settle()
        // Clearing the search reloads the full list in the server's order.
        assertEquals(listOf("Strength Block", "Home Basics", "Marathon Plan"), titles(programs.list))

        // Menu item 1 deletes row 2, Marathon Plan (prog-pdf). Yes confirms, and a success alert
        // follows.
        rowMenu(programs.list, 2, 1)
        answer(BUTTON_POSITIVE)
        assertEquals("Workout program deleted successfully", alertText)
        assertFalse("prog-pdf" in uuids("programs"))
        assertEquals(listOf("Strength Block", "Home Basics"), titles(programs.list))

        // an own program that no client has opens at once, in the editor of its type
        rowMenu(programs.list, 1, 0)
        // The program is opened in the simple editor with getPlan set, so the editor loads it by
        // uuid.
        assertEquals(R.id.editSimplePlanNewFragment, nav.currentDestination?.id)
        assertEquals("prog-home", args.getString("planuuid"))
        assertTrue(args.getBoolean("getPlan"))
        nav.popBackStack()
        settle()

        // The tab's view is rebuilt after popping back, so it is fetched again.
        programs = tab(0)
        programs.findViewById<View>(R.id.create_new_btn).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(listOf("Detailed Program", "Simple Program", "PDF / Excel Program"), (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() })
        // Menu item id 3 is the PDF / Excel entry. The new plan passed to its editor carries type
        // id 3.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(3))
        settle()
        assertEquals(R.id.editDocumentPlanNewFragment, nav.currentDestination?.id)
        assertEquals(3, Gson().fromJson(args.getString("plan"), WorkoutPlan::class.java).type?.id)
    }

    @Test
    fun editingAProgramAsksFirstWhenItIsAnotherCoachsOrAssigned() {
        // is_editable "0" makes prog-pdf another coach's program.
        server.store.table("programs").first { it["uuid"].asString == "prog-pdf" }.addProperty("is_editable", "0")
        // An assigned_programs row makes prog-strength assigned to client-1.
        server.store.table("assigned_programs").add(JsonObject().apply { addProperty("user_uuid", "client-1"); addProperty("program_uuid", "prog-strength") })
        launch()
        settle()

        // another coach's program: Yes edits a copy
        rowMenu(tab(0).list, 2, 0)
        assertTrue(alertText.startsWith("You are about to modify this workout"))
        answer(BUTTON_POSITIVE)
        assertEquals(R.id.editDocumentPlanNewFragment, nav.currentDestination?.id)
        // Yes stores a copy under a new uuid with the same title and opens that copy.
        val copy = args.getString("planuuid")
        assertNotEquals("prog-pdf", copy)
        assertEquals("Marathon Plan", server.store.table("programs").first { it["uuid"].asString == copy }["title"].asString)
        nav.popBackStack(); settle()

        // an assigned program: No edits a copy, Yes edits it for every client
        rowMenu(tab(0).list, 0, 0)
        assertEquals("Do you want to apply these changes to all clients who currently have this program?", alertText)
        // Here BUTTON_NEUTRAL is the No answer, which edits a copy.
        answer(BUTTON_NEUTRAL)
        assertEquals(R.id.editDetailedPlanNewFragment, nav.currentDestination?.id)
        assertNotEquals("prog-strength", args.getString("planuuid"))
        nav.popBackStack(); settle()
        rowMenu(tab(0).list, 0, 0)
        answer(BUTTON_POSITIVE)
        assertEquals(R.id.editDetailedPlanNewFragment, nav.currentDestination?.id)
        assertEquals("prog-strength", args.getString("planuuid"))
        // Three fixture programs plus the copy of prog-pdf and the copy from No. Yes edits
        // prog-strength in place and adds none.
        assertEquals(5, server.store.table("programs").size)
    }

    @Test
    fun savedWorkoutsTabSearchesOpensAndDeletes() {
        launch()
        settle()
        val saved = tab(1)
        assertEquals(listOf("Leg Day", "Core Finisher"), titles(saved.list))
        assertEquals("3", text(row(saved.list, 0), R.id.list_item_exercises_value))
        search(saved, "core")
        assertEquals(listOf("Core Finisher"), titles(saved.list))
        saved.findViewById<View>(R.id.clear_search_button).performClick()
        settle()

        // Deletes Leg Day, whose uuid is not day-core.
        rowMenu(saved.list, 0, 1)
        answer(BUTTON_POSITIVE)
        assertEquals(listOf("day-core"), uuids("workoutdays"))
        assertEquals(listOf("Core Finisher"), titles(saved.list))
        // Dismisses the success alert.
        answer(BUTTON_POSITIVE)

        // Tapping a saved workout opens the template view with its uuid.
        row(saved.list, 0).performClick()
        settle()
        assertEquals(R.id.view_workout_template, nav.currentDestination?.id)
        assertEquals("day-core", args.getString("uuid"))
    }

    @Test
    fun circuitsTabSearchesDeletesAndOpensTheEditor() {
        launch()
        settle()
        val circuits = tab(2)
        // A circuit row shows its exercise count.
        assertEquals("2", text(row(circuits.list, 0), R.id.list_item_exercises_value))
        search(circuits, "core")
        assertEquals(listOf("Core Circuit"), titles(circuits.list))

        rowMenu(circuits.list, 0, 1)
        answer(BUTTON_POSITIVE)
        // Deleting Core Circuit while searching for "core" leaves the search with no rows.
        assertEquals(listOf("circ-burner"), uuids("circuits"))
        assertEquals(0, circuits.list.adapter!!.itemCount)
        // Dismisses the success alert before clearing the search.
        answer(BUTTON_POSITIVE)
        circuits.findViewById<View>(R.id.clear_search_button).performClick()
        settle()

        // Menu item 0 opens the circuit editor in edit mode with the circuit's uuid.
        rowMenu(circuits.list, 0, 0)
        assertEquals(R.id.create_new_circuit_fragmnet, nav.currentDestination?.id)
        assertEquals("circ-burner", args.getString("circuituuid"))
        assertTrue(args.getBoolean("isEditRequest"))
    }

    @Test
    fun listsPageOnScrollAndRefreshAndSearchResultsPageToo() {
        // Thirteen extra circuits plus the two fixture circuits make 15.
        repeat(13) { i ->
            server.store.table("circuits").add(JsonObject().apply { addProperty("uuid", "extra-$i"); addProperty("title", "Extra $i") })
        }
        launch()
        settle()
        val circuits = tab(2)
        val count = { circuits.list.adapter!!.itemCount }
        // The first page holds 12 rows.
        assertEquals(12, count())
        scrollToEnd(circuits)
        // Scrolling to the end loads the remaining 3.
        assertEquals(15, count())
        scrollToEnd(circuits) // last page: nothing more
        assertEquals(15, count())
        refresh(circuits)
        // Refresh drops back to the first page.
        assertEquals(12, count())

        search(circuits, "extra")
        // All 13 extras match the search, but only one page of 12 is shown at first.
        assertEquals(12, count())
        scrollToEnd(circuits)
        // The second page of the search adds the 13th, in order.
        assertEquals((0 until 13).map { "Extra $it" }, titles(circuits.list))
        refresh(circuits)
        assertEquals(12, count())
        // a new search, typed at the top after the last page, pages again
        scrollToEnd(circuits)
        // Back at the top, the new search starts again from its first page. The next scroll
        // fetches more instead of stopping at the earlier last page.
        circuits.findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, 0)
        search(circuits, "extra")
        scrollToEnd(circuits)
        assertEquals(13, count())

        // tag search (the mode a coach may prefer) sends the tags typed
        val programs = tab(0)
        // ViewModelProvider with the page fragment as owner returns the same view model instance
        // the page uses. Setting 1 switches that tab to tag search.
        ViewModelProvider(current.childFragmentManager.findFragmentByTag("f0")!!)[CircuitsListViewModel::class.java].coachPreferredSearchType = 1
        // Tags are typed comma-separated into the tag field, not the title field.
        search(programs, "beginner,cardio,", R.id.tags_auto_complete)
        assertEquals(listOf("Home Basics", "Marathon Plan"), titles(programs.list))
        val saved = tab(1)
        ViewModelProvider(current.childFragmentManager.findFragmentByTag("f1")!!)[CircuitsListViewModel::class.java].coachPreferredSearchType = 1
        search(saved, "strength", R.id.tags_auto_complete)
        assertEquals(listOf("Leg Day"), titles(saved.list))
    }

    /** The app's process ends in the background: the circuits tab still lists circuits. */
    @Test
    fun tabKeepsItsListAfterTheProcessEnds() {
        launch()
        settle()
        tab(2)
        // After the process restart, the circuits tab reloads its list.
        restartProcess()
        settle()
        // The tab is selected again, and its rows are the two fixture circuits.
        assertEquals(listOf("Full Body Burner", "Core Circuit"), titles(tab(2).list))
    }

    @Test
    fun pickingModesHandTheChosenItemBack() {
        launch()
        settle()
        // With importTemplate, the list picks a saved workout. Row 0 is Leg Day.
        navigate(R.id.circuitsListFragment, bundleOf("importTemplate" to true))
        settle()
        assertEquals("Select workout", view<TextView>(R.id.header_main_title).text.toString())
        row(view(R.id.recycler_view), 0).performClick()
        settle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        // The picked workout comes back as WorkoutDay JSON under addTemplateToWorkout, with its
        // exercises.
        val day = Gson().fromJson(nav.currentBackStackEntry!!.savedStateHandle.get<String>("addTemplateToWorkout"), WorkoutDay::class.java)
        assertEquals("Leg Day", day.title)
        assertEquals("Back Squat", day.exercise_list?.workout?.get(0)?.list?.get(0)?.exercise_name)

        // With addcircuittoworkout, the list picks a circuit. Row 1 is circ-core.
        navigate(R.id.circuitsListFragment, bundleOf("addcircuittoworkout" to true))
        settle()
        assertEquals("Select circuit", view<TextView>(R.id.header_main_title).text.toString())
        row(view(R.id.recycler_view), 1).performClick()
        settle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        val circuit = Gson().fromJson(nav.currentBackStackEntry!!.savedStateHandle.get<String>("addCircuitToWorkout"), JsonObject::class.java)
        assertEquals("circ-core", circuit["uuid"].asString)
        // The circuit comes back under addCircuitToWorkout with its one exercise.
        assertEquals(1, circuit["exercises"].asJsonArray.size())
    }
}
