/*
 * Checks rules that the detailed editor applies to one day's sections and to its days. It calls
 * the provider directly or uses the day menus, then reads both the rendered rows and the view
 * model's current plan. Groups are compared as type lists such as normal, normal, superset, so
 * each assertion shows how adds and deletes regroup exercises.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan

import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EditorRulesTest : EditorBase() {

    /**
     * The title also serves as uuid; every exercise here is type 2 with 5 reps.
     */
    private fun ex(title: String) = KIOExercise(uuid = title, title = title, exercise_type = 2, reps = "5")

    /** Which section a picked exercise lands in, and how supersets form and fall apart. */
    @Test
    fun sectionRules() {
        launch()
        newProgram()
        val provider = editor.provider!!
        // The string argument selects the section the exercise is added to.
        provider.addSingleExerciseToDay(ex("A"), "addExerciseCooldown")
        provider.addSingleExerciseToDay(ex("B"), "addExerciseWarmup")
        provider.addSingleExerciseToDay(ex("C"), "addExerciseWorkout")
        provider.addSuperSetToDay(arrayListOf(ex("D")))
        // The one-exercise superset is kept as a normal group and the two-exercise one as a
        // superset, giving C, D, then E+F as normal, normal, superset.
        provider.addSuperSetToDay(arrayListOf(ex("E"), ex("F")))
        val page = pages[0].requireView()
        assertEquals(listOf("A"), exerciseTitles(page, R.id.cooldown_recycler_view, 0))
        assertEquals(listOf("B"), exerciseTitles(page, R.id.warmup_recycler_view, 0))
        val workout = editor.viewModel!!.currentPlan.value!!.workout_plan!!.workout_days!![0]!!.exercise_list!!.workout!!
        assertEquals(listOf("normal", "normal", "superset"), workout.map { it.type })
        // Deleting F, exercise 1 of group 2, leaves one exercise in that group.
        menu(exerciseRow(page, R.id.workout_recycler_view, 2, 1).findViewById(R.id.exercise_menu_btn), "Delete")
        // workout was read before the delete, so this check relies on the delete changing that
        // same list: the lone E becomes a normal group.
        assertEquals(listOf("normal", "normal", "normal"), workout.map { it.type })
        assertEquals(listOf("E"), workout[2].list!!.map { it.title })
        menu(exerciseRow(page, R.id.cooldown_recycler_view, 0, 0).findViewById(R.id.exercise_menu_btn), "Delete")
        assertTrue(editor.viewModel!!.currentPlan.value!!.workout_plan!!.workout_days!![0]!!.exercise_list!!.cooldown!!.isEmpty())

        // the detailed program needs its title: nothing is sent without it
        click(R.id.save_button); settle()
        // A detailed program with no title gets an alert, and the empty table shows nothing was
        // sent.
        assertEquals("Title is required", shadowOf(alert).message)
        assertTrue(server.store.table("programs").isEmpty())
    }

    /** A copy is a new, independent day; Remove is offered only with more than one day. */
    @Test
    fun dayCopyAndRemoveRules() {
        launch()
        newProgram()
        // A new program has one day, so its day menu offers no Remove.
        assertEquals(listOf("Copy day", "Save as workout", "Reorder days"), menu(pages[0].requireView().findViewById(R.id.new_menu_btn)))
        nav.popBackStack(); idle()
        seed("programs", p1)
        openProgram("p1")
        // The copy of Legs is appended as a fourth page, pages[3], and renamed so it can be told
        // apart.
        menu(pages[0].requireView().findViewById(R.id.new_menu_btn), "Copy day")
        pages[3].requireView().findViewById<EditText>(R.id.day_title_input_text).setText("Legs B")
        // Selecting tab 1 makes the next menu act on the Rest day.
        editor.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select(); idle()
        menu(pages[1].requireView().findViewById(R.id.new_menu_btn), "Remove")
        answer("Cancel")
        // Cancel keeps all four days.
        assertEquals(4, tabs.size)
        menu(pages[1].requireView().findViewById(R.id.new_menu_btn), "Remove")
        answer()
        // Confirming removes Rest, and the pages after it shift left by one.
        assertEquals(listOf("Legs", "Push", "Legs B"), tabs)
        assertEquals("Push", pages[1].requireView().findViewById<EditText>(R.id.day_title_input_text).text.toString())
        save()
        val saved = days(stored("programs", "p1"))
        assertEquals(listOf("Legs", "Push", "Legs B"), saved.map { it.get("title").asString })
        // The copy gets a new uuid but keeps the three workout groups of Legs.
        assertNotEquals("d1", saved[2].get("uuid").asString)
        assertEquals(3, saved[2].getAsJsonObject("exercise_list").getAsJsonArray("workout").size())
    }
}
