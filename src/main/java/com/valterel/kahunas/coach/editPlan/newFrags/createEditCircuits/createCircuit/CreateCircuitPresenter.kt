/*
 * Finds the circuit screen's widgets in the controller fragment's view and tints the save and
 * add-exercise buttons with the app accent colour. Both steps run once from init, lookups first.
 * The fragment's view must therefore already exist when this is constructed, since requireView
 * throws IllegalStateException otherwise. A null controller leaves every field null.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.createCircuit

import android.content.res.ColorStateList
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.google.android.material.button.MaterialButton

class CreateCircuitPresenter(
    var controller: CreateCircuitFragment? = null
) {

    /**
     * Each widget field is filled once by initUI; it stays null if its id is absent from the
     * layout or if controller is null.
     */
    var circuitAddExerciseBtn: Button? = null
    var circuitSaveBtn: Button? = null
    var circuitTitleField: EditText? = null
    var circuitTagsField: MultiAutoCompleteTextView? = null
    var circuitNoOfRoundsField: EditText? = null
    var circuitMinsField: EditText? = null
    var circuitSecsField: EditText? = null
    var circuitInstrcutionsField: EditText? = null
    var circuitRecyclerview: RecyclerView? = null
    var headerTitle: TextView? = null
    var tagsTitle: TextView? = null
    var headerBackButton: ImageButton? = null
    var circuitTagsRecyclerView: RecyclerView? = null

    init {
        // Order matters: setTheme tints buttons found here, and if the order were reversed the
        // button fields would still be null and the safe calls would skip the tint.
        initUI()
        setTheme()
    }

    private fun initUI() {
        circuitTitleField = controller?.requireView()?.findViewById(R.id.cc_circuit_title)
        circuitTagsField = controller?.requireView()?.findViewById(R.id.cc_tags_auto_complete)
        circuitNoOfRoundsField = controller?.requireView()?.findViewById(R.id.cc_number_of_rounds)
        circuitMinsField = controller?.requireView()?.findViewById(R.id.cc_min_edittext)
        circuitSecsField = controller?.requireView()?.findViewById(R.id.cc_secs_edittext)
        circuitRecyclerview = controller?.requireView()?.findViewById(R.id.cc_exercise_recyclerview)
        // Looked up as a MaterialButton but stored as a plain Button.
        circuitAddExerciseBtn = controller?.requireView()?.findViewById<MaterialButton>(R.id.cc_add_exercise_button)
        circuitInstrcutionsField = controller?.requireView()?.findViewById(R.id.cc_instructions_edittext)
        circuitSaveBtn = controller?.requireView()?.findViewById(R.id.cc_save_button)
        headerTitle = controller?.requireView()?.findViewById(R.id.header_main_title)
        headerBackButton = controller?.requireView()?.findViewById(R.id.back_btn)
        circuitTagsRecyclerView = controller?.requireView()?.findViewById(R.id.circuit_tags_recycler_view)
        tagsTitle = controller?.requireView()?.findViewById(R.id.cc_tags_title)
    }

    private fun setTheme() {
        // Without an accent colour no tint is applied, and the layout's own colours remain.
        KIOThemeManager.shared.accentColor()?.let {
            // An alpha of 20 out of 255 is about 8% opacity, so the add-exercise button gets a
            // faint accent background while its text uses the full accent colour.
            val transculentColor = ColorUtils.setAlphaComponent(it, 20)
            circuitSaveBtn?.backgroundTintList = ColorStateList.valueOf(it)
            circuitAddExerciseBtn?.backgroundTintList = ColorStateList.valueOf(transculentColor)
            circuitAddExerciseBtn?.setTextColor(it)
        }

    }
}
