/*
 * Tests the coach's circuit screens against the fake server's circuits table. circ-burner is
 * viewed and then edited. A new circuit is built from the Circuits tab with exercises picked in
 * the exercises sheet. A circuit opened from a workout day hands its edited exercises back through
 * the saved state handle rather than saving to the store. Saved circuits are looked up by title
 * after saving, and their fields are compared with what was typed.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits

import android.app.AlertDialog.BUTTON_POSITIVE
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.LibraryTest
import com.valterel.kahunas.coach.plans.newFrag.workoutPlansTabs.PlansListTabsFragment
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.workout.newFrags.adapter.TagsAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

/** A circuit of the library: view it, create it, edit it; and a circuit's exercises inside a workout day. */
class CircuitEditorTest : LibraryTest() {

    /**
     * Throws if no row has that title, which fails the test.
     */
    private fun circuit(title: String): JsonObject = server.store.table("circuits").first { it["title"].asString == title }

    private fun field(id: Int) = view<EditText>(id)

    /** The exercise rows of a list that holds them in one container row. */
    private fun exercises(list: RecyclerView): RecyclerView = row(list, 0).findViewById(R.id.exercise_recyclerview)

    @Test
    fun circuitShowsItsDetailsAndIsEditedFromThere() {
        launch()
        navigate(R.id.view_circuit_fragment, bundleOf("circuituuid" to "circ-burner"))
        settle()
        assertEquals("Full Body Burner", view<TextView>(R.id.header_main_title).text.toString())
        assertEquals("Rounds: 3", view<TextView>(R.id.circuit_rounds_textview).text.toString())
        // The stored rest period is shown as minutes and seconds.
        assertEquals("Rest Between Rounds: 1 min 30 sec", view<TextView>(R.id.circuit_rest_textview).text.toString())
        assertEquals("Move fast between the stations.", view<TextView>(R.id.circuit_instructions_textview).text.toString())
        assertEquals(listOf("conditioning"), (view<RecyclerView>(R.id.tags_recyclerview).adapter as TagsAdapter).tagsList)
        assertEquals(2, exercises(view(R.id.exercises_recyclerview)).adapter!!.itemCount)

        click(R.id.circuit_edit_button)
        settle()
        assertEquals(R.id.create_new_circuit_fragmnet, nav.currentDestination?.id)
        assertEquals("Full Body Burner", field(R.id.cc_circuit_title).text.toString())
        // The editor splits the rest period into a minutes field and a seconds field: 1 and 30.
        assertEquals("1", field(R.id.cc_min_edittext).text.toString())
        assertEquals("30", field(R.id.cc_secs_edittext).text.toString())
        field(R.id.cc_circuit_title).setText("Burner Two")
        field(R.id.cc_number_of_rounds).setText("5")
        click(R.id.cc_save_button)
        settle()
        assertEquals("Circuit updated successfully", alertText)
        // Found by its new title, with the uuid unchanged, so the save updated the circuit instead
        // of adding one.
        val saved = circuit("Burner Two")
        assertEquals("circ-burner", saved["uuid"].asString)
        assertEquals("5", saved["rounds"].asString)
        // 1 min 30 sec is saved as 1 * 60 + 30 = 90 seconds.
        assertEquals(90, saved["rest_period"].asInt)
        assertEquals(listOf("conditioning"), saved["tags"].asJsonArray.map { it.asString })
        // The exercises, tags and rest come through unchanged and in order.
        assertEquals(listOf("Push Up", "Back Squat"), saved["exercises"].asJsonArray.map { it.asJsonObject["exercise_name"].asString })
        // Confirming the success alert returns to the view screen.
        answer(BUTTON_POSITIVE)
        assertEquals(R.id.view_circuit_fragment, nav.currentDestination?.id)
    }

