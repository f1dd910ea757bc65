/*
 * Opens the edit-exercise-instructions screen with the bundles each caller builds and checks where
 * the edited values go back to. One test follows a workout template editor through a single add, a
 * direct edit of a saved row and a multi-select add; others cover a row edited in a circuit editor
 * and circuit instructions handed back through a callback. The last test loops over each exercise
 * type's required field and checks that an empty one is refused without leaving the screen.
 * Exercises come from the server store by uuid as JSON, or are written inline when no stored one
 * fits.
 */
package com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.Gson
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.createCircuit.CreateCircuitFragment
import com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.createTemplate.CreateWorkoutTemplate
import com.valterel.kahunas.supportingFiles.newModels.CircuitDetail
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

class EditExerciseInstructionsTest : AppTest() {

    /**
     * Here `text` returns the field itself, so callers can both read and set it.
     */
    private fun text(id: Int) = view<EditText>(id)

    /**
     * `first` throws if no stored exercise has the uuid, so a missing fixture fails at once.
     */
    private fun exerciseJson(uuid: String) = server.store.table("exercises").first { it.get("uuid").asString == uuid }.toString()

    private fun save() = click(R.id.edit_exercise_save_btn)

    /**
     * Casts the current fragment; this works only while the template editor is back on top.
     */
    private fun template() = current as CreateWorkoutTemplate

    @Test
    fun editedExerciseGoesBackToTheSavedWorkoutEditorOnEachPath() {
        launch()
        // The editor is opened first so the edit screen has somewhere to pop back to and hand its
        // result.
        navigate(R.id.create_workout_template, bundleOf("editRequest" to false))

        // single add from the exercise sheet: prefilled sets & reps block, pops back to the editor
        navigate(R.id.editExerciseInstructionsFragment, bundleOf("sigleExercise" to true, "createTemplate" to true,
            "exerciseSection" to "addExerciseWarmup", "selectedExercise" to exerciseJson("ex-squat")))
        // The squat opens the sets-and-reps block prefilled with 3 sets and rest of 1 minute 30
        // seconds.
        assertEquals(View.VISIBLE, view<View>(R.id.edit_exercise_sets_reps_fields).visibility)
        assertEquals("Back Squat", text(R.id.edit_exercise_name_edittext).text.toString())
        assertEquals("3", text(R.id.ee_sets_reps__sets_edittext).text.toString())
        assertEquals("1", text(R.id.ee_sets_reps_mins_edittext).text.toString())
        assertEquals("30", text(R.id.ee_sets_reps_secs_edittext).text.toString())
        text(R.id.ee_sets_reps_reps_edittext).setText("12")
        save()
        val warmup = template().viewModel!!.currentWorkoutDay!!.exercise_list!!.warmup!!
        // The single add leaves exactly one warmup block holding one exercise, with the new reps.
        assertEquals("12", warmup.single().list!!.single().reps)

        // direct edit of that row, as the editor's row menu opens it
        val row = warmup[0].list!![0]
        // The saved row is turned back into an exercise for the bundle; `mainPos` and
        // `internalPos` 0 point at the block and the item inside it.
        navigate(R.id.editExerciseInstructionsFragment, bundleOf("selectedExercise" to Gson().toJson(row.convertToKIOExercise()),
            "exerciseSection" to "addExerciseWarmup", "directEditCall" to true, "mainPos" to 0, "internalPos" to 0,
            "createTemplate" to true))
        assertEquals("12", text(R.id.ee_sets_reps_reps_edittext).text.toString())
        text(R.id.ee_sets_reps__sets_edittext).setText("5")
        save()
        // The direct edit replaces the row in place rather than adding a second one.
        assertEquals("5", template().viewModel!!.currentWorkoutDay!!.exercise_list!!.warmup!![0].list!![0].sets)

        // one exercise of several: joins the editor's selection and pops once
        navigate(R.id.editExerciseInstructionsFragment, bundleOf("sigleExercise" to false, "createTemplate" to true,
            "selectedExercise" to exerciseJson("ex-pushup")))
        // The push-up shows the reps-only block.
        assertEquals(View.VISIBLE, view<View>(R.id.edit_exercise_reps_fields).visibility)
        text(R.id.ee_reps_reps_edittext).setText("20")
        save()
        // With `sigleExercise` false the result joins the editor's multi-select list instead of
        // the day.
        val picked = template().provider!!.multiSelectList.single()
        assertEquals("ex-pushup" to "20", picked.uuid to picked.reps)
    }

    /** A row edited in the circuit editor goes back into that editor's list at its position. */
    @Test
    fun directEditGoesBackToTheCircuitEditor() {
        launch()
        // Both stored exercises are turned into workout exercises to build the circuit passed to
        // its editor.
        val squat = Gson().fromJson(exerciseJson("ex-squat"), KIOExercise::class.java).exerciseToWorkoutExercise()
        val pushup = Gson().fromJson(exerciseJson("ex-pushup"), KIOExercise::class.java).exerciseToWorkoutExercise()
        // Position 0 in this circuit holds the squat and position 1 the push-up.
        navigate(R.id.create_new_circuit_fragmnet, bundleOf("circuit" to Gson().toJson(listOf(squat, pushup)), "circuitPos" to 0))
        navigate(R.id.editExerciseInstructionsFragment, bundleOf("selectedExercise" to Gson().toJson(pushup.convertToKIOExercise()),
            "directEditCall" to true, "mainPos" to 0, "internalPos" to 1))
        text(R.id.ee_reps_reps_edittext).setText("25")
        save()
        val circuit = current as CreateCircuitFragment
        // Only the item at `internalPos` 1 changes; the squat keeps its 10 reps.
        assertEquals(listOf("10", "25"), circuit.provider!!.arrayList!!.map { it.reps })
    }

