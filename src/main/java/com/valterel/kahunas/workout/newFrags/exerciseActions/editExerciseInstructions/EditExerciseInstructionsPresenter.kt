/*
 * Finds the edit-exercise-instructions views inside the fragment's inflated view, tints the save
 * button with the theme accent colour, and reveals the field group for the exercise type or for
 * circuit editing. Construction runs initUI and then setTheme, so the fragment's view must already
 * exist when the presenter is created. After that, callers use the stored references either
 * directly, through the @JvmField fields, or through the get/set pairs. setFieldsBasedOnType only
 * ever sets groups to VISIBLE; a group it does not name keeps whatever visibility it already had.
 */
package com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions

import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.newModels.KIOSingleExerciseType

/**
 * The controller is the fragment whose view and context are read. Each reference is taken from the
 * fragment's view as it exists when this object is built, and nothing here refreshes it.
 */
class EditExerciseInstructionsPresenter(private val controller: EditExerciseInstructionsFragment) {

    private var headerTitle: TextView? = null
    @JvmField var headerCloseBtn: ImageButton? = null
    @JvmField var exerciseNameField: EditText? = null
    @JvmField var exerciseNotesField: EditText? = null
    private var exerciseNotesContainer: LinearLayout? = null
    @JvmField var saveBtn: Button? = null

    //different exercise types
    private var typeSetsAndRepsFields: View? = null
    private var typeRepsFields: View? = null
    private var typeKcalFields: View? = null
    private var typeDistanceFields: View? = null
    private var typeTimeFields: View? = null
    /**
     * Container for the rounds, minutes and seconds fields; it takes priority over every
     * single-exercise group in setFieldsBasedOnType.
     */
    private var typeCircuitInstructions: View? = null

    /**
     * Fields looked up by ids with the sets/reps prefix; this class only stores them and never
     * reads or writes their text.
     */
    @JvmField var setsRepsSetsField: EditText? = null
    @JvmField var setsRepsRepsField: EditText? = null
    @JvmField var setsRepsRirField: EditText? = null
    @JvmField var setsRepsMinsField: EditText? = null
    @JvmField var setsRepsSecsField: EditText? = null
    @JvmField var setsRepsIntensityField: EditText? = null

    @JvmField var setsRepsRpeField: EditText? = null
    @JvmField var setsRepsTempoField: EditText? = null
    /**
     * No listener is attached here, so ticking this checkbox has no effect on
     * setRepsAdvanceContainer through this class.
     */
    @JvmField var setsRepsCheckbox: AppCompatCheckBox? = null
    @JvmField var setRepsAdvanceContainer: LinearLayout? = null

    @JvmField var timeMinsField: EditText? = null
    @JvmField var timeSecsField: EditText? = null
    @JvmField var timeHeartRateField: EditText? = null
    @JvmField var timeRepsField: EditText? = null


    @JvmField var timeRpeField: EditText? = null
    @JvmField var distanceDistanceField: EditText? = null
    /**
     * The distance unit is held both as a text field and through the dropdown and arrow button
     * below; nothing in this class links them.
     */
    @JvmField var distanceDistanceUnitField: EditText? = null
    @JvmField var distanceRpeField: EditText? = null
    @JvmField var distanceDropdown: Spinner? = null
    @JvmField var distanceDropdownArrowBtn: ImageButton? = null
    @JvmField var kcalKcalField: EditText? = null
    @JvmField var repsRepsField: EditText? = null

    /**
     * The spelling is used as it stands in the matching getter and setter too, so renaming it
     * means updating Java and Kotlin callers of all three.
     */
    @JvmField var cirucitRoundsField: EditText? = null
    @JvmField var circuitMinsField: EditText? = null
    @JvmField var circuitSecsField: EditText? = null


    /**
     * Order matters: setTheme reads saveBtn, which initUI assigns; swapped, saveBtn would still be
     * null and the tint would be skipped silently by the safe call.
     */
    init {
        initUI()
        setTheme()
    }