    @Test
    fun newCircuitGetsThePickedExercisesAndIsStored() {
        launch()
        settle()
        // Tab 2 is Circuits. Its page fragment is tagged "f2" by the tabs' pager.
        view<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        settle()
        (current as PlansListTabsFragment).childFragmentManager.findFragmentByTag("f2")!!.requireView()
            .findViewById<View>(R.id.create_new_btn).performClick()
        settle()
        assertEquals(R.id.create_new_circuit_fragmnet, nav.currentDestination?.id)

        // the exercises sheet: each exercise picked is set up on the instructions screen, then all are added
        click(R.id.cc_add_exercise_button)
        settle()
        // Each picked exercise opens the instructions screen. Its save returns to the sheet, and
        // add_exercises_btn then adds them all.
        listOf("Plank", "Push Up").forEach { title ->
            val list = view<RecyclerView>(R.id.recycler_view)
            // Finds the row by title, since the sheet's order comes from the server.
            val position = (0 until list.adapter!!.itemCount).first { text(row(list, it), R.id.title_text_view) == title }
            row(list, position).findViewById<View>(R.id.exercise_add_icon).performClick()
            settle()
            click(R.id.edit_exercise_save_btn)
            settle()
        }
        click(R.id.add_exercises_btn)
        settle()
        assertEquals(R.id.create_new_circuit_fragmnet, nav.currentDestination?.id)
        assertEquals(2, exercises(view(R.id.cc_exercise_recyclerview)).adapter!!.itemCount)

        field(R.id.cc_circuit_title).setText("Quick Core")
        // Comma-separated tags are stored as separate entries.
        field(R.id.cc_tags_auto_complete).setText("core, abs")
        field(R.id.cc_number_of_rounds).setText("4")
        // Only seconds are typed, and rest_period is stored as 45, so an empty minutes field
        // counts as zero.
        field(R.id.cc_secs_edittext).setText("45")
        field(R.id.cc_instructions_edittext).setText("No rest inside a round")
        click(R.id.cc_save_button)
        settle()
        assertEquals("Circuit created successfully", alertText)
        val saved = circuit("Quick Core")
        assertEquals(listOf("core", "abs"), saved["tags"].asJsonArray.map { it.asString })
        assertEquals("4", saved["rounds"].asString)
        assertEquals(45, saved["rest_period"].asInt)
        assertEquals("No rest inside a round", saved["notes"].asString)
        assertEquals(listOf("Plank", "Push Up"), saved["exercises"].asJsonArray.map { it.asJsonObject["exercise_name"].asString })
        answer(BUTTON_POSITIVE)
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }

    @Test
    fun circuitOfAWorkoutDayHandsItsEditedExercisesBack() {
        // The first circuit's exercises, as a JSON array string.
        val exercises = server.store.table("circuits").first()["exercises"].asJsonArray.toString()
        launch()
        // A "circuit" string with a circuitPos opens the editor for a workout day's circuit, which
        // hides the title field.
        navigate(R.id.create_new_circuit_fragmnet, bundleOf("circuit" to exercises, "circuitPos" to 2))
        assertEquals(View.GONE, field(R.id.cc_circuit_title).visibility)
        val list = view<RecyclerView>(R.id.cc_exercise_recyclerview)
        assertEquals(2, exercises(list).adapter!!.itemCount)
        // Menu item 2 of exercise 0 removes Push Up, leaving only Back Squat.
        rowMenu(exercises(list), 0, 2, R.id.exercise_menu_btn)
        assertEquals(1, exercises(list).adapter!!.itemCount)
        click(R.id.cc_save_button)
        settle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        // The result is a Bundle under editCircuitInstructions. It holds the circuit's position
        // and its exercises as JSON.
        val result = nav.currentBackStackEntry!!.savedStateHandle.get<Bundle>("editCircuitInstructions")!!
        assertEquals(2, result.getInt("circuitPosition"))
        val returned: ArrayList<WorkoutExercise> = Gson().fromJson(result.getString("circuitInstructions"),
            object : TypeToken<ArrayList<WorkoutExercise>>() {}.type)
        assertEquals(listOf("Back Squat"), returned.map { it.exercise_name })
    }
}
