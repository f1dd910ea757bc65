/*
 * Checks the saved-workout screens (the read-only view and the create/edit template editor)
 * against the fake server's workoutdays table. That table starts with Leg Day (day-legs) and Core
 * Finisher (day-core). Tests navigate with a bundle or start from the programs tabs. They drive
 * the UI through click, settle and the exercises sheet, then read the stored JSON back through day
 * and section. Each save raises an alert whose text is checked before it is answered, and
 * answering it moves navigation on.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate

import android.app.AlertDialog.BUTTON_POSITIVE
import android.view.View
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.LibraryTest
import com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.createTemplate.CreateWorkoutTemplate
import com.valterel.kahunas.workout.newFrags.adapter.TagsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A saved workout (workout day): view it, create it, edit it. */
class SavedWorkoutTest : LibraryTest() {

    /**
     * first throws NoSuchElementException when no stored workout has that title, so the test fails
     * at the lookup.
     */
    private fun day(title: String): JsonObject = server.store.table("workoutdays").first { it["title"].asString == title }

    /**
     * Flattens every group of the named section into its exercises' titles in stored order; an
     * empty section gives an empty list.
     */
    private fun section(day: JsonObject, name: String) =
        day["exercise_list"].asJsonObject[name].asJsonArray.flatMap { it.asJsonObject["list"].asJsonArray }.map { it.asJsonObject["title"].asString }

    private fun list(id: Int) = view<RecyclerView>(id)

    /** Picks an exercise on the exercises sheet (tap, or its add button [button]) and saves its instructions. */
    private fun addExercise(title: String, button: Int? = null) {
        val list = view<RecyclerView>(R.id.recycler_view)
        // Finds the first row whose title text equals title; first throws if the sheet shows no
        // such exercise.
        val row = row(list, (0 until list.adapter!!.itemCount).first { text(row(list, it), R.id.title_text_view) == title })
        (button?.let { row.findViewById(it) } ?: row).performClick()
        settle()
        // Each pick opens the exercise's instructions screen, which is saved so that the exercise
        // is added.
        click(R.id.edit_exercise_save_btn)
        settle()
    }

    /**
     * A section's list holds groups, and the exercises live in the inner list of its first group
     * row.
     */
    private fun exercises(section: Int): RecyclerView = row(list(section), 0).findViewById(R.id.exercise_recyclerview)

    @Test
    fun savedWorkoutWithoutTagsOpensInTheEditor() {
        // The stored record loses its tags field before launch, so the editor has to open a
        // workout with no tags at all.
        day("Core Finisher").remove("tags")
        launch()
        navigate(R.id.view_workout_template, bundleOf("uuid" to "day-core"))
        settle()
        click(R.id.circuit_edit_button)
        settle()
        assertEquals("Core Finisher", view<EditText>(R.id.ct_title).text.toString())
    }

    @Test
    fun savedWorkoutShowsItsNotesTagsSectionsAndVolume() {
        launch()
        navigate(R.id.view_workout_template, bundleOf("uuid" to "day-legs"))
        settle()
        assertEquals("Leg Day", view<TextView>(R.id.header_main_title).text.toString())
        assertEquals("Keep the rest short.", view<TextView>(R.id.template_instructions_textview).text.toString())
        assertEquals(listOf("legs", "strength"), (list(R.id.template_tags_recyclerview).adapter as TagsAdapter).tagsList)
        // Volume is shown as "body part value" tags, here a single Quadriceps entry.
        assertEquals(listOf("Quadriceps 3"), (list(R.id.volume_recycler_view).adapter as TagsAdapter).tagsList)
        listOf(R.id.warmup_recycler_view, R.id.workout_recycler_view, R.id.cooldown_recycler_view).forEach {
            assertEquals(View.VISIBLE, list(it).visibility)
            assertEquals(1, list(it).adapter!!.itemCount)
        }

        // edit: rename it and drop the cool-down exercise
        click(R.id.circuit_edit_button)
        settle()
        assertEquals(R.id.create_workout_template, nav.currentDestination?.id)
        assertEquals("Leg Day", view<EditText>(R.id.ct_title).text.toString())
        view<EditText>(R.id.ct_title).setText("Leg Day B")
        // The typed tag is added after the record's existing tags, as the saved list below shows.
        view<EditText>(R.id.ct_tags_auto_complete).setText("power")
        rowMenu(exercises(R.id.cooldown_recycler_view), 0, 2, R.id.exercise_menu_btn)
        rowMenu(exercises(R.id.workout_recycler_view), 0, 0, R.id.exercise_menu_btn)
        // The workout exercise's edit screen is open here, so its sets can be changed to 5 and
        // saved.
        view<EditText>(R.id.ee_sets_reps__sets_edittext).setText("5")
        click(R.id.edit_exercise_save_btn)
        settle()
        click(R.id.save_button)
        settle()
        assertEquals("Workout updated successfully", alertText)
        val saved = day("Leg Day B")
        assertEquals("day-legs", saved["uuid"].asString)
        // Existing tags keep their order, and the new one follows them.
        assertEquals(listOf("legs", "strength", "power"), saved["tags"].asJsonArray.map { it.asString })
        assertEquals(listOf("Back Squat"), section(saved, "workout"))
        assertEquals("5", saved["exercise_list"].asJsonObject["workout"].asJsonArray[0].asJsonObject["list"].asJsonArray[0].asJsonObject["sets"].asString)
        assertEquals(emptyList<String>(), section(saved, "cooldown"))
        // Dismissing the success alert returns to the view screen.
        answer(BUTTON_POSITIVE)
        assertEquals(R.id.view_workout_template, nav.currentDestination?.id)
    }

