/*
 * Builds and edits one day's exercises through the screens a coach uses: the exercise picker, the
 * instructions editor, the circuit library and editor, and the reorder sheet. groups and titles
 * read a stored day's JSON by section, and pickerRow waits for the current screen's list to load
 * before laying out a row. Each exercise picked in these tests is followed by saveInstructions,
 * which waits for the instructions screen and saves it. The final save sends the day at once, and
 * the test checks its sections and group types.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.workoutDay

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.exercises.ExercisesBottomSheet
import com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.createCircuit.CreateCircuitFragment
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanNewFragment
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditorBase
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditExerciseInstructionsFragment
import com.valterel.kahunas.workout.newFrags.exerciseActions.reorderExercises.ReorderExercisesFragmentNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class EditorAddToDayTest : EditorBase() {

    /**
     * Returns each group of one section of a stored day as a JSON object.
     */
    private fun groups(day: JsonObject, section: String) =
        day.getAsJsonObject("exercise_list").getAsJsonArray(section).map { it.asJsonObject }

    private fun titles(group: JsonObject) = group.getAsJsonArray("list").map { it.asJsonObject.get("title").asString }

    /**
     * The list is looked up on whichever screen is current, so the picker or library must already
     * be showing.
     */
    private fun pickerRow(i: Int): View {
        val list = view<RecyclerView>(R.id.recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return row(list, i)
    }

    private fun saveInstructions() {
        // The instructions screen opens after a pick, and the wait keeps the save click from
        // landing on the wrong screen.
        idleUntil { current is EditExerciseInstructionsFragment }
        click(R.id.edit_exercise_save_btn); settle()
    }

    @Test
    fun addsExerciseSupersetAndCircuit() {
        seed("circuits", """{"uuid":"c1","title":"Finisher","rounds":"3","rest_period":60,
            "exercises":[{"exercise_uuid":"ex-pushup","exercise_name":"Push Up","exercise_type":2},{"exercise_uuid":"ex-plank","exercise_name":"Plank","exercise_type":5}]}""")
        launch()
        newProgram()
        view<EditText>(R.id.title_input_text).setText("Built")
        // warm-up: one exercise, single select, through its instructions
        pages[0].requireView().findViewById<View>(R.id.add_warm_up_exercise_btn).performClick(); settle()
        // Picker row 0 ends up as "Back Squat" in the warm-up, as the next check shows.
        pickerRow(0).performClick(); settle()
        saveInstructions()
        assertEquals(listOf("Back Squat"), exerciseTitles(pages[0].requireView(), R.id.warmup_recycler_view, 0))
        // workout: a superset of two ticked exercises
        pages[0].requireView().findViewById<View>(R.id.add_workout_exercise_btn).performClick(); choose(1)
        // Rows 1 and 3 are ticked through their add icons, each followed by its instructions; the
        // stored superset holds Push Up then Plank in tick order.
        listOf(1, 3).forEach { pickerRow(it).findViewById<View>(R.id.exercise_add_icon).performClick(); settle(); saveInstructions() }
        // After each instructions save the picker sheet is current again, keeping the ticks.
        assertEquals(true, current is ExercisesBottomSheet)
        // Submitting the ticked exercises adds them to the workout as one superset group.
        click(R.id.add_exercises_btn)
        // workout: a circuit of the library
        pages[0].requireView().findViewById<View>(R.id.add_workout_exercise_btn).performClick(); choose(2)
        // choose(2) opened the circuit library; tapping the seeded "Finisher" adds it and returns
        // to the editor.
        pickerRow(0).findViewById<View>(R.id.list_item_container).performClick()
        idleUntil { current is EditDetailedPlanNewFragment }
        settle()
        save()
        val day = days(stored("programs"))[0]
        assertEquals(listOf("Back Squat"), titles(groups(day, "warmup")[0]))
        // The warm-up pick is stored apart; the workout holds the superset and then the circuit.
        assertEquals(listOf("superset", "circuit"), groups(day, "workout").map { it.get("type").asString })
        assertEquals(listOf("Push Up", "Plank"), titles(groups(day, "workout")[0]))
        // The circuit group's first exercise carries the circuit's title under circuit_detail.
        assertEquals("Finisher", groups(day, "workout")[1].getAsJsonArray("list")[0].asJsonObject
            .getAsJsonObject("circuit_detail").get("title").asString)
    }

    @Test
    fun editsDeletesAndReordersInADay() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        // edit the warm-up exercise's instructions from its row
        menu(exerciseRow(pages[0].requireView(), R.id.warmup_recycler_view, 0, 0).findViewById(R.id.exercise_menu_btn), "Edit")
        (current as EditExerciseInstructionsFragment).requireView().findViewById<EditText>(R.id.ee_sets_reps_reps_edittext).setText("12")
        // p1's warm-up Rowing is saved with reps "12" instead of its seeded "10".
        saveInstructions()
        // delete one exercise of the superset
        menu(exerciseRow(pages[0].requireView(), R.id.workout_recycler_view, 1, 0).findViewById(R.id.exercise_menu_btn), "Delete")
        // edit the circuit's exercises: drop its second one
        menu(rowIn(pages[0].requireView(), R.id.workout_recycler_view, 2).findViewById(R.id.circuit_menu_btn), "Edit")
        // Edit on the circuit row opens the circuit editor as the current screen.
        val circuit = current as CreateCircuitFragment
        // Deleting exercise 1 of the circuit editor's group 0 drops Plank and leaves Burpee.
        menu(exerciseRow(circuit.requireView(), R.id.cc_exercise_recyclerview, 0, 1).findViewById(R.id.exercise_menu_btn), "Delete")
        click(R.id.cc_save_button)
        idleUntil { current is EditDetailedPlanNewFragment }
        settle()
        // Back in the editor, its back stack entry no longer holds the editCircuitInstructions
        // key.
        assertFalse(nav.currentBackStackEntry!!.savedStateHandle.contains("editCircuitInstructions"))
        // reorder the day's groups: the squat goes last
        menu(exerciseRow(pages[0].requireView(), R.id.workout_recycler_view, 0, 0).findViewById(R.id.exercise_menu_btn), "Reorder exercises")
        val sheet = current as ReorderExercisesFragmentNew
        (sheet.requireView().findViewById<RecyclerView>(R.id.reorder_workout_recycler_view).adapter as ExerciseAdapterNew).run { onRowMoved(0, 1); onRowMoved(1, 2) }
        click(R.id.save_workout_btn)
        settle()
        save()
        val day = days(stored("programs", "p1"))[0]
        assertEquals("12", groups(day, "warmup")[0].getAsJsonArray("list")[0].asJsonObject.get("reps").asString)
        val workout = groups(day, "workout")
        // The superset reduced to Jump is stored as a normal group, the same rule sectionRules
        // checks.
        assertEquals(listOf("normal", "circuit", "normal"), workout.map { it.get("type").asString })
        // The circuit keeps only Burpee, and the squat group now comes last.
        assertEquals(listOf(listOf("Jump"), listOf("Burpee"), listOf("Back Squat")), workout.map { titles(it) })
    }
}
