/*
 * Finds and holds the widgets of the template viewing screen so other code can fill them. The
 * constructor looks up each view by id in the controller fragment's view, then calls the theming
 * step. Lookup runs once in init, so the presenter must be built after the fragment's view exists.
 * With no controller, no view, or no matching id, the field stays null.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.viewTemplate

import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.blogc.android.views.ExpandableTextView
import com.valterel.kahunas.R

class ViewWorkoutTemplatePresenter(
    var controller : ViewWorkoutTemplate? = null,
) {

    var tagsRecyclerview : RecyclerView? = null
    var warmupRecyclerView : RecyclerView? = null
    var workoutRecyclerView : RecyclerView? = null
    var cooldownRecyclerView : RecyclerView? = null
    var volumeRecyclerView : RecyclerView? = null
    var tagsContainer : LinearLayout? = null
    var instructionsContainer : LinearLayout? = null
    var instructionsTextview : ExpandableTextView? = null
    var warmupTitle : TextView? = null
    var workoutTitle : TextView? = null
    var cooldownTitle : TextView? = null
    var totalVolumeTitle : TextView? = null

    //header
    var headerTitle : TextView? = null
    var notesBtn : ImageButton? = null
    var headerBackBtn : ImageButton? = null
    var headerEditBtn : ImageButton? = null
    /**
     * initUI runs before setTheme, so the theming step can reach the views that were just found.
     */
    init {
        initUI()
        setTheme()
    }

    /**
     * Each lookup uses the type of its target field. If the view with that id has a different
     * type, the cast throws a ClassCastException.
     */
    private fun initUI(){
        headerTitle = controller?.view?.findViewById(R.id.header_main_title)
        headerBackBtn = controller?.view?.findViewById(R.id.back_btn)
        headerEditBtn = controller?.view?.findViewById(R.id.circuit_edit_button)
        instructionsContainer = controller?.view?.findViewById(R.id.template_instrcutions_container)
        // Unlike the plain text fields, this one expects the library's ExpandableTextView, so the
        // layout must declare that type for this id.
        instructionsTextview = controller?.view?.findViewById(R.id.template_instructions_textview)
        notesBtn = controller?.view?.findViewById(R.id.notes_btn)
        tagsContainer = controller?.view?.findViewById(R.id.template_tags_recyclerview_container)
        tagsRecyclerview = controller?.view?.findViewById(R.id.template_tags_recyclerview)
        warmupTitle = controller?.view?.findViewById(R.id.warmup_title)
        warmupRecyclerView = controller?.view?.findViewById(R.id.warmup_recycler_view)
        workoutTitle = controller?.view?.findViewById(R.id.workout_title)
        workoutRecyclerView = controller?.view?.findViewById(R.id.workout_recycler_view)
        cooldownTitle = controller?.view?.findViewById(R.id.cooldown_title)
        cooldownRecyclerView = controller?.view?.findViewById(R.id.cooldown_recycler_view)
        totalVolumeTitle = controller?.view?.findViewById(R.id.total_volume_title)
        volumeRecyclerView = controller?.view?.findViewById(R.id.volume_recycler_view)
    }
    private fun setTheme(){

    }

}
