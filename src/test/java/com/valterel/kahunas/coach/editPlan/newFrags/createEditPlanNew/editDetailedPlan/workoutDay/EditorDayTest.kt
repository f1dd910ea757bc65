package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.workoutDay

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanNewFragment
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditorBase
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays.ReorderDaysFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EditorDayTest : EditorBase() {

    private fun page(i: Int) = pages[i].requireView()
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
        assertEquals("Quadriceps 6.5", rowIn(legs, R.id.volume_recycler_view, 0).findViewById<TextView>(R.id.tag_textview).text)
        val rest = page(1)
        assertEquals(View.GONE, rest.findViewById<View>(R.id.main_day_container).visibility)
        assertFalse(rest.findViewById<EditText>(R.id.day_title_input_text).isEnabled)
        legs.findViewById<EditText>(R.id.day_title_input_text).setText("Legs A")
        legs.findViewById<EditText>(R.id.instructions_input_text).setText("Go light")
        save()
        val day = days(stored("programs", "p1"))[0]
        assertEquals("Legs A", day.get("title").asString)
        assertEquals("Go light", day.get("additional_note").asString)
    }

    @Test
    fun attachesAndDeletesDayDocuments() {
        launch()
        newProgram()
        view<EditText>(R.id.title_input_text).setText("With files")
        val day = page(0)
        day.findViewById<View>(R.id.add_item_button).performClick()
        pickFiles(file("plan.pdf", "A"), file("notes.pdf", "B"))
        assertEquals(2, count(day, R.id.recycler_view))
        rowIn(day, R.id.recycler_view, 0).findViewById<View>(R.id.file_delete_btn).performClick()
        answer()
        assertEquals(1, count(day, R.id.recycler_view))
        save()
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
        page(0).findViewById<View>(R.id.add_workout_exercise_btn).performClick(); choose(2)
        val list = view<RecyclerView>(R.id.recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        row(list, 0).findViewById<View>(R.id.list_item_container).performClick()
        idleUntil { current is EditDetailedPlanNewFragment }
        settle()
        assertEquals(1, count(page(0), R.id.recycler_view))
        save()
        assertEquals(listOf("plan.pdf"), stored("programs").getAsJsonArray("media").map { it.asJsonObject.get("file_name").asString })
    }

    @Test
    fun dayMenu() {
        seed("programs", p1)
        launch()
        openProgram("p1")
        assertEquals(listOf("Copy day", "Reorder days", "Remove"), menu(page(1).findViewById(R.id.new_menu_btn)))
        menu(page(0).findViewById(R.id.new_menu_btn), "Save as workout")
        idleUntil { server.store.table("workoutdays").isNotEmpty() }
        settle()
        assertEquals("Success", shadowOf(alert).title)
        val saved = stored("workoutdays")
        assertEquals("Legs", saved.get("title").asString)
        assertEquals(3, saved.getAsJsonObject("exercise_list").getAsJsonArray("workout").size())

        menu(page(0).findViewById(R.id.new_menu_btn), "Copy day")
        assertEquals(listOf("Legs", "Rest", "Push", "Legs"), tabs)
        menu(page(3).findViewById(R.id.new_menu_btn), "Remove")
        answer()
        assertEquals(listOf("Legs", "Rest", "Push"), tabs)
        menu(page(2).findViewById(R.id.new_menu_btn), "Reorder days")
        assertEquals(3, (current as ReorderDaysFragment).viewModel!!.daysList!!.size)
    }
}