    @Test
    fun newSavedWorkoutNeedsATitleAndKeepsItsExercises() {
        launch()
        settle()
        view<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        settle()
        (current.childFragmentManager.findFragmentByTag("f1")!!.requireView()).findViewById<View>(R.id.create_new_btn).performClick()
        settle()
        assertEquals(R.id.create_workout_template, nav.currentDestination?.id)
        assertEquals("Create new workout", view<TextView>(R.id.header_main_title).text.toString())

        // Saving with an empty title stops at an alert and writes nothing: the table still holds
        // its two workouts.
        click(R.id.save_button)
        assertEquals("Title is required", alertText)
        answer(BUTTON_POSITIVE)
        assertEquals(2, server.store.table("workoutdays").size)

        click(R.id.add_warm_up_exercise_btn)
        settle()
        addExercise("Push Up")
        assertEquals(R.id.create_workout_template, nav.currentDestination?.id)
        click(R.id.add_workout_exercise_btn)
        // Item 1 of the add dialog opens the sheet in a mode where exercises are added with their
        // add icons and then confirmed together.
        shadowOf(alert).clickOnItem(1)
        settle()
        addExercise("Back Squat", R.id.exercise_add_icon)
        addExercise("Plank", R.id.exercise_add_icon)
        // add_exercises_btn confirms both picks, which land as one workout group, saved below with
        // type superset.
        click(R.id.add_exercises_btn)
        settle()
        // The warm-up got one exercise, while the workout section holds one group containing both
        // picks.
        assertEquals(1, exercises(R.id.warmup_recycler_view).adapter!!.itemCount)
        assertEquals(1, list(R.id.workout_recycler_view).adapter!!.itemCount)
        // The tag box suggests tags already used by stored workouts, such as Leg Day's legs.
        assertTrue("legs" in view<MultiAutoCompleteTextView>(R.id.ct_tags_auto_complete).adapter.let { a -> (0 until a.count).map { a.getItem(it) } })

        view<EditText>(R.id.ct_title).setText("Push Day")
        // Comma-separated input becomes separate tags, and the trailing comma adds no empty tag.
        view<EditText>(R.id.ct_tags_auto_complete).setText("push, upper,")
        view<EditText>(R.id.ct_instructions_edittext).setText("Go heavy")
        click(R.id.save_button)
        settle()
        assertEquals("Workout saved successfully", alertText)
        val saved = day("Push Day")
        assertEquals(listOf("push", "upper"), saved["tags"].asJsonArray.map { it.asString })
        assertEquals("Go heavy", saved["additional_note"].asString)
        assertEquals(listOf("Push Up"), section(saved, "warmup"))
        assertEquals(listOf("Back Squat", "Plank"), section(saved, "workout"))
        assertEquals("superset", saved["exercise_list"].asJsonObject["workout"].asJsonArray[0].asJsonObject["type"].asString)
        answer(BUTTON_POSITIVE)
        // A newly created workout returns to the programs tabs once its alert is confirmed, not to
        // a view screen.
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }

    @Test
    fun aCircuitPickedFromTheLibraryJoinsTheWorkoutSection() {
        launch()
        navigate(R.id.create_workout_template, bundleOf("editRequest" to false))
        click(R.id.add_workout_exercise_btn)
        // Item 2 of the add dialog opens the circuits list.
        shadowOf(alert).clickOnItem(2)
        settle()
        assertEquals(R.id.circuitsListFragment, nav.currentDestination?.id)
        // a circuit editor opened and left here takes no exercise picks of the saved workout
        click(R.id.create_new_btn)
        assertEquals(R.id.create_new_circuit_fragmnet, nav.currentDestination?.id)
        // Back from the circuit editor returns to the list, and picking a circuit after that must
        // still reach the template.
        nav.popBackStack(); settle()
        row(view(R.id.recycler_view), 0).performClick()
        settle()
        assertEquals(R.id.create_workout_template, nav.currentDestination?.id)
        // The picked circuit is read from the view model, before any save.
        val day = (current as CreateWorkoutTemplate).viewModel!!.currentWorkoutDay!!
        // single() fails unless the workout section holds exactly one group.
        val group = day.exercise_list!!.workout!!.single()
        assertEquals("circuit", group.type)
        assertEquals(listOf("Push Up", "Back Squat"), group.list!!.map { it.exercise_name })
        // Each exercise of the group carries the circuit's own details.
        assertEquals("Full Body Burner", group.list!![0].circuit_detail?.title)
        assertEquals(1, list(R.id.workout_recycler_view).adapter!!.itemCount)
        click(R.id.add_warm_up_exercise_btn)
        settle()
        // After the circuit round trip, the exercises sheet still delivers its pick to the warm-up
        // section.
        addExercise("Push Up")
        assertEquals(1, exercises(R.id.warmup_recycler_view).adapter!!.itemCount)
    }
}
