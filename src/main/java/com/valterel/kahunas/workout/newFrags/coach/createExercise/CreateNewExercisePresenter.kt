/*
 * Looks up the create-exercise screen's widgets in the fragment's inflated view, colours two
 * buttons from the shared theme, and switches which exercise-type inputs are shown. Building the
 * presenter runs initUI first, which fills every nullable widget field by id lookup, and then
 * setTheme, which reads two of those fields. After that, setSelectedExerciseFields toggles
 * visibility among five per-type field groups and the bodyparts container. Inside this class,
 * every widget is reached through a safe call, so a view missing from the layout is skipped
 * instead of throwing.
 */
package com.valterel.kahunas.workout.newFrags.coach.createExercise

import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.MultiAutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.google.android.material.button.MaterialButton

/**
 * The fragment must already have its view when this presenter is built, because initUI
 * dereferences controller.view with !! during construction.
 */
class CreateNewExercisePresenter (var controller: CreateNewExerciseFragment) {

    /**
     * Every widget field starts null and is set only in initUI; it stays null if the layout has no
     * view with the matching id.
     */
    var headerBackButton: ImageButton? = null
    var headerMainTitle: TextView? = null
    var exerciseNameField: EditText? = null
    var exerciseNotesField: EditText? = null
    var addExerciseBtn: Button? = null
    var typeSetsRepsSetsField: EditText? = null
    var typeSetsRepsRepsField: EditText? = null
    var typeSetsRepsMinsField: EditText? = null
    var typeSetsRepsSecsField: EditText? = null
    var typeSetsRepsIntensityField: EditText? = null
    var typeSetsRepsRIRField: EditText? = null
    var typeSetsRepsRpeField: EditText? = null
    var typeSetsRepsTempoField: EditText? = null
    var typeTimeMinsField: EditText? = null
    var typeTimeSecsField: EditText? = null
    var typeTimeHeartRateField: EditText? = null
    var typeTimeRepsField: EditText? = null
    var typeTimeRpeField: EditText? = null
    var typeDistanceDistanceField: EditText? = null
    var typeDistanceUnitField: EditText? = null
    var typeDistanceRpeField: EditText? = null
    var typeKcalKcalField: EditText? = null
    var typeRepsRepsField: EditText? = null
    var typeSetsRepsAdvanceSetting: AppCompatCheckBox? = null
    var uploadPhotoBtn: LinearLayout? = null
    var uploadVideoBtn: LinearLayout? = null
    var addAnotherBodypart: MaterialButton? = null
    var exerciseTypeSpinner: Spinner? = null
    var exerciseTagField: MultiAutoCompleteTextView? = null
    var bodypartsRecyclerView: RecyclerView? = null
    /**
     * These five views are the per-type input groups; setSelectedExerciseFields shows at most one
     * of them at a time.
     */
    var typeSetsRepsFields: View? = null
    var typeRepsFields: View? = null
    var typeDistanceFields: View? = null
    var typeKcalFields: View? = null
    var typeTimeFields: View? = null
    /**
     * Shown together with the sets & reps group and hidden for every other type.
     */
    var typeSetsRepsBodypartsContainer: LinearLayout? = null
    var typeSetsRepsAdvanceSettingsContainer: LinearLayout? = null
    var uploadPhotoThumbnailContainer: ConstraintLayout? = null
    var uploadVideoThumbnailContainer: ConstraintLayout? = null
    var uploadPhotoDeleteBtn: ImageButton? = null
    var uploadVideoDeleteBtn: ImageButton? = null

    /**
     * initUI must run before setTheme; reversed, the button fields would still be null and the
     * safe calls in setTheme would silently skip the theming.
     */
    init {
        // UI Set up
        initUI()
        setTheme()

    }

