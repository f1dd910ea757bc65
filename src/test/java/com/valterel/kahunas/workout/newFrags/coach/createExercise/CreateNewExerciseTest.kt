package com.valterel.kahunas.workout.newFrags.coach.createExercise

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

class CreateNewExerciseTest : AppTest() {

    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun text(id: Int, value: String) = view<EditText>(id).setText(value)

    private fun alert() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun exercise(title: String) = server.store.table("exercises").firstOrNull { it.get("title").asString == title }

    /** Opens the create screen as the exercise sheet does, with the device's storage readable. */
    private fun open() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        navigate(R.id.createNewExerciseFragment)
        settle()
        frame()
    }

    @Test
    fun createsASetsAndRepsExerciseWithBodyPartsTagsPhotoAndVideoLink() {
        launch()
        val photo = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "goblet.png")
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        open()

        text(R.id.ce_exercise_name_edit_text, "Goblet Squat")
        text(R.id.ce_sets_reps_sets_edittext, "4")
        text(R.id.ce_sets_reps_reps_edittext, "8")
        text(R.id.ce_sets_reps_mins_edittext, "1")
        text(R.id.ce_sets_reps_secs_edittext, "30")
        click(R.id.ce_sets_reps_advance_settings_checkbox)
        assertEquals(View.VISIBLE, view<View>(R.id.ce_advance_settings_container).visibility)
        text(R.id.ce_sets_reps_rir_edittext, "2")
        text(R.id.ce_sets_reps_tempo_edittext, "2010")

        // tag suggestions come from the server's tags
        val tags = view<MultiAutoCompleteTextView>(R.id.ce_tags_edittext)
        assertEquals("beginner", tags.adapter.getItem(0))
        tags.setText("legs, strength")

        // two body-part rows, the first deleted; the second set to Glutes at 0.5
        click(R.id.ce_add_another_bodypart_btn)
        click(R.id.ce_add_another_bodypart_btn)
        frame()
        val rows = view<RecyclerView>(R.id.ce_body_parts_recyclerview)
        rows.getChildAt(0).findViewById<View>(R.id.body_part_delete_btn).performClick()
        frame()
        assertEquals(1, rows.adapter!!.itemCount)
        rows.getChildAt(0).findViewById<Spinner>(R.id.body_part_spinner).setSelection(7)
        rows.getChildAt(0).findViewById<Spinner>(R.id.body_part_volume_spinner).setSelection(1)
        frame()

        click(R.id.ce_upload_photo_btn)
        assertEquals(View.VISIBLE, view<View>(R.id.upload_photo_thumbnail_container).visibility)

        click(R.id.ce_upload_video_btn)
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        alert().findViewById<EditText>(R.id.ce_video_link).setText("https://www.youtube.com/watch?v=abc123")
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, view<View>(R.id.upload_video_thumbnail_container).visibility)

        click(R.id.ce_add_exercise_btn)
        idleUntil { exercise("Goblet Squat") != null }
        val stored = exercise("Goblet Squat")!!
        assertEquals(1, stored.get("exercise_type").asInt)
        assertEquals("4", stored.get("sets").asString)
        assertEquals(90, stored.get("rest_period").asInt)
        assertEquals("2010", stored.get("tempo").asString)
        assertEquals("""["legs","strength"]""", stored.get("tags").toString())
        val part = stored.getAsJsonArray("bodypart").single().asJsonObject
        assertEquals("Glutes", part.get("body_part_name").asString)
        assertEquals("0.5", part.get("body_volume").asString)
        assertEquals(listOf("image", "youtube"), stored.getAsJsonArray("media").map { it.asJsonObject.get("file_type").asString })

        // the success alert's Ok closes the screen
        idleUntil { alert().isShowing && alert().findViewById<android.widget.TextView>(android.R.id.message)?.text == "Exercise created successfully" }
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(current is CreateNewExerciseFragment)

        // the server's exercise search finds it
        navigate(R.id.exercisefragment)
        settle()
        text(R.id.search_edit_text, "goblet")
        click(R.id.serch_button_new)
        settle()
        frame()
        val list = view<RecyclerView>(R.id.recycler_view)
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(list.getChildAt(0).findViewById<android.widget.TextView>(R.id.title_text_view).text == "Goblet Squat")
    }
}
