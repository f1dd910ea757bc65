/*
 * Tests the screen listing the programs assigned to client-1 against the fake server's
 * assigned_programs table. assign() seeds that table before open(), and assigned() reads the
 * program uuids left on the server. Picking a program returns to the plans tabs with its uuid in
 * the entry's saved state. Other tests cover assigning from the programs list with a confirm and a
 * notify question, the five-program cap, and swipe actions that delete or edit. They also cover
 * deletes confirmed while others are still pending, where each action must keep the program of its
 * own row.
 */
package com.valterel.kahunas.workout.newFrags.alternatePlans

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.LibraryTest
import com.valterel.kahunas.supportingFiles.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The programs assigned to a client (AlternateWorkoutPlansFragmentNew) and assigning one from the programs list. */
class AlternatePlansTest : LibraryTest() {

    private val list get() = view<RecyclerView>(R.id.alternate_plans_recycler_view)

    /**
     * Program uuids in the server table, in stored order, showing which assignments remain.
     */
    private fun assigned() = server.store.table("assigned_programs").map { it["program_uuid"].asString }

    private fun assign(vararg programs: String) = programs.forEach { p ->
        server.store.table("assigned_programs").add(JsonObject().apply { addProperty("user_uuid", "client-1"); addProperty("program_uuid", p) })
    }

    private fun open() {
        launch()
        // The screen takes the client as a Gson JSON string under the key "user".
        navigate(R.id.alternateWorkoutPlansFragmentNew, bundleOf("user" to Gson().toJson(user("client-1"))))
        settle()
    }

    @Test
    fun assignedProgramIsSelectedAndHandedBack() {
        assign("prog-strength", "prog-home")
        open()
        assertEquals(listOf("Strength Block", "Home Basics"), titles(list, R.id.alternate_workout_plan_single_title))
        row(list, 1).findViewById<View>(R.id.alternate_workout_plan_single_title).performClick()
        settle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        // The chosen uuid comes back through the plans tabs entry's saved state, and the selection
        // is also saved under a key built from selectedWorkoutPlan and the client uuid.
        assertEquals("prog-home", nav.currentBackStackEntry!!.savedStateHandle.get<Bundle>("backstackbundle")!!.getString("planuuid"))
        assertTrue(DataManager.shared.getSavedString("selectedWorkoutPlanclient-1")!!.contains("prog-home"))
    }

    @Test
    fun programIsAssignedFromTheProgramsListWithoutNotifying() {
        open()
        assertEquals(View.VISIBLE, view<View>(R.id.no_plans_container).visibility)
        click(R.id.add_plan_button)
        settle()
        assertEquals(R.id.plansListFragmentNew, nav.currentDestination?.id)
        row(view(R.id.recycler_view), 1).performClick()
        // Tapping Home Basics asks to confirm the assignment.
        assertEquals("to Home Basics", alertText)
        answer(BUTTON_POSITIVE)
        assertEquals("Do you want to notify your client that this plan has been updated?", alertText)
        answer(BUTTON_NEGATIVE)
        val row = server.store.table("assigned_programs").single()
        // Declining to notify still assigns the program, stored with notify_user "0".
        assertEquals(listOf("client-1", "prog-home", "0"), listOf("user_uuid", "program_uuid", "notify_user").map { row[it].asString })
        // One more Yes dismisses the last alert, and the screen returns to the assigned list.
        answer(BUTTON_POSITIVE)
        assertEquals(R.id.alternateWorkoutPlansFragmentNew, nav.currentDestination?.id)
        assertEquals(listOf("Home Basics"), titles(list, R.id.alternate_workout_plan_single_title))
    }

    @Test
    fun atMostFivePrograms() {
        repeat(5) { i -> server.store.table("programs").add(JsonObject().apply { addProperty("uuid", "p$i"); addProperty("title", "P$i") }) }
        // Five assigned programs reach the cap, so the add button raises an alert and the screen
        // stays.
        assign("p0", "p1", "p2", "p3", "p4")
        open()
        click(R.id.add_plan_button)
        assertEquals("You can assign maximum 5 program", alertText)
        assertEquals(R.id.alternateWorkoutPlansFragmentNew, nav.currentDestination?.id)
    }

