package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.uiUtils.Section
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** Opens the program editors as their callers do and works their lists, menus and pickers. */
abstract class EditorBase : AppTest() {

    /** Program "p1": three days (a day with exercises, a rest day, an empty day) and a document. */
    val p1 = """{"uuid":"p1","title":"Strength","short_desc":"Four weeks","type":{"id":1,"name":"Detailed"},
        "tags":["legs","strength"],"media":[{"uuid":"m1","file_name":"guide.pdf","file_url":"http://127.0.0.1/guide.pdf"}],
        "workout_days":[{"uuid":"d1","title":"Legs","additional_note":"Go heavy","is_restday":0,"exercise_list":{
          "warmup":[{"type":"normal","list":[{"exercise_uuid":"ex-row","title":"Rowing","exercise_type":1,"sets":"1","reps":"10"}]}],
          "workout":[{"type":"normal","list":[{"exercise_uuid":"ex-squat","title":"Back Squat","exercise_type":1,"sets":"3","reps":"10",
              "bodypart":[{"body_part_id":6,"body_part_name":"Quadriceps","body_volume":"1.5"}]}]},
            {"type":"superset","list":[{"title":"Lunge","exercise_type":1,"sets":"2","bodypart":[{"body_part_name":"Quadriceps","body_volume":"1"}]},
              {"title":"Jump","exercise_type":2,"reps":"8"}]},
            {"type":"circuit","list":[{"title":"Burpee","exercise_type":2,"reps":"5"},{"title":"Plank","exercise_type":5}]}],
          "cooldown":[]}},
        {"uuid":"d2","title":"Rest","is_restday":1},{"uuid":"d3","title":"Push","is_restday":0}]}"""

    /** The editors' tests bring their own programs, saved workouts and circuits. */
    @Before
    fun emptyLibrary() = listOf("programs", "workoutdays", "circuits").forEach { server.store.table(it).clear() }

    val editor get() = current as EditDetailedPlanNewFragment
    val pages get() = editor.provider!!.presenter!!.fragments
    val tabs: List<String>
        get() = editor.requireView().findViewById<TabLayout>(R.id.tab_layout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    fun seed(table: String, json: String): JsonObject =
        JsonParser.parseString(json).asJsonObject.also { server.store.table(table).add(it) }

    fun stored(table: String, uuid: String? = null): JsonObject =
        server.store.table(table).let { t -> if (uuid == null) t.last() else t.first { it.get("uuid").asString == uuid } }

    fun days(program: JsonObject) = program.getAsJsonArray("workout_days").map { it.asJsonObject }

    /** The library's "edit program" call: the uuid, the signed-in user, getPlan. */
    fun openProgram(uuid: String, destination: Int = R.id.editDetailedPlanNewFragment) {
        navigate(destination, bundleOf("type" to Section.WorkoutPlans, "planuuid" to uuid, "forClient" to false, "getPlan" to true,
            "user" to Gson().toJson(user(userUuid))))
        idleUntil { view<TextView>(R.id.title_input_text).text.isNotEmpty() }
        settle()
    }

    fun newProgram() {
        navigate(R.id.editDetailedPlanNewFragment, bundleOf("createNewPlan" to true))
        settle()
    }

    /** Saves and waits until the editor closes, as it does once the server has the program. */
    fun save() {
        val editorEntry = nav.currentBackStackEntry
        click(R.id.save_button)
        idleUntil { nav.currentBackStackEntry != editorEntry }
        settle()
    }

    /** Row [i] of a list, laid out as on screen. */
    fun row(rv: RecyclerView, i: Int): View {
        val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST)
        rv.measure(spec, View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun rowIn(root: View, listId: Int, i: Int) = row(root.findViewById(listId), i)

    /** Exercise [i] of group [group] in the list [listId] of a day page. */
    fun exerciseRow(root: View, listId: Int, group: Int, i: Int) = row(rowIn(root, listId, group).findViewById(R.id.exercise_recyclerview), i)

    fun exerciseTitles(root: View, listId: Int, group: Int): List<String> {
        val rv = rowIn(root, listId, group).findViewById<RecyclerView>(R.id.exercise_recyclerview)
        return (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.exercise_title).text.toString() }
    }

    /** Taps [anchor], then the popup menu item titled [pick]; returns the menu's titles. */
    fun menu(anchor: View, pick: String? = null): List<String> {
        anchor.performClick(); idle()
        val rv = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.custom_list_rv)
        val rows = (0 until rv.adapter!!.itemCount).map { row(rv, it) }
        val titles = rows.map { it.findViewById<TextView>(R.id.menu_item_title).text.toString() }
        pick?.let { rows[titles.indexOf(it)].findViewById<View>(R.id.item_main_container).performClick(); settle() }
        return titles
    }

    val alert: AlertDialog get() = ShadowAlertDialog.getLatestAlertDialog()

    /** Taps the button of the latest alert titled [text], or its positive button. */
    fun answer(text: String? = null) {
        listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL).map { alert.getButton(it) }
            .first { text == null || it.text == text }.performClick()
        settle()
    }

    /** Picks an item of the latest list dialog ("Create new", "Superset", ...). */
    fun choose(i: Int) {
        shadowOf(alert).clickOnItem(i); settle()
    }

    fun file(name: String, text: String) = File(kotlin.io.path.createTempDirectory().toFile(), name).apply { writeText(text) }

    /** Answers the system document picker that the app just opened with [files]. */
    fun pickFiles(vararg files: File) {
        val started = shadowOf(activity).nextStartedActivityForResult
        val data = Intent().apply {
            clipData = ClipData.newRawUri("", Uri.fromFile(files[0])).also { c -> files.drop(1).forEach { c.addItem(ClipData.Item(Uri.fromFile(it))) } }
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
        settle()
    }
}
