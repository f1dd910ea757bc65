/*
 * Drives the simple-program and document-program editors through navigation and checks what
 * reaches the server's store. Each test starts with launch() and navigates to an editor with the
 * bundle keys its callers pass. It fills fields by view id, saves, and reads back a "programs" row
 * with stored. Edits reopen the saved program by the uuid the first save produced, so the second
 * half of each test depends on that save succeeding. The @Before hook in EditorBase empties the
 * programs table first, so stored("programs") with no uuid returns the row this test wrote.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditorBase
import com.valterel.kahunas.uiUtils.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EditorSimpleDocumentTest : EditorBase() {

    /** The library's "create program" call for a simple (2) or PDF/Excel (3) program. */
    private fun create(destination: Int, type: Int, forClient: Boolean = false) {
        // The plan argument is a JSON string carrying only its type, so for type 2 the editor
        // receives {"type":{"id":2,"name":"x"}}; only the client case in baseEditorSaveRules sets
        // forClient.
        navigate(destination, bundleOf("type" to Section.WorkoutPlans, "plan" to """{"type":{"id":$type,"name":"x"}}""", "forClient" to forClient))
        settle()
    }

    /**
     * Reads any TextView's current text by id; the tests use it for the screen header and for the
     * notes field after reopening.
     */
    private fun text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun createsAndEditsSimpleProgram() {
        launch()
        create(R.id.editSimplePlanNewFragment, 2)
        // The header is read before any input, so it reflects the mode the create bundle opened
        // the editor in.
        assertEquals("Create program", text(R.id.title_text_view))
        view<EditText>(R.id.title_input_text).setText("Run plan")
        view<EditText>(R.id.notes_input_text).setText("Run 5k")
        // The trailing ", " ends the tag token, and the saved tags hold only "cardio", so the
        // empty piece after the comma is not stored as a tag.
        view<EditText>(R.id.tags_auto_complete).setText("cardio, ")
        // save waits until the back stack entry changes, so the store is read only after the
        // editor has closed.
        save()
        val program = stored("programs")
        assertEquals(2, program.getAsJsonObject("type").get("id").asInt)
        assertEquals("Run 5k", program.get("long_desc").asString)
        assertEquals(listOf("cardio"), program.getAsJsonArray("tags").map { it.asString })

        // Reopening passes the uuid with getPlan, so the editor loads the stored program and the
        // header changes to "Edit program".
        openProgram(program.get("uuid").asString, R.id.editSimplePlanNewFragment)
        assertEquals("Edit program", text(R.id.title_text_view))
        assertEquals("Run 5k", text(R.id.notes_input_text))
        view<EditText>(R.id.notes_input_text).setText("Run 10k")
        save()
        // stored with no uuid reads the table's last row, which after this save holds the new
        // notes.
        assertEquals("Run 10k", stored("programs").get("long_desc").asString)
    }

    @Test
    fun createsAndEditsDocumentProgram() {
        launch()
        create(R.id.editDocumentPlanNewFragment, 3)
        view<EditText>(R.id.title_input_text).setText("Handbook")
        // add_item_button starts the document picker; pickFiles answers that pending request with
        // one temporary file.
        click(R.id.add_item_button)
        pickFiles(file("handbook.pdf", "pdf"))
        save()
        val program = stored("programs")
        assertEquals(3, program.getAsJsonObject("type").get("id").asInt)
        // The picked file's name comes back as media[0].file_name on the stored program.
        assertEquals("handbook.pdf", program.getAsJsonArray("media")[0].asJsonObject.get("file_name").asString)

        openProgram(program.get("uuid").asString, R.id.editDocumentPlanNewFragment)
        val files = view<RecyclerView>(R.id.recycler_view)
        assertEquals(1, files.adapter!!.itemCount)
        // row measures and lays out the list first, so the holder for position 0 exists before its
        // delete button is tapped; answer then confirms with the positive button.
        row(files, 0).findViewById<View>(R.id.file_delete_btn).performClick()
        answer()
        // The removal finishes later, so the test waits for the adapter to empty; the stored media
        // array being empty shows the delete reached the server.
        idleUntil { files.adapter!!.itemCount == 0 }
        assertEquals(0, stored("programs").getAsJsonArray("media").size())
    }

    /** A program that cannot be fetched says so and its editor closes; an answer that comes after leaving is dropped. */
    @Test
    fun programFetchFailsOrComesLate() {
        launch()
        // "gone" is not in the emptied programs table, so this fetch fails.
        navigate(R.id.editSimplePlanNewFragment, bundleOf("type" to Section.WorkoutPlans, "planuuid" to "gone", "getPlan" to true))
        settle()
        assertEquals("Workout program not found", shadowOf(alert).message)
        // After the failure alert the editor has closed and the plans list is current again.
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)

        // p1 is seeded so the second fetch can succeed; its answer is meant to arrive only after
        // the editor has been popped.
        seed("programs", p1)
        val screens = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        nav.navigate(R.id.editSimplePlanNewFragment, bundleOf("type" to Section.WorkoutPlans, "planuuid" to "p1", "getPlan" to true))
        // Running the pending transactions creates the editor and starts its fetch before the pop;
        // settle afterwards delivers the answer to a screen that is gone.
        screens.executePendingTransactions()
        nav.popBackStack()
        screens.executePendingTransactions()
        settle()
        // The list is still current, so the late answer did not navigate.
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }

    /** Title required, a document program needs a file, a simple one its content, a client's asks to notify. */
    @Test
    fun baseEditorSaveRules() {
        launch()
        create(R.id.editSimplePlanNewFragment, 2)
        click(R.id.save_button)
        // An empty title stops the save with an error on the field itself rather than an alert.
        assertNotNull(view<EditText>(R.id.title_input_text).error)
        view<EditText>(R.id.title_input_text).setText("No content")
        click(R.id.save_button)
        // With a title but no notes the simple editor shows an alert, and the empty table shows
        // nothing was sent.
        assertEquals("Please add Workout Content this field is required.", shadowOf(alert).message)
        assertTrue(server.store.table("programs").isEmpty())
        // Popping returns to the previous screen so the next create starts a fresh editor.
        nav.popBackStack(); idle()

        create(R.id.editDocumentPlanNewFragment, 3)
        view<EditText>(R.id.title_input_text).setText("No file")
        click(R.id.save_button)
        assertEquals("Please Add File this field is required.", shadowOf(alert).message)
        answer() // "Add" opens the document picker
        // A pending start-for-result exists only if the dialog's button launched the picker.
        assertNotNull(shadowOf(activity).nextStartedActivityForResult)
        assertTrue(server.store.table("programs").isEmpty())
        nav.popBackStack(); idle()

        create(R.id.editSimplePlanNewFragment, 2, forClient = true)
        view<EditText>(R.id.title_input_text).setText("Client plan")
        view<EditText>(R.id.notes_input_text).setText("Walk")
        click(R.id.save_button)
        // A client's plan asks about notifying before it sends anything.
        assertEquals("Do you want to notify your client that this plan has been updated?", shadowOf(alert).message)
        // answer finds the button labelled "No" among positive, negative and neutral; declining
        // the notice still saves.
        answer("No")
        idleUntil { server.store.table("programs").isNotEmpty() }
        settle()
        assertEquals("Client plan", stored("programs").get("title").asString)
        // takeIf yields null unless the destination is still the simple editor, so this passes
        // only once the editor has closed.
        assertNull(nav.currentDestination!!.id.takeIf { it == R.id.editSimplePlanNewFragment })
    }
}
