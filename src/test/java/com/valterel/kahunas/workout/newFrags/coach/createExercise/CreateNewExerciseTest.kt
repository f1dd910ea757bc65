/*
 * Drives the create-exercise screen end to end through its views and checks what reaches the test
 * server's `exercises` table. Each test calls `launch()`, may write media files into the app's
 * external folders, then calls `open()` before touching any field. Small helpers fill fields,
 * advance the main looper, find the latest alert and look up a stored exercise by title. The tests
 * cover one full save with body parts, tags, photo and link, the validation order for each
 * exercise type, media choices that are or are not uploaded, and optional values left out.
 */
package com.valterel.kahunas.workout.newFrags.coach.createExercise

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.net.URI
import java.time.Duration

class CreateNewExerciseTest : AppTest() {

    /**
     * Runs only the main-looper tasks due within the next 50 ms. Spinner, list and visibility
     * changes are checked only after a call to this.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun text(id: Int, value: String) = view<EditText>(id).setText(value)

    /**
     * Returns the most recent alert as a platform `AlertDialog`. The cast fails if that alert is
     * of another class or none was shown.
     */
    private fun alert() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * Reads the server store directly rather than through the app, so a test sees exactly what the
     * save sent. Returns null while no row with that title exists.
     */
    private fun exercise(title: String) = server.store.table("exercises").firstOrNull { it.get("title").asString == title }

    /** Opens the create screen as the exercise sheet does, with the device's storage readable. */
    private fun open() {
        // The images permission is granted before navigating, so the upload buttons find the
        // granted state when the screen opens.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        navigate(R.id.createNewExerciseFragment)
        settle()
        frame()
    }

    @Test
    fun createsASetsAndRepsExerciseWithBodyPartsTagsPhotoAndVideoLink() {
        launch()
        // A real 4×4 PNG is written into the app's pictures folder before the screen opens; the
        // upload-photo click below shows a thumbnail only after this.
        val photo = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "goblet.png")
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        open()

        text(R.id.ce_exercise_name_edit_text, "Goblet Squat")
        text(R.id.ce_sets_reps_sets_edittext, "4")
        text(R.id.ce_sets_reps_reps_edittext, "8")
        text(R.id.ce_sets_reps_mins_edittext, "1")
        text(R.id.ce_sets_reps_secs_edittext, "30")
        // Ticking advanced settings is what shows the container holding the RIR and tempo fields,
        // so they are filled only after it.
        click(R.id.ce_sets_reps_advance_settings_checkbox)
        assertEquals(View.VISIBLE, view<View>(R.id.ce_advance_settings_container).visibility)
        text(R.id.ce_sets_reps_rir_edittext, "2")
        text(R.id.ce_sets_reps_tempo_edittext, "2010")

        // tag suggestions come from the server's tags
        val tags = view<MultiAutoCompleteTextView>(R.id.ce_tags_edittext)
        // The first suggestion matching the server's first tag shows that the tag adapter is
        // filled from the server before any text is typed.
        assertEquals("beginner", tags.adapter.getItem(0))
        // The comma-separated text is stored as the two-item JSON array `["legs","strength"]`, as
        // asserted further down.
        tags.setText("legs, strength")

        // two body-part rows, the first deleted; the second set to Glutes at 0.5
        click(R.id.ce_add_another_bodypart_btn)
        click(R.id.ce_add_another_bodypart_btn)
        frame()
        val rows = view<RecyclerView>(R.id.ce_body_parts_recyclerview)
        // Deleting row 0 of two leaves one row, which then sits at child index 0, so the spinners
        // below act on the former second row.
        rows.getChildAt(0).findViewById<View>(R.id.body_part_delete_btn).performClick()
        frame()
        assertEquals(1, rows.adapter!!.itemCount)
        // Spinner positions are checked only through their result: body-part position 7 is stored
        // as "Glutes", and volume position 1 as "0.5".
        rows.getChildAt(0).findViewById<Spinner>(R.id.body_part_spinner).setSelection(7)
        rows.getChildAt(0).findViewById<Spinner>(R.id.body_part_volume_spinner).setSelection(1)
        frame()

        click(R.id.ce_upload_photo_btn)
        assertEquals(View.VISIBLE, view<View>(R.id.upload_photo_thumbnail_container).visibility)