    /**
     * Every lookup dereferences controller.view with !!, so this throws a NullPointerException if
     * the fragment's view is absent. An id missing from the layout makes findViewById return null,
     * which is stored and then skipped by later safe calls.
     */
    private fun initUI() {
        headerTitle = controller.view!!.findViewById(R.id.header_main_title_bottom)
        headerCloseBtn = controller.view!!.findViewById(R.id.close_btn_bottom)
        exerciseNameField = controller.view!!.findViewById(R.id.edit_exercise_name_edittext)
        exerciseNotesField =
            controller.view!!.findViewById(R.id.edit_exercise_notes_edittext)
        saveBtn = controller.view!!.findViewById(R.id.edit_exercise_save_btn)
        exerciseNotesContainer =
            controller.view!!.findViewById(R.id.edit_exercise_notes_container)

        typeSetsAndRepsFields = controller.view!!.findViewById(R.id.edit_exercise_sets_reps_fields)
        typeRepsFields = controller.view!!.findViewById(R.id.edit_exercise_reps_fields)
        typeKcalFields = controller.view!!.findViewById(R.id.edit_exercise_kcal_fields)
        typeDistanceFields = controller.view!!.findViewById(R.id.edit_exercise_distance_fields)
        typeTimeFields = controller.view!!.findViewById(R.id.edit_exercise_time_fields)
        typeCircuitInstructions = controller.view!!.findViewById(R.id.edit_circuit_fields)

        // If the fragment has no context the right side evaluates to null, so the title receives
        // null instead of the string.
        headerTitle?.text =
            controller.context?.resources?.getString(R.string.edit_exercise_instruction)

        setsRepsSetsField = controller.view!!.findViewById(R.id.ee_sets_reps__sets_edittext)
        setsRepsRepsField = controller.view!!.findViewById(R.id.ee_sets_reps_reps_edittext)
        setsRepsRirField = controller.view!!.findViewById(R.id.ee_sets_reps_rir_edittext)
        setsRepsMinsField = controller.view!!.findViewById(R.id.ee_sets_reps_mins_edittext)
        setsRepsSecsField = controller.view!!.findViewById(R.id.ee_sets_reps_secs_edittext)
        setsRepsIntensityField = controller.view!!.findViewById(R.id.ee_sets_reps_intensity_edittext)

        setsRepsRpeField = controller.view!!.findViewById(R.id.ee_sets_reps_rpe_edittext)
        setsRepsTempoField = controller.view!!.findViewById(R.id.ee_sets_reps_tempo_edittext)
        setsRepsCheckbox = controller.view!!.findViewById(R.id.ee_sets_reps_advance_settings_checkbox)
        setRepsAdvanceContainer = controller.view!!.findViewById(R.id.ee_sets_reps_advance_container)

        timeMinsField = controller.view!!.findViewById(R.id.ee_time_mins_edittext)
        timeSecsField = controller.view!!.findViewById(R.id.ee_time_secs_edittext)
        timeHeartRateField = controller.view!!.findViewById(R.id.ee_time_heartrate_edittext)
        timeRepsField = controller.view!!.findViewById(R.id.ee_time_reps_edittext)
        timeRpeField = controller.view!!.findViewById(R.id.edit_exercise_time_rpe_edittext)
        distanceDistanceField = controller.view!!.findViewById(R.id.ee_distance_distance_edittext)
        distanceDistanceUnitField = controller.view!!.findViewById(R.id.ee_distance_distance_unit_edittext)
        distanceRpeField = controller.view!!.findViewById(R.id.ee_distance_rpe_edittext)
        distanceDropdown = controller.view!!.findViewById(R.id.ee_distance_dropdown)
        distanceDropdownArrowBtn = controller.view!!.findViewById(R.id.ee_distance_dropdown_arrow_btn)
        kcalKcalField = controller.view!!.findViewById(R.id.ee_kcal_kcal_edittext)
        repsRepsField = controller.view!!.findViewById(R.id.ee_reps_reps_edittext)

        // Circuit fields use their own id prefix; setFieldsBasedOnType reveals their container
        // only when a circuit edit is requested.
        cirucitRoundsField = controller.view!!.findViewById(R.id.ec_rounds_edittext)
        circuitMinsField = controller.view!!.findViewById(R.id.ec_mins_edittext)
        circuitSecsField = controller.view!!.findViewById(R.id.ec_secs_edittext)
    }