    @Test
    fun swipedProgramIsRemovedOrEdited() {
        assign("prog-strength", "prog-home")
        open()
        // The last argument picks the revealed button: 0 deletes and 1 edits, as the results show.
        swipeTap(list, 0, 0)
        answer(BUTTON_POSITIVE)
        assertEquals("Plan removed successfully", alertText)
        assertEquals(listOf("prog-home"), assigned())
        assertEquals(listOf("Home Basics"), titles(list, R.id.alternate_workout_plan_single_title))

        // the program is assigned: Yes edits it for every client that has it
        swipeTap(list, 0, 1)
        assertEquals("Do you want to apply these changes to all clients who currently have this program?", alertText)
        answer(BUTTON_POSITIVE)
        assertEquals(R.id.editDetailedPlanNewFragment, nav.currentDestination?.id)
        assertEquals("prog-home", args.getString("planuuid"))
    }

    /** After a delete, a tap on a row below it opens that row's program. */
    @Test
    fun rowBelowADeletedOneOpensItsOwnProgram() {
        assign("prog-strength", "prog-home", "prog-pdf")
        open()
        swipeTap(list, 0, 0)
        answer(BUTTON_POSITIVE)
        // The first Yes confirms the delete, and the second dismisses the success alert.
        answer(BUTTON_POSITIVE)
        // After the delete the rows shift up, so the new row 0 must open prog-home, not the
        // removed program.
        row(list, 0).findViewById<View>(R.id.alternate_workout_plan_single_title).performClick()
        settle()
        assertEquals("prog-home", nav.currentBackStackEntry!!.savedStateHandle.get<Bundle>("backstackbundle")!!.getString("planuuid"))
    }

    /** A second delete confirmed before the first is answered drops its own program from the list. */
    @Test
    fun twoDeletesInFlightDropTheirOwnPrograms() {
        assign("prog-strength", "prog-home", "prog-pdf")
        open()
        swipeTap(list, 0, 0)
        val first = alert
        // The second swipe hits row 1 while the first confirm is still open; confirming both
        // leaves only prog-pdf, titled Marathon Plan.
        swipeTap(list, 1, 0)
        first.getButton(BUTTON_POSITIVE).performClick()
        answer(BUTTON_POSITIVE)
        settle()
        assertEquals(listOf("prog-pdf"), assigned())
        assertEquals(listOf("Marathon Plan"), titles(list, R.id.alternate_workout_plan_single_title))
    }

    /** Edit and Delete act on the swiped program when an earlier delete is answered before the tap. */
    @Test
    fun swipedButtonsKeepTheirProgramWhenAnEarlierDeleteIsAnswered() {
        assign("prog-strength", "prog-home", "prog-pdf")
        open()
        swipeTap(list, 0, 0)
        val first = alert
        // The block confirms the first delete, so rows shift before the tap, yet edit still opens
        // prog-home, the program of the swiped row.
        swipeTap(list, 1, 1) { first.getButton(BUTTON_POSITIVE).performClick(); settle() }
        answer(BUTTON_POSITIVE)
        assertEquals("prog-home", args.getString("planuuid"))

        nav.popBackStack()
        settle()
        swipeTap(list, 0, 0)
        val second = alert
        swipeTap(list, 1, 0) { second.getButton(BUTTON_POSITIVE).performClick(); settle() }
        // the confirmed delete shows its spinner on that plan's row until it is answered
        alert.getButton(BUTTON_POSITIVE).performClick()
        // Running a single main-looper task starts the delete without finishing it, so the row's
        // spinner can be checked before settle() completes the deletes.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.alternate_workout_plan_progress_bar).visibility)
        settle()
        // Both deletes complete, leaving no program assigned.
        assertEquals(emptyList<String>(), assigned())
    }
}