        click(R.id.ce_upload_video_btn)
        // In the video choice alert the neutral button opens the link dialog, whereas the positive
        // button (see the device-video test) picks a file from the device.
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        alert().findViewById<EditText>(R.id.ce_video_link).setText("https://www.youtube.com/watch?v=abc123")
        // A YouTube watch link is accepted, so the video thumbnail appears; the other test shows a
        // link to another site being refused.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, view<View>(R.id.upload_video_thumbnail_container).visibility)

        click(R.id.ce_add_exercise_btn)
        // Saving is asynchronous, so the test polls the store until the row exists before reading
        // it.
        idleUntil { exercise("Goblet Squat") != null }
        val stored = exercise("Goblet Squat")!!
        assertEquals(1, stored.get("exercise_type").asInt)
        assertEquals("4", stored.get("sets").asString)
        // Rest is stored in seconds: 1 minute and 30 seconds give 1 × 60 + 30 = 90.
        assertEquals(90, stored.get("rest_period").asInt)
        assertEquals("2010", stored.get("tempo").asString)
        // Compares the raw JSON text, so the tags must be trimmed and in the order typed.
        assertEquals("""["legs","strength"]""", stored.get("tags").toString())
        val part = stored.getAsJsonArray("bodypart").single().asJsonObject
        assertEquals("Glutes", part.get("body_part_name").asString)
        assertEquals("0.5", part.get("body_volume").asString)
        // The media list keeps the photo before the link, with file types "image" and "youtube".
        assertEquals(listOf("image", "youtube"), stored.getAsJsonArray("media").map { it.asJsonObject.get("file_type").asString })

        // the success alert's Ok closes the screen
        idleUntil { alert().isShowing && alert().findViewById<TextView>(android.R.id.message)?.text == "Exercise created successfully" }
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // After the success alert's Ok the current fragment is no longer the create screen.
        assertFalse(current is CreateNewExerciseFragment)