    /**
     * Runs once from init, so a button swapped in later through setSaveBtn keeps its layout tint.
     */
    private fun setTheme(){
        // The accent colour can be null; the button then keeps the tint from its layout.
        val accentColor = KIOThemeManager.shared.accentColor()
        if(accentColor != null){
            // valueOf builds a single-colour list, so every state (pressed, disabled and so on)
            // gets the same accent tint.
            saveBtn?.backgroundTintList = ColorStateList.valueOf(accentColor)
        }
    }


    /**
     * At most one group is made visible per call. A second call with a different type reveals a
     * second group without hiding the first.
     */
    fun setFieldsBasedOnType(exerciseType: Int?, circuitEditRequest: Boolean?) {

        // Logs the view model's editCircuitInstructions value at warning level for debugging; the
        // safe calls log "null" when provider or viewModel is missing. The branch below uses only
        // the parameters, not this value.
        Log.w("editcircuit", "in function: ${controller.provider?.viewModel?.editCircuitInstructions}")

        // Comparing with true treats a null flag as false. Example: flag null and exerciseType
        // equal to SetsReps.value shows the sets/reps group. Flag true shows only the circuit
        // group, whatever exerciseType is.
        if(circuitEditRequest == true) {
            Log.w("editcircuit", "setFieldsBasedOnType: ")
            typeCircuitInstructions?.visibility = View.VISIBLE
        }else {
            // Branches are tested in order and the first match wins. A null exerciseType, or a
            // value that matches none of the five types, leaves every group untouched.
            if (exerciseType != null && exerciseType == KIOSingleExerciseType.SetsReps.value) {
                // Sets and Reps Fields
                typeSetsAndRepsFields?.visibility = View.VISIBLE
            } else if (exerciseType != null && exerciseType == KIOSingleExerciseType.Reps.value) {
                // Reps Fields
                typeRepsFields?.visibility = View.VISIBLE
            } else if (exerciseType != null && exerciseType == KIOSingleExerciseType.Time.value) {
                // Time Fields
                typeTimeFields?.visibility = View.VISIBLE
            } else if (exerciseType != null && exerciseType == KIOSingleExerciseType.Distance.value) {
                // Distance Fields
                typeDistanceFields?.visibility = View.VISIBLE
            } else if (exerciseType != null && exerciseType == KIOSingleExerciseType.Kcal.value) {
                // Kcal Fields
                typeKcalFields?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Each get/set pair below only returns or replaces the stored reference. A setter does not add
     * the view to the hierarchy, does not copy the old view's state, and does not apply the theme.
     */
    fun getHeaderTitle(): TextView? {
        return headerTitle
    }

    /**
     * Replacing the title here does not set its text; only initUI sets the header string.
     */
    fun setHeaderTitle(headerTitle: TextView?) {
        this.headerTitle = headerTitle
    }

    fun getHeaderCloseBtn(): ImageButton? {
        return headerCloseBtn
    }

    fun setHeaderCloseBtn(headerCloseBtn: ImageButton?) {
        this.headerCloseBtn = headerCloseBtn
    }

    fun getExerciseNameField(): EditText? {
        return exerciseNameField
    }

    fun setExerciseNameField(exerciseNameField: EditText?) {
        this.exerciseNameField = exerciseNameField
    }

    fun getExerciseNotesField(): EditText? {
        return exerciseNotesField
    }

    fun setExerciseNotesField(exerciseNotesField: EditText?) {
        this.exerciseNotesField = exerciseNotesField
    }

    fun getExerciseNotesContainer(): LinearLayout? {
        return exerciseNotesContainer
    }

    fun setExerciseNotesContainer(exerciseNotesContainer: LinearLayout?) {
        this.exerciseNotesContainer = exerciseNotesContainer
    }

    fun getSaveBtn(): Button? {
        return saveBtn
    }

    /**
     * A button set here misses the accent tint that setTheme applied at construction.
     */
    fun setSaveBtn(saveBtn: Button?) {
        this.saveBtn = saveBtn
    }

    fun getTypeSetsAndRepsFields(): View? {
        return typeSetsAndRepsFields
    }

    /**
     * setFieldsBasedOnType reveals whatever reference is stored when it runs, so a container
     * replaced here is the one shown later.
     */
    fun setTypeSetsAndRepsFields(typeSetsAndRepsFields: View?) {
        this.typeSetsAndRepsFields = typeSetsAndRepsFields
    }

    fun getTypeRepsFields(): View? {
        return typeRepsFields
    }

    fun setTypeRepsFields(typeRepsFields: View?) {
        this.typeRepsFields = typeRepsFields
    }

    fun getTypeKcalFields(): View? {
        return typeKcalFields
    }

    fun setTypeKcalFields(typeKcalFields: View?) {
        this.typeKcalFields = typeKcalFields
    }

    fun getTypeDistanceFields(): View? {
        return typeDistanceFields
    }

    fun setTypeDistanceFields(typeDistanceFields: View?) {
        this.typeDistanceFields = typeDistanceFields
    }

    fun getTypeTimeFields(): View? {
        return typeTimeFields
    }

    fun setTypeTimeFields(typeTimeFields: View?) {
        this.typeTimeFields = typeTimeFields
    }

    fun getTypeCircuitInstructions(): View? {
        return typeCircuitInstructions
    }

    /**
     * Takes the same effect as the other container setters: a later setFieldsBasedOnType call with
     * a circuit request reveals this view instead of the one found in initUI.
     */
    fun setTypeCircuitInstructions(typeCircuitInstructions: View?) {
        this.typeCircuitInstructions = typeCircuitInstructions
    }

    fun getSetsRepsSetsField(): EditText? {
        return setsRepsSetsField
    }

    fun setSetsRepsSetsField(setsRepsSetsField: EditText?) {
        this.setsRepsSetsField = setsRepsSetsField
    }

    fun getSetsRepsRepsField(): EditText? {
        return setsRepsRepsField
    }

    fun setSetsRepsRepsField(setsRepsRepsField: EditText?) {
        this.setsRepsRepsField = setsRepsRepsField
    }

    fun getSetsRepsRirField(): EditText? {
        return setsRepsRirField
    }

    fun setSetsRepsRirField(setsRepsRirField: EditText?) {
        this.setsRepsRirField = setsRepsRirField
    }

    fun getSetsRepsMinsField(): EditText? {
        return setsRepsMinsField
    }

    fun setSetsRepsMinsField(setsRepsMinsField: EditText?) {
        this.setsRepsMinsField = setsRepsMinsField
    }

    fun getSetsRepsSecsField(): EditText? {
        return setsRepsSecsField
    }

    fun setSetsRepsSecsField(setsRepsSecsField: EditText?) {
        this.setsRepsSecsField = setsRepsSecsField
    }

    fun getSetsRepsIntensityField(): EditText? {
        return setsRepsIntensityField
    }

    fun setSetsRepsIntensityField(setsRepsIntensityField: EditText?) {
        this.setsRepsIntensityField = setsRepsIntensityField
    }

    fun getSetsRepsRpeField(): EditText? {
        return setsRepsRpeField
    }

    fun setSetsRepsRpeField(setsRepsRpeField: EditText?) {
        this.setsRepsRpeField = setsRepsRpeField
    }

    fun getSetsRepsTempoField(): EditText? {
        return setsRepsTempoField
    }

    fun setSetsRepsTempoField(setsRepsTempoField: EditText?) {
        this.setsRepsTempoField = setsRepsTempoField
    }

    /**
     * Returns the checkbox as found in initUI unless a caller replaced it; no checked state is
     * tracked here.
     */
    fun getSetsRepsCheckbox(): AppCompatCheckBox? {
        return setsRepsCheckbox
    }

    fun setSetsRepsCheckbox(setsRepsCheckbox: AppCompatCheckBox?) {
        this.setsRepsCheckbox = setsRepsCheckbox
    }

    /**
     * The advance container's visibility is never changed in this class; callers that read it here
     * must show or hide it themselves.
     */
    fun getSetRepsAdvanceContainer(): LinearLayout? {
        return setRepsAdvanceContainer
    }

    fun setSetRepsAdvanceContainer(setRepsAdvanceContainer: LinearLayout?) {
        this.setRepsAdvanceContainer = setRepsAdvanceContainer
    }

    fun getTimeMinsField(): EditText? {
        return timeMinsField
    }

    fun setTimeMinsField(timeMinsField: EditText?) {
        this.timeMinsField = timeMinsField
    }

    fun getTimeSecsField(): EditText? {
        return timeSecsField
    }

    fun setTimeSecsField(timeSecsField: EditText?) {
        this.timeSecsField = timeSecsField
    }

    fun getTimeHeartRateField(): EditText? {
        return timeHeartRateField
    }

    fun setTimeHeartRateField(timeHeartRateField: EditText?) {
        this.timeHeartRateField = timeHeartRateField
    }

    fun getTimeRepsField(): EditText? {
        return timeRepsField
    }

    fun setTimeRepsField(timeRepsField: EditText?) {
        this.timeRepsField = timeRepsField
    }

    fun getTimeRpeField(): EditText? {
        return timeRpeField
    }

    fun setTimeRpeField(timeRpeField: EditText?) {
        this.timeRpeField = timeRpeField
    }

    fun getDistanceDistanceField(): EditText? {
        return distanceDistanceField
    }

    fun setDistanceDistanceField(distanceDistanceField: EditText?) {
        this.distanceDistanceField = distanceDistanceField
    }

    fun getDistanceDistanceUnitField(): EditText? {
        return distanceDistanceUnitField
    }

    fun setDistanceDistanceUnitField(distanceDistanceUnitField: EditText?) {
        this.distanceDistanceUnitField = distanceDistanceUnitField
    }

    fun getDistanceRpeField(): EditText? {
        return distanceRpeField
    }

    fun setDistanceRpeField(distanceRpeField: EditText?) {
        this.distanceRpeField = distanceRpeField
    }

    /**
     * The spinner is returned as found; this class attaches no adapter or selection listener to
     * it.
     */
    fun getDistanceDropdown(): Spinner? {
        return distanceDropdown
    }

    fun setDistanceDropdown(distanceDropdown: Spinner?) {
        this.distanceDropdown = distanceDropdown
    }

    fun getDistanceDropdownArrowBtn(): ImageButton? {
        return distanceDropdownArrowBtn
    }

    fun setDistanceDropdownArrowBtn(distanceDropdownArrowBtn: ImageButton?) {
        this.distanceDropdownArrowBtn = distanceDropdownArrowBtn
    }

    fun getKcalKcalField(): EditText? {
        return kcalKcalField
    }

    fun setKcalKcalField(kcalKcalField: EditText?) {
        this.kcalKcalField = kcalKcalField
    }

    fun getRepsRepsField(): EditText? {
        return repsRepsField
    }

    fun setRepsRepsField(repsRepsField: EditText?) {
        this.repsRepsField = repsRepsField
    }

    /**
     * Same spelling as the field, so Java callers use getCirucitRoundsField.
     */
    fun getCirucitRoundsField(): EditText? {
        return cirucitRoundsField
    }

    fun setCirucitRoundsField(cirucitRoundsField: EditText?) {
        this.cirucitRoundsField = cirucitRoundsField
    }

    fun getCircuitMinsField(): EditText? {
        return circuitMinsField
    }

    fun setCircuitMinsField(circuitMinsField: EditText?) {
        this.circuitMinsField = circuitMinsField
    }

    fun getCircuitSecsField(): EditText? {
        return circuitSecsField
    }

    /**
     * Last accessor; like the others it swaps only the reference and leaves the previously found
     * view in the layout.
     */
    fun setCircuitSecsField(circuitSecsField: EditText?) {
        this.circuitSecsField = circuitSecsField
    }


}