    private fun initUI(){

        // Each lookup repeats controller.view!!, so a null fragment view throws a
        // NullPointerException on this first line, before any field is set.
        exerciseNameField = controller.view!!.findViewById<EditText>(R.id.ce_exercise_name_edit_text)
        exerciseNotesField = controller.view!!.findViewById<EditText>(R.id.ce_notes_edittext)

        typeSetsRepsSetsField = controller.view!!.findViewById<EditText>(R.id.ce_sets_reps_sets_edittext)
        typeSetsRepsRepsField = controller.view!!.findViewById<EditText>(R.id.ce_sets_reps_reps_edittext)
        typeSetsRepsMinsField = controller.view!!.findViewById<EditText>(R.id.ce_sets_reps_mins_edittext)
        typeSetsRepsSecsField = controller.view!!.findViewById<EditText>(R.id.ce_sets_reps_secs_edittext)
        typeSetsRepsIntensityField = controller.view!!.findViewById<EditText>(R.id.ce_sets_reps_intensity_edittext)
        typeSetsRepsRIRField = controller.view!!.findViewById<EditText>(R.id.ce_sets_reps_rir_edittext)
        typeSetsRepsRpeField = controller.view!!.findViewById<EditText>(R.id.ce_sets_reps_rpe_edittext)
        typeSetsRepsTempoField = controller.view!!.findViewById<EditText>(R.id.ce_sets_reps_tempo_edittext)

        typeDistanceDistanceField = controller.view!!.findViewById<EditText>(R.id.ce_distance_distance_edittext)
        typeDistanceUnitField = controller.view!!.findViewById<EditText>(R.id.ce_distance_unit_edittext)
        typeDistanceRpeField = controller.view!!.findViewById<EditText>(R.id.ce_distance_rpe_edittext)

        typeKcalKcalField = controller.view!!.findViewById<EditText>(R.id.ce_kcal_kcal_edittext)

        typeRepsRepsField = controller.view!!.findViewById<EditText>(R.id.ce_reps_reps_edittext)

        typeTimeMinsField = controller.view!!.findViewById<EditText>(R.id.ce_time_mins_edittext)
        typeTimeSecsField = controller.view!!.findViewById<EditText>(R.id.ce_time_secs_edittext)
        typeTimeHeartRateField = controller.view!!.findViewById<EditText>(R.id.ce_time_heart_rate_edittext)
        typeTimeRepsField = controller.view!!.findViewById<EditText>(R.id.ce_time_reps_edittext)
        typeTimeRpeField = controller.view!!.findViewById<EditText>(R.id.ce_time_rpe_edittext)

        // Toggles advanced options for the sets & reps type.
        typeSetsRepsAdvanceSetting = controller.view!!.findViewById<AppCompatCheckBox>(R.id.ce_sets_reps_advance_settings_checkbox)

        uploadVideoBtn = controller.view!!.findViewById<LinearLayout>(R.id.ce_upload_video_btn)
        uploadPhotoBtn = controller.view!!.findViewById<LinearLayout>(R.id.ce_upload_photo_btn)
        addAnotherBodypart = controller.view!!.findViewById<MaterialButton>(R.id.ce_add_another_bodypart_btn)
        addExerciseBtn = controller.view!!.findViewById<Button>(R.id.ce_add_exercise_btn)
        exerciseTypeSpinner = controller.view!!.findViewById<Spinner>(R.id.ce_exercise_type_spinner)
        exerciseTagField = controller.view!!.findViewById<MultiAutoCompleteTextView>(R.id.ce_tags_edittext)

        bodypartsRecyclerView = controller.view!!.findViewById<RecyclerView>(R.id.ce_body_parts_recyclerview)

        // Group containers are fetched as plain View because only their visibility is changed
        // here.
        typeSetsRepsFields = controller.view!!.findViewById<View>(R.id.ce_sets_reps_field)
        typeRepsFields = controller.view!!.findViewById<View>(R.id.ce_reps_field)
        typeDistanceFields = controller.view!!.findViewById<View>(R.id.ce_distance_field)
        typeKcalFields = controller.view!!.findViewById<View>(R.id.ce_kcal_field)
        typeTimeFields = controller.view!!.findViewById<View>(R.id.ce_time_field)

        typeSetsRepsBodypartsContainer = controller.view!!.findViewById<LinearLayout>(R.id.ce_body_parts_container)

        typeSetsRepsAdvanceSettingsContainer = controller.view!!.findViewById<LinearLayout>(R.id.ce_advance_settings_container)

        headerBackButton = controller.view!!.findViewById<ImageButton>(R.id.close_btn_bottom)

        headerMainTitle = controller.view!!.findViewById<TextView>(R.id.header_main_title_bottom)

        uploadPhotoThumbnailContainer = controller.view!!.findViewById<ConstraintLayout>(R.id.upload_photo_thumbnail_container)
        uploadVideoThumbnailContainer = controller.view!!.findViewById<ConstraintLayout>(R.id.upload_video_thumbnail_container)

        uploadPhotoDeleteBtn = controller.view!!.findViewById<ImageButton>(R.id.upload_photo_delete_btn)
        uploadVideoDeleteBtn = controller.view!!.findViewById<ImageButton>(R.id.upload_video_delete_btn)

    }