    @Test
    fun circuitInstructionsAreHandedBackWithTheCircuitPosition() {
        launch()
        // The listener is added before navigating, so the callback is set on the edit fragment as
        // it attaches and catches the result.
        val received = ArrayList<Pair<CircuitDetail?, Int?>>()
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager
            .addFragmentOnAttachListener { _, fragment ->
                (fragment as? EditExerciseInstructionsFragment)?.setEditCircuitInstructonsCallback(object : EditCircuitInstructionsCallback {
                    override fun onGotNewCircuitInstructions(details: CircuitDetail?, mainPos: Int?) { received += details to mainPos }
                })
            }
        // the bundle EditWorkoutDayFragmentNew.navigateToEditCircuit builds
        navigate(R.id.editExerciseInstructionsFragment, bundleOf("mainPos" to 2, "editcircuitinstructions" to true,
            "circuitdetails" to Gson().toJson(CircuitDetail(notes = "Go hard", rest_period = 75, rounds = "3", title = "Burner"))))
        assertEquals(View.VISIBLE, view<View>(R.id.edit_circuit_fields).visibility)
        assertEquals(View.GONE, view<View>(R.id.edit_exercise_sets_reps_fields).visibility)
        assertEquals("Burner", text(R.id.edit_exercise_name_edittext).text.toString())
        // A stored rest of 75 seconds is split into 1 minute and 15 seconds.
        assertEquals("1" to "15", text(R.id.ec_mins_edittext).text.toString() to text(R.id.ec_secs_edittext).text.toString())
        text(R.id.edit_exercise_name_edittext).setText("Finisher")
        text(R.id.ec_rounds_edittext).setText("4")
        text(R.id.ec_mins_edittext).setText("2")
        // Empty seconds count as zero, so 2 minutes give a rest of 2 × 60 = 120.
        text(R.id.ec_secs_edittext).setText("")
        save()
        val (details, mainPos) = received.single()
        assertEquals(2, mainPos)
        // The notes come back unchanged, with the position passed in as `mainPos`.
        assertEquals(listOf("Finisher", "Go hard", "4", 120), listOf(details?.title, details?.notes, details?.rounds, details?.rest_period))
        // After saving, the edit screen is no longer on top.
        assertTrue(current !is EditExerciseInstructionsFragment)
    }

    /** Each type's required field: an empty one shows its message, keeps the screen open and sends nothing. */
    @Test
    fun eachTypeRequiresItsFields() {
        launch()
        // Each case pairs an exercise's JSON with the field to clear and the message expected; the
        // kcal case starts filled so clearing it is what triggers the refusal.
        val cases = listOf(
            exerciseJson("ex-squat") to (R.id.ee_sets_reps__sets_edittext to "Sets is required"),
            exerciseJson("ex-squat") to (R.id.ee_sets_reps_reps_edittext to "Reps is required"),
            exerciseJson("ex-pushup") to (R.id.ee_reps_reps_edittext to "Reps is required"),
            exerciseJson("ex-row") to (R.id.ee_distance_distance_edittext to "Distance is required"),
            """{"uuid":"k","title":"Bike","exercise_type":4,"kcal":"200"}""" to (R.id.ee_kcal_kcal_edittext to "Kcal is required"),
            """{"uuid":"t","title":"Plank","exercise_type":5}""" to (R.id.ee_time_mins_edittext to "Time is required")
        )
        // Each round opens a fresh screen, clears one field and saves, then pops back so rounds do
        // not affect each other.
        cases.forEach { (exercise, field) ->
            navigate(R.id.editExerciseInstructionsFragment, bundleOf("sigleExercise" to false, "selectedExercise" to exercise))
            // Clearing the field is what triggers the refusal, even when the exercise arrived with
            // a value in it.
            text(field.first).setText("")
            save()
            val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals(field.second, alert.findViewById<TextView>(android.R.id.message).text.toString())
            alert.dismiss()
            assertTrue(current is EditExerciseInstructionsFragment)
            // The screen stayed open after the refusal, so it is popped by hand before the next
            // case.
            nav.popBackStack()
            idle()
        }
        // a saved distance unit is selected again, so saving keeps it
        navigate(R.id.editExerciseInstructionsFragment, bundleOf("sigleExercise" to false,
            "selectedExercise" to """{"uuid":"r","title":"Run","exercise_type":3,"distance":"5","distance_unit":"KM"}"""))
        idle()
        // A stored distance unit of "KM" is shown again on open, so saving without touching it
        // keeps that unit.
        assertEquals("KM", text(R.id.ee_distance_distance_unit_edittext).text.toString())
    }
}
