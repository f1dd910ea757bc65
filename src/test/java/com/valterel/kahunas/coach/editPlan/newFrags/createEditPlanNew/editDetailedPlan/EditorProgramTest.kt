/*
 * Exercises the detailed program editor end to end: creating a program, loading seeded p1, editing
 * its title and tags, and closing without saving. It also covers surviving a process restart,
 * adding days in three ways and deleting the attached document. The tests read days through
 * EditorBase.tabs, one label per day page, and confirm results field by field in the server's
 * programs table. Tests that use p1 seed it before launch(), because the @Before hook in
 * EditorBase empties the table.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan

import android.widget.Button
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EditorProgramTest : EditorBase() {

    @Test
    fun createsProgram() {
        launch()
        newProgram()
        // A new program starts with a single day labelled "Day 1".
        assertEquals(listOf("Day 1"), tabs)
        // the accent-coloured label shows on the save button
        view<Button>(R.id.save_button).let { assertNotEquals(it.backgroundTintList!!.getColorForState(it.drawableState, 0), it.currentTextColor) }
        view<EditText>(R.id.title_input_text).setText("Leg block")
        view<EditText>(R.id.workout_overview_input_text).setText("Six weeks")
        val tags = view<MultiAutoCompleteTextView>(R.id.tags_auto_complete)
        // Tag suggestions arrive asynchronously, so the test waits for the adapter before reading
        // its count.
        idleUntil { tags.adapter != null }
        assertTrue(tags.adapter.count >= 2) // suggestions from the server's tags
        // The saved order is "legs", "core"; the empty piece after the last comma is dropped.
        tags.setText("legs, core, ")
        save()
        val program = stored("programs")
        assertEquals("Leg block", program.get("title").asString)
        assertEquals("Six weeks", program.get("short_desc").asString)
        assertEquals(listOf("legs", "core"), program.getAsJsonArray("tags").map { it.asString })
        assertEquals(listOf("Day 1"), days(program).map { it.get("title").asString })
        // save only waits for the back stack entry to change; this checks that the editor is no
        // longer the current screen.
        assertTrue(current !is EditDetailedPlanNewFragment)
    }

    @Test
    fun loadsEditsAndClosesProgram() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        // p1's three workout_days become tabs in stored order.
        assertEquals(listOf("Legs", "Rest", "Push"), tabs)
        assertEquals("Four weeks", view<EditText>(R.id.workout_overview_input_text).text.toString())
        // the coach deletes the tag "legs"
        rowIn(editor.requireView(), R.id.tags_recycler_view, 0).findViewById<android.view.View>(R.id.tag_delete_btn).performClick()
        // p1 had two tags; deleting row 0 ("legs") leaves one, which is "strength" in the saved
        // result.
        assertEquals(1, view<RecyclerView>(R.id.tags_recycler_view).adapter!!.itemCount)
        view<EditText>(R.id.title_input_text).setText("Strength 2")
        save()
        val program = stored("programs", "p1")
        assertEquals("Strength 2", program.get("title").asString)
        assertEquals(listOf("strength"), program.getAsJsonArray("tags").map { it.asString })
        // A title and tag edit keeps all three of p1's days.
        assertEquals(3, days(program).size)

        openProgram("p1")
        // Leaving an opened program raises the "Close Without Save" dialog; its positive button
        // leaves without saving.
        click(R.id.back_btn)
        assertEquals("Close Without Save", shadowOf(alert).title)
        answer()
        assertTrue(current !is EditDetailedPlanNewFragment)
    }

    /** The app's process ends in the background: the editor comes back with the same program. */
    @Test
    fun reopensTheProgramAfterTheProcessEnds() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        restartProcess()
        // After the restart the tabs are rebuilt asynchronously, so the test waits for them before
        // comparing with p1's days.
        idleUntil { tabs.isNotEmpty() }
        assertEquals(listOf("Legs", "Rest", "Push"), tabs)
    }

    @Test
    fun addsDays() {
        // A saved workout marked as a template, with one Push Up, for the library step below.
        seed("workoutdays", """{"uuid":"w1","title":"Saved push","is_template":"1","exercise_list":{"warmup":[],"cooldown":[],
            "workout":[{"type":"normal","list":[{"exercise_uuid":"ex-pushup","title":"Push Up","exercise_type":2,"reps":"15"}]}]}}""")
        launch()
        newProgram()
        view<EditText>(R.id.title_input_text).setText("Days")
        // Day 1 exists from the start; choose(0) adds Day 2 as a training day and choose(1) adds
        // Day 3 as a rest day, matching is_restday 0, 0, 1 below.
        click(R.id.add_day_btn); choose(0)
        click(R.id.add_day_btn); choose(1)
        // choose(2) opens the library in picking mode instead of adding a day at once.
        click(R.id.add_day_btn); choose(2)
        // the library in its picking mode: tap the saved workout
        val list = current.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        row(list, 0).findViewById<android.view.View>(R.id.list_item_container).performClick()
        // Picking returns to the editor, so the test waits for both the editor and its fourth tab.
        idleUntil { current is EditDetailedPlanNewFragment && tabs.size == 4 }
        assertEquals("Saved push", tabs[3])
        save()
        val saved = days(stored("programs"))
        assertEquals(listOf("Day 1", "Day 2", "Day 3", "Saved push"), saved.map { it.get("title").asString })
        assertEquals(listOf(0, 0, 1), saved.take(3).map { it.get("is_restday").asInt })
        // The day taken from the library keeps the template's workout exercise.
        assertEquals("Push Up", saved[3].getAsJsonObject("exercise_list").getAsJsonArray("workout")[0].asJsonObject
            .getAsJsonArray("list")[0].asJsonObject.get("title").asString)
    }

    @Test
    fun deletesPlanDocument() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        val grid = view<RecyclerView>(R.id.attachments_recycler_view)
        assertEquals(1, grid.adapter!!.itemCount)
        // The document grid holds p1's one file; after confirming, the test waits for the grid to
        // empty, and the server's media array is then empty too.
        row(grid, 0).findViewById<android.view.View>(R.id.file_delete_btn).performClick()
        answer()
        idleUntil { grid.adapter!!.itemCount == 0 }
        assertEquals(0, stored("programs", "p1").getAsJsonArray("media").size())
    }
}