    private fun setTheme(){
        // With no accent colour, setTheme returns at once and both buttons keep the colours from
        // the layout.
        val accentColor = KIOThemeManager.shared.accentColor() ?: return

        // The alpha is 0.08 × 255 = 20.4, truncated by toInt to 20. So the accent colour is kept,
        // but its alpha byte is replaced with 20 out of 255, a faint tint of the same hue.
        val backgroundTint = ColorUtils.setAlphaComponent(accentColor, (0.08f * 255).toInt())

        // The secondary button gets the faint tint as background, with full-strength accent text
        // and icon for contrast.
        addAnotherBodypart?.apply {
            setBackgroundColor(backgroundTint)
            setTextColor(accentColor)
            // ColorStateList.valueOf gives a single colour for every state, so the icon does not
            // change when pressed or disabled.
            iconTint = ColorStateList.valueOf(accentColor)
        }

        // The primary action button uses the full accent colour as a solid background.
        addExerciseBtn?.apply {
            setBackgroundColor(accentColor)
        }
    }

    /**
     * Shows the input group for the chosen type index and hides the other four groups. Indices 0
     * to 4 map to sets & reps, reps, distance, kcal and time. Any other value matches no branch
     * and leaves all visibilities as they were.
     */
    fun setSelectedExerciseFields(position: Int) {
        when (position) {

            // Only index 0 shows two views, the sets & reps group plus the bodyparts container.
            // GONE, unlike INVISIBLE, removes hidden groups from layout, so the visible group
            // moves up into their space.
            0 -> { // Sets & Reps
                typeSetsRepsFields?.visibility = View.VISIBLE
                typeSetsRepsBodypartsContainer?.visibility = View.VISIBLE
                typeRepsFields?.visibility = View.GONE
                typeKcalFields?.visibility = View.GONE
                typeTimeFields?.visibility = View.GONE
                typeDistanceFields?.visibility = View.GONE
            }

            // For example, position 1 shows only typeRepsFields and sets the sets & reps group,
            // the bodyparts container, kcal, time and distance to GONE.
            1 -> { // Reps
                typeRepsFields?.visibility = View.VISIBLE
                typeSetsRepsFields?.visibility = View.GONE
                typeSetsRepsBodypartsContainer?.visibility = View.GONE
                typeKcalFields?.visibility = View.GONE
                typeTimeFields?.visibility = View.GONE
                typeDistanceFields?.visibility = View.GONE
            }

            // Each branch sets all six views explicitly, so the result does not depend on which
            // type was shown before.
            2 -> { // Distance
                typeDistanceFields?.visibility = View.VISIBLE
                typeRepsFields?.visibility = View.GONE
                typeSetsRepsFields?.visibility = View.GONE
                typeSetsRepsBodypartsContainer?.visibility = View.GONE
                typeKcalFields?.visibility = View.GONE
                typeTimeFields?.visibility = View.GONE
            }

            3 -> { // Kcal
                typeKcalFields?.visibility = View.VISIBLE
                typeRepsFields?.visibility = View.GONE
                typeSetsRepsFields?.visibility = View.GONE
                typeSetsRepsBodypartsContainer?.visibility = View.GONE
                typeTimeFields?.visibility = View.GONE
                typeDistanceFields?.visibility = View.GONE
            }

            // Time is the last index. A new type needs its own branch here, and every existing
            // branch must also hide the new group.
            4 -> { // Time
                typeTimeFields?.visibility = View.VISIBLE
                typeKcalFields?.visibility = View.GONE
                typeSetsRepsFields?.visibility = View.GONE
                typeSetsRepsBodypartsContainer?.visibility = View.GONE
                typeRepsFields?.visibility = View.GONE
                typeDistanceFields?.visibility = View.GONE
            }
        }
    }


}
