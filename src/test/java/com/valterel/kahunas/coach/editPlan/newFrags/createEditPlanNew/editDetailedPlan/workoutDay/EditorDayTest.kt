/*
 * Drives the detailed-plan editor's day pages under Robolectric. Each test seeds server tables,
 * launches, and opens or creates a program. It then acts on the views of the day fragments held in
 * the inherited pages list, and checks either the widgets or the JSON the fake server stored after
 * save(). Most tests use the inherited fixture p1, whose days are titled Legs, Rest and Push. A
 * test must launch and open a program before calling page(i), which needs that page's view to
 * exist.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.workoutDay

import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanNewFragment
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanNewPresenter
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditorBase
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays.ReorderDaysFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class EditorDayTest : EditorBase() {

    /**
     * requireView throws when the day fragment at i has no view yet, so this works only once the
     * pager has created that page.
     */
    private fun page(i: Int) = pages[i].requireView()
    /**
     * An adapter-less list counts as 0 rows instead of failing, so an unbound list reads as empty.
     */
    private fun count(root: View, id: Int) = root.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    @Test
    fun showsAndEditsDayPages() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        val legs = page(0)
        assertEquals("Go heavy", legs.findViewById<EditText>(R.id.instructions_input_text).text.toString())
        assertEquals(1, count(legs, R.id.warmup_recycler_view))
        assertEquals(3, count(legs, R.id.workout_recycler_view))
        // the coach's volume: 1.5 x 3 sets + 1 x 2 sets on the quadriceps
        assertEquals(View.VISIBLE, legs.findViewById<View>(R.id.volume_recycler_view).visibility)
        // Only the first volume row is checked; its label joins the body part name and the summed
        // volume with a space.
        assertEquals("Quadriceps 6.5", rowIn(legs, R.id.volume_recycler_view, 0).findViewById<TextView>(R.id.tag_textview).text)
        val rest = page(1)
        // Page 1 is the rest day: its exercise container is hidden and its title field is
        // disabled.
        assertEquals(View.GONE, rest.findViewById<View>(R.id.main_day_container).visibility)
        assertFalse(rest.findViewById<EditText>(R.id.day_title_input_text).isEnabled)
        legs.findViewById<EditText>(R.id.day_title_input_text).setText("Legs A")
        legs.findViewById<EditText>(R.id.instructions_input_text).setText("Go light")
        // save() writes through to the fake server, so the assertions below read the stored
        // program, not the views.
        save()
        // The page's title field maps to the day's title, and its instructions field maps to
        // additional_note.
        val day = days(stored("programs", "p1"))[0]
        assertEquals("Legs A", day.get("title").asString)
        assertEquals("Go light", day.get("additional_note").asString)
    }

    /** Sets given as a range or left empty count as one set in the volume. */
    @Test
    fun rangeOrEmptySetsCountAsOneSet() {
        // Squat has sets "3-4" and Lunge an empty sets string, so the volume is 1.5 × 1 + 1 × 1 =
        // 2.5, where 3 sets of Squat would have given 1.5 × 3 + 1 = 5.5.
        seed("programs", """{"uuid":"p2","title":"Ranges","type":{"id":1,"name":"Detailed"},"workout_days":[{"uuid":"d1","title":"Legs",
            "is_restday":0,"exercise_list":{"warmup":[],"cooldown":[],"workout":[
            {"type":"normal","list":[{"title":"Squat","exercise_type":1,"sets":"3-4","bodypart":[{"body_part_name":"Quadriceps","body_volume":"1.5"}]}]},
            {"type":"normal","list":[{"title":"Lunge","exercise_type":1,"sets":"","bodypart":[{"body_part_name":"Quadriceps","body_volume":"1"}]}]}]}}]}""")
        launch()
        openProgram("p2")
        assertEquals("Quadriceps 2.5", rowIn(page(0), R.id.volume_recycler_view, 0).findViewById<TextView>(R.id.tag_textview).text)
    }

    @Test
    fun attachesAndDeletesDayDocuments() {
        launch()
        newProgram()
        view<EditText>(R.id.title_input_text).setText("With files")
        val day = page(0)
        day.findViewById<View>(R.id.add_item_button).performClick()
        // Two files are picked in one go, and both appear in the day's file list.
        pickFiles(file("plan.pdf", "A"), file("notes.pdf", "B"))
        assertEquals(2, count(day, R.id.recycler_view))
        rowIn(day, R.id.recycler_view, 0).findViewById<View>(R.id.file_delete_btn).performClick()
        // The delete asks for confirmation first, which answer() accepts before the count is read.
        answer()
        assertEquals(1, count(day, R.id.recycler_view))
        save()
        // Day documents are saved in the program's top-level media array, which here holds only
        // the file left after the delete.
        assertEquals(listOf("notes.pdf"), stored("programs").getAsJsonArray("media").map { it.asJsonObject.get("file_name").asString })
    }

    /** A document picked for a day stays on it, and is saved, after a circuit is added from the library. */
    @Test
    fun dayDocumentOutlivesTheEditorsView() {
        seed("circuits", """{"uuid":"c1","title":"Finisher","rounds":"3","exercises":[{"exercise_uuid":"ex-plank","exercise_name":"Plank","exercise_type":5}]}""")
        launch()
        newProgram()
        view<EditText>(R.id.title_input_text).setText("With a file")
        page(0).findViewById<View>(R.id.add_item_button).performClick()
        pickFiles(file("plan.pdf", "A"))
        // choose(2) picks the third option of the add menu, which leads to the library list that
        // the next lines wait on.
        page(0).findViewById<View>(R.id.add_workout_exercise_btn).performClick(); choose(2)
        val list = view<RecyclerView>(R.id.recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        row(list, 0).findViewById<View>(R.id.list_item_container).performClick()
        // Picking the circuit brings back the editor, so the file count below is read from the
        // page 0 shown now.
        idleUntil { current is EditDetailedPlanNewFragment }
        settle()
        assertEquals(1, count(page(0), R.id.recycler_view))
        save()
        assertEquals(listOf("plan.pdf"), stored("programs").getAsJsonArray("media").map { it.asJsonObject.get("file_name").asString })
    }

    /** A new document of a stored program is uploaded under a progress dialog that closes when done. */
    @Test
    fun uploadProgressClosesWhenTheDocumentIsSaved() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        page(0).findViewById<View>(R.id.add_item_button).performClick()
        pickFiles(file("plan.pdf", "A"))
        save()
        // Every ProgressDialog shown during the test is collected: exactly one must have appeared,
        // and it must be closed by now.
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>()
        assertEquals(listOf(false), progress.map { it.isShowing })
        assertTrue("plan.pdf" in stored("programs", "p1").getAsJsonArray("media").map { it.asJsonObject.get("file_name").asString })
    }

    /** Removing a day keeps the pager on the selected place; a page taken out takes its own day. */
    @Test
    fun removedDaysLeaveTheRightPages() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        // Selecting tab 1 puts the Rest day on screen before its own menu removes it.
        view<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select(); settle()
        menu(page(1).findViewById(R.id.new_menu_btn), "Remove")
        answer()
        assertEquals(listOf("Legs", "Push"), tabs)
        val pager = view<ViewPager2>(R.id.view_pager)
        assertEquals(1, pager.currentItem)
        // After the removal, the view model's current day must agree with the pager's position.
        assertEquals(1, editor.viewModel!!.planCurrentDay)

        (pager.adapter as EditDetailedPlanNewPresenter.PagerAdapter).removeSingleFragment(0)
        // Measuring and laying out the pager by hand gives it a size in the test, so it can attach
        // its pages and drop the removed one before the fragment list is read.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1000, 2000)
        settle()
        // Only Push remains: the removed page took Legs, its own day, with it rather than leaving
        // a page for the wrong day.
        assertEquals(listOf("Push"), editor.childFragmentManager.fragments.filterIsInstance<EditWorkoutDayFragmentNew>().map { it.workoutDay?.title })
    }

    @Test
    fun dayMenu() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        // The rest day's menu has these three entries and no Save as workout, which the Legs day
        // offers below.
        assertEquals(listOf("Copy day", "Reorder days", "Remove"), menu(page(1).findViewById(R.id.new_menu_btn)))
        menu(page(0).findViewById(R.id.new_menu_btn), "Save as workout")
        // Saving as a workout finishes asynchronously, so the test waits for the workoutdays table
        // to fill before checking the success alert.
        idleUntil { server.store.table("workoutdays").isNotEmpty() }
        settle()
        assertEquals("Success", shadowOf(alert).title)
        val saved = stored("workoutdays")
        assertEquals("Legs", saved.get("title").asString)
        // The saved workout keeps all three workout groups of the Legs day.
        assertEquals(3, saved.getAsJsonObject("exercise_list").getAsJsonArray("workout").size())

        menu(page(0).findViewById(R.id.new_menu_btn), "Copy day")
        // Copy day appends the copy after the last day.
        assertEquals(listOf("Legs", "Rest", "Push", "Legs"), tabs)
        menu(page(3).findViewById(R.id.new_menu_btn), "Remove")
        answer()
        assertEquals(listOf("Legs", "Rest", "Push"), tabs)
        menu(page(2).findViewById(R.id.new_menu_btn), "Reorder days")
        // The reorder screen receives the three days left after the copy was removed.
        assertEquals(3, (current as ReorderDaysFragment).viewModel!!.daysList!!.size)
    }
}
