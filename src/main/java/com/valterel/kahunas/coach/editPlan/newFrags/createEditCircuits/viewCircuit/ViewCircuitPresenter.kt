/*
 * Binds and themes the circuit screen's widgets: on construction it looks up each view by id in
 * the controller fragment's inflated layout, then tints the rounds and rest labels with the theme
 * accent colour. It must be created after the fragment's view exists, since every lookup goes
 * through controller?.view; a null controller or view leaves every field null.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.viewCircuit

import android.content.res.ColorStateList
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import at.blogc.android.views.ExpandableTextView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager

class ViewCircuitPresenter(var controller : ViewCircuitFragment?) {

    var headerTitle: TextView? = null
    var headerBackBtn : ImageButton? = null

    var instructionsContainer : LinearLayout? = null
    var instructionsTextView: ExpandableTextView? = null
    var roundsTextView: TextView? = null
    var restTextView : TextView? = null

    var tagsCotainer : LinearLayout? = null
    var tagsRecyclerView : RecyclerView? = null
    var circuitTitle :  TextView? = null
    var circuitRecyclerView : RecyclerView? = null

    var instructionsButton : ImageButton? = null
    var headerEditButton : ImageButton? = null

    /**
     * initUI must run first, because setTheme only touches the fields that initUI fills, and its
     * calls do nothing on null fields.
     */
    init {
        initUI()
        setTheme()
    }

    private fun initUI() {
        headerTitle = controller?.view?.findViewById<TextView>(R.id.header_main_title)
        headerBackBtn = controller?.view?.findViewById(R.id.back_btn)

        instructionsContainer = controller?.view?.findViewById(R.id.circuit_instrcutions_container)
        instructionsTextView = controller?.view?.findViewById(R.id.circuit_instructions_textview)
        roundsTextView = controller?.view?.findViewById(R.id.circuit_rounds_textview)
        restTextView = controller?.view?.findViewById(R.id.circuit_rest_textview)

        tagsCotainer = controller?.view?.findViewById(R.id.tags_recyclerview_container)
        tagsRecyclerView = controller?.view?.findViewById(R.id.tags_recyclerview)
        circuitTitle = controller?.view?.findViewById(R.id.circuit_title)
        circuitRecyclerView = controller?.view?.findViewById(R.id.exercises_recyclerview)

        instructionsButton = controller?.view?.findViewById(R.id.notes_btn)
        headerEditButton = controller?.view?.findViewById(R.id.circuit_edit_button)
    }

    private fun setTheme(){
        KIOThemeManager.shared.accentColor()?.let {
            // Alpha 20 of 255 gives a faint tint of the accent: for accent 0xFF2196F3 the
            // background becomes 0x142196F3, while the text keeps the full accent. If
            // accentColor() returns null, neither the tint nor the text colour is set.
            val backgroundColor = ColorUtils.setAlphaComponent(it, 20)
            roundsTextView?.backgroundTintList = ColorStateList.valueOf(backgroundColor)
            restTextView?.backgroundTintList = ColorStateList.valueOf(backgroundColor)

            roundsTextView?.setTextColor(it)
            restTextView?.setTextColor(it)
        }
    }
}