        // the server's exercise search finds it
        navigate(R.id.exercisefragment)
        settle()
        // The query is lower case while the title is "Goblet Squat", so the search must match
        // regardless of case.
        text(R.id.search_edit_text, "goblet")
        click(R.id.serch_button_new)
        settle()
        frame()
        val list = view<RecyclerView>(R.id.recycler_view)
        // Exactly one result proves that the newly stored exercise is found and that no other
        // exercise in the store matches "goblet".
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.title_text_view).text == "Goblet Squat")
    }

    /**
     * Selects an exercise type by spinner position and lets the layout switch. Position 0 is saved
     * as type 1 and position 4 as type 5, as the tests assert.
     */
    private fun type(position: Int) {
        view<Spinner>(R.id.ce_exercise_type_spinner).setSelection(position)
        frame()
    }

    /**
     * Taps save, asserts the alert message text exactly, then dismisses it so the next check reads
     * a fresh alert.
     */
    private fun refused(message: String) {
        click(R.id.ce_add_exercise_btn)
        assertEquals(message, alert().findViewById<TextView>(android.R.id.message).text.toString())
        alert().dismiss()
    }

    @Test
    fun eachTypeRequiresItsFields() {
        launch()
        open()
        val fieldError = activity.getString(R.string.field_error_message)
        // Errors come one at a time in a fixed order: name first, then each field of the chosen
        // type from top to bottom.
        refused("Exercise name is required")
        text(R.id.ce_exercise_name_edit_text, "Drill")
        refused("Sets is required")
        text(R.id.ce_sets_reps_sets_edittext, "3")
        refused("Reps is required")
        text(R.id.ce_sets_reps_reps_edittext, "10")
        click(R.id.ce_sets_reps_advance_settings_checkbox)
        // "3-1" is refused for RIR with the shared field error, shown under the field's label on a
        // second line.
        text(R.id.ce_sets_reps_rir_edittext, "3-1")
        refused("RIR\n$fieldError")
        // Type position 1 hides the body parts and checks its own reps field, which is empty even
        // though the sets-and-reps reps field was filled.
        type(1)
        assertEquals(View.GONE, view<View>(R.id.ce_body_parts_container).visibility)
        refused("Reps is required")
        type(2)
        // An invalid RPE is reported before the empty distance, so RPE is checked first for this
        // type.
        text(R.id.ce_distance_rpe_edittext, "7#")
        refused("RPE\n$fieldError")
        // Clearing RPE shows that an empty RPE passes, and only the missing distance is reported.
        text(R.id.ce_distance_rpe_edittext, "")
        refused("Distance is required")
        type(3)
        refused("Kcal is required")
        type(4)
        refused("Minutes is required")
        text(R.id.ce_time_mins_edittext, "1")
        refused("Seconds is required")
        settle()
        // After every refusal the store still holds no "Drill", so a failed check never sends a
        // request.
        assertEquals(null, exercise("Drill"))

        // a time exercise: minutes and seconds make its period; reps shut out the heart rate
        text(R.id.ce_time_secs_edittext, "15")
        text(R.id.ce_time_reps_edittext, "12")
        // Typing reps disables the heart-rate field on the time type.
        assertFalse(view<EditText>(R.id.ce_time_heart_rate_edittext).isEnabled)
        click(R.id.ce_add_exercise_btn)
        idleUntil { exercise("Drill") != null }
        val stored = exercise("Drill")!!
        // For the time type the period is 1 × 60 + 15 = 75 seconds, and the type at spinner
        // position 4 is stored as 5.
        assertEquals(listOf("5", "75", "12"), listOf("exercise_type", "time_period", "reps").map { stored.get(it).asString })
    }

    @Test
    fun deviceVideoIsUploadedWhileADeletedPhotoAndABadLinkAreNot() {
        launch()
        val clip = "clip-bytes".toByteArray()
        // Known bytes are written as a device video so the upload can be compared byte for byte at
        // the end.
        File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4").writeBytes(clip)
        File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "p.png").outputStream()
            .use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        open()
        text(R.id.ce_exercise_name_edit_text, "Clip")
        type(1)
        text(R.id.ce_reps_reps_edittext, "10")

        click(R.id.ce_upload_photo_btn)
        // Deleting the chosen photo hides the thumbnail and shows the upload button again; the
        // saved media list later holds no image.
        click(R.id.upload_photo_delete_btn)
        assertEquals(View.GONE, view<View>(R.id.upload_photo_thumbnail_container).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.ce_upload_photo_btn).visibility)

        click(R.id.ce_upload_video_btn)
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        // A link to a site other than YouTube is refused with an alert, and no video thumbnail is
        // shown.
        alert().findViewById<EditText>(R.id.ce_video_link).setText("https://example.com/clip")
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Invalid video link", alert().findViewById<TextView>(android.R.id.message).text.toString())
        alert().dismiss()
        assertEquals(View.GONE, view<View>(R.id.upload_video_thumbnail_container).visibility)

        click(R.id.ce_upload_video_btn)
        // The positive button of the video choice picks the device file written above, which shows
        // the thumbnail.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, view<View>(R.id.upload_video_thumbnail_container).visibility)

        click(R.id.ce_add_exercise_btn)
        idleUntil { exercise("Clip") != null }
        val media = exercise("Clip")!!.getAsJsonArray("media").single().asJsonObject
        assertEquals("video", media.get("file_type").asString)
        // The stored `file_url` is a file URI whose bytes must equal the clip, proving the device
        // video was uploaded as is.
        assertTrue(File(URI(media.get("file_url").asString)).readBytes().contentEquals(clip))
    }

    @Test
    fun aDistanceExerciseStoresItsRpe() {
        launch()
        open()
        text(R.id.ce_exercise_name_edit_text, "Hill Run")
        type(2)
        text(R.id.ce_distance_distance_edittext, "5")
        text(R.id.ce_distance_rpe_edittext, "9")
        click(R.id.ce_add_exercise_btn)
        idleUntil { exercise("Hill Run") != null }
        // The RPE typed on the distance type is stored as "rpe_rating".
        assertEquals("9", exercise("Hill Run")!!.get("rpe_rating")?.asString)
    }

    @Test
    fun aSetsAndRepsExerciseWithoutRestIsStored() {
        launch()
        open()
        text(R.id.ce_exercise_name_edit_text, "Curl")
        text(R.id.ce_sets_reps_sets_edittext, "3")
        text(R.id.ce_sets_reps_reps_edittext, "10")
        click(R.id.ce_add_exercise_btn)
        idleUntil { exercise("Curl") != null }
        // With no minutes or seconds typed, the saved row has no `rest_period` key at all, so
        // `get` returns null.
        assertNull(exercise("Curl")!!.get("rest_period"))
    }
}
