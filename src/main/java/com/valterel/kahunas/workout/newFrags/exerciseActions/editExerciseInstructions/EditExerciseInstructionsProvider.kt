/*
 * Drives a screen for editing an exercise's or a circuit's instructions. It builds a presenter
 * over the fragment, attaches listeners, and fills the form from the view model. In circuit mode,
 * the name, notes, rounds and rest fields are read from the view model's circuit details and
 * written back to them. Otherwise the form shows the fields for the exercise's type, and saving
 * checks that type's required field before writing the form back into the same exercise object.
 * The result then goes to one of the fragment's callbacks, and the navigation back stack is
 * popped; time and rest periods are stored as whole seconds and shown as separate minute and
 * second fields.
 */
package com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.navigation.fragment.findNavController
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOSingleExerciseType
import java.util.concurrent.TimeUnit

/**
 * Binds one fragment's form to its view model; all view access goes through the presenter or
 * through controller.view, so if the fragment has no view yet, those safe calls do nothing.
 */
class EditExerciseInstructionsProvider(
    var viewModel: EditExerciseInstructionsViewModel?,
    var controller: EditExerciseInstructionsFragment
) {

    /**
     * Created first in init; every later step reaches the views only through it, so its null-safe
     * calls would silently skip work if it were missing.
     */
    private var presenter: EditExerciseInstructionsPresenter? = null

    /**
     * Order matters: the presenter must exist before listeners and data use it. The text watchers
     * are attached before setData, so filling the time heart rate or reps field already disables
     * the other one.
     */
    init {
        presenter = EditExerciseInstructionsPresenter(controller)

        initTargets()

        initTextWatchers()

        setData(viewModel?.currentExercise)
    }

    private fun initTargets() {
        presenter?.headerCloseBtn?.setOnClickListener{
            controller.findNavController().popBackStack()
        }

        presenter?.saveBtn?.setOnClickListener {
            saveData(viewModel?.currentExercise)
        }

        // The advanced container is toggled only for SetsReps exercises; for any other type,
        // checking the box changes nothing.
        presenter?.setsRepsCheckbox?.setOnCheckedChangeListener{ compoundButton, isChecked ->
            val isSetsReps =
                viewModel?.currentExercise?.exercise_type == KIOSingleExerciseType.SetsReps.value
            if(isSetsReps){
                presenter?.setRepsAdvanceContainer?.visibility = if(isChecked) View.VISIBLE else View.GONE
            }
        }

        presenter?.distanceDropdownArrowBtn?.setOnClickListener {

        }
    }

    /**
     * Visibility is set from the type and the circuit flag before any values are written, so only
     * the relevant field group is shown when it is filled.
     */
    private fun setData(currentExercise: KIOExercise?) {
        Log.w("editcircuit", "setData: ")
        presenter?.setFieldsBasedOnType(currentExercise?.exercise_type,viewModel?.editCircuitInstructions)

        setFieldsData(currentExercise)
    }

    private fun setFieldsData(currentExercise: KIOExercise?) {
        if(viewModel?.editCircuitInstructions == true){
            // The fields are filled from circuitDetails; the method's currentExercise is not
            // read here.
            viewModel?.circuitDetails?.let { circuit ->
                presenter?.exerciseNameField?.setText(circuit.title)
                presenter?.exerciseNotesField?.setText(circuit.notes)

                // Rest is split for display: a rest_period of 95 seconds fills minutes with "1"
                // and seconds with "35".
                presenter?.cirucitRoundsField?.setText(circuit.rounds)
                presenter?.circuitMinsField?.setText(convertRestTime(circuit.rest_period, true))
                presenter?.circuitSecsField?.setText(convertRestTime(circuit.rest_period, false))
            }
        }else {
            presenter?.exerciseNameField?.setText(currentExercise?.title)
            presenter?.exerciseNotesField?.setText(currentExercise?.notes)

            // A null or unmatched type gets only the name and notes filled above.
            when (currentExercise?.exercise_type) {
                KIOSingleExerciseType.Time.value -> {
                    presenter?.timeMinsField?.setText(
                        convertRestTime(
                            currentExercise.time_period,
                            true
                        )
                    )
                    presenter?.timeSecsField?.setText(
                        convertRestTime(
                            currentExercise.time_period,
                            false
                        )
                    )
                    presenter?.timeHeartRateField?.setText(currentExercise.heart_rate)
                    presenter?.timeRepsField?.setText(currentExercise.reps)
                    presenter?.timeRpeField?.setText(currentExercise.rpe_rating)
                }
                KIOSingleExerciseType.Kcal.value -> {
                    presenter?.kcalKcalField?.setText(currentExercise.kcal)
                }
                KIOSingleExerciseType.Reps.value -> {
                    presenter?.repsRepsField?.setText(currentExercise.reps)
                }
                KIOSingleExerciseType.SetsReps.value -> {
                    presenter?.setsRepsSetsField?.setText(currentExercise.sets)
                    presenter?.setsRepsRepsField?.setText(currentExercise.reps)
                    presenter?.setsRepsRirField?.setText(currentExercise.rir)
                    presenter?.setsRepsMinsField?.setText(
                        convertRestTime(
                            currentExercise.rest_period,
                            true
                        )
                    )
                    presenter?.setsRepsSecsField?.setText(
                        convertRestTime(
                            currentExercise.rest_period,
                            false
                        )
                    )
                    presenter?.setsRepsIntensityField?.setText(currentExercise.intensity)
                    presenter?.setsRepsRpeField?.setText(currentExercise.rpe_rating)
                    presenter?.setsRepsTempoField?.setText(currentExercise.tempo)
                }
                KIOSingleExerciseType.Distance.value -> {
                    // The spinner is set up before the unit text is written; when its listener
                    // fires, it writes the chosen unit's name into the unit field.
                    initDistanceUnitSpinner()

                    presenter?.distanceDistanceField?.setText(currentExercise.distance)
                    presenter?.distanceDistanceUnitField?.setText(currentExercise.distance_unit)
                    presenter?.distanceRpeField?.setText(currentExercise.rpe_rating)
                }
            }
        }
    }

    /**
     * Circuit mode saves without validation. In exercise mode, a failed check shows a message and
     * returns before the exercise is changed, because title and notes are written only after the
     * type-specific block.
     */
    private fun saveData(currentExercise: KIOExercise?) {
        if(viewModel?.editCircuitInstructions == true){
            viewModel?.circuitDetails?.let {
                it.title = presenter?.exerciseNameField?.text?.toString()
                it.notes = presenter?.exerciseNotesField?.text?.toString() ?: ""

                it.rounds = presenter?.cirucitRoundsField?.text?.toString()
                // Both fields empty gives a null rest period; otherwise minutes and seconds are
                // summed, so "2" and "" give 120.
                it.rest_period = getCalculatedTime(presenter?.circuitMinsField?.text.toString(), presenter?.circuitSecsField?.text.toString())

                Log.w("editcircuit", "saveData: $it")
            }
            // The updated circuit and its main position are handed back before this screen is
            // popped.
            controller?.editCircuitInstructonsCallback?.onGotNewCircuitInstructions(viewModel?.circuitDetails, viewModel?.directEditMainPos)
            controller?.findNavController()?.popBackStack()
        }else {
            when (currentExercise?.exercise_type) {
                KIOSingleExerciseType.Time.value -> {
                    // Time passes if either minutes or seconds has text, so "0" in seconds alone
                    // is accepted.
                    if (presenter?.timeMinsField?.text.isNullOrEmpty() && presenter?.timeSecsField?.text.isNullOrEmpty()) {
                        showErrorMessage("Time is required")
                        return
                    } else {
                        // These fields are optional, and an empty field is stored as an empty
                        // string.
                        currentExercise.heart_rate =
                            presenter?.timeHeartRateField?.text.toString()
                        currentExercise.reps = presenter?.timeRepsField?.text.toString()
                        currentExercise.rpe_rating = presenter?.timeRpeField?.text.toString()
                        currentExercise.time_period = getCalculatedTime(
                            presenter?.timeMinsField?.text.toString(),
                            presenter?.timeSecsField?.text.toString()
                        )
                    }
                }
                KIOSingleExerciseType.Kcal.value -> {
                    if (presenter?.kcalKcalField?.text.isNullOrEmpty()) {
                        showErrorMessage("Kcal is required")
                        return
                    } else {
                        currentExercise.kcal = presenter?.kcalKcalField?.text.toString()
                    }
                }
                KIOSingleExerciseType.Reps.value -> {
                    if (presenter?.repsRepsField?.text.isNullOrEmpty()) {
                        showErrorMessage("Reps is required")
                        return
                    } else {
                        currentExercise.reps = presenter?.repsRepsField?.text.toString()
                    }
                }
                KIOSingleExerciseType.SetsReps.value -> {
                    // Sets is checked before reps, so only the first missing value is reported.
                    if (presenter?.setsRepsSetsField?.text.isNullOrEmpty()) {
                        showErrorMessage("Sets is required")
                        return
                    } else if (presenter?.setsRepsRepsField?.text.isNullOrEmpty()) {
                        showErrorMessage("Reps is required")
                        return
                    } else {
                        currentExercise.also { exercise ->
                            exercise.sets = presenter?.setsRepsSetsField?.text?.toString() ?: ""
                            exercise.reps = presenter?.setsRepsRepsField?.text?.toString() ?: ""
                            exercise.rir = presenter?.setsRepsRirField?.text?.toString() ?: ""
                            exercise.rpe_rating = presenter?.setsRepsRpeField?.text?.toString() ?: ""
                            exercise.intensity = presenter?.setsRepsIntensityField?.text?.toString() ?: ""
                            exercise.tempo = presenter?.setsRepsTempoField?.text?.toString() ?: ""
                            exercise.rest_period = getCalculatedTime(
                                presenter?.setsRepsMinsField?.text.toString(),
                                presenter?.setsRepsSecsField?.text.toString()
                            )
                        }
                    }
                }
                KIOSingleExerciseType.Distance.value -> {
                    if (presenter?.distanceDistanceField?.text.isNullOrEmpty()) {
                        showErrorMessage("Distance is required")
                        return
                    } else {
                        currentExercise.distance =
                            presenter?.distanceDistanceField?.text.toString()
                        currentExercise.distance_unit =
                            presenter?.distanceDistanceUnitField?.text.toString()
                        currentExercise.rpe_rating =
                            presenter?.distanceRpeField?.text?.toString() ?: ""
                    }
                }
            }

            // Name and notes are written for every exercise type, including a null or unmatched
            // one.
            currentExercise?.title = presenter?.exerciseNameField?.text?.toString()
            currentExercise?.notes = presenter?.exerciseNotesField?.text?.toString() ?: ""

            // A direct edit takes precedence over adding. If singleExercise is null and this is
            // not a direct edit, nothing is sent and the screen stays open.
            if(viewModel?.directEditCall == true){
                controller.editInstructonsCallback?.onGotNewInstructions(currentExercise, viewModel?.exerciseSection, viewModel?.directEditMainPos, viewModel?.directEditInternalPos)
                controller?.findNavController()?.popBackStack()
            }else if(viewModel?.singleExercise == true){
                addSingleExercise(currentExercise, viewModel?.exerciseSection)
            }else if(viewModel?.singleExercise == false){
                addMultipleExercise(currentExercise)
            }
        }
    }

    /**
     * The exercise is passed on with its section. popBackStack with inclusive false returns to the
     * given destination and keeps it on top, dropping every screen above it.
     */
    private fun addSingleExercise(currentExercise: KIOExercise?, exerciseSection: String?) {
        controller.addExerciseCallback?.addSingleExercise(currentExercise, exerciseSection)
        if(viewModel?.requestFromCreateTemplate == true){
            Log.w("asdads", "addSingleExercise: go back 1")
            controller.findNavController().popBackStack(R.id.create_workout_template, false)
        }else{
            controller.findNavController().popBackStack(R.id.editDetailedPlanNewFragment, false)
            Log.w("asdads", "addSingleExercise: go back 2" )
        }
    }

    /**
     * Here only this screen is popped after the callback receives the exercise.
     */
    private fun addMultipleExercise(currentExercise: KIOExercise?) {
        controller.addExerciseCallback?.addMultipleExercises(currentExercise)
        controller.findNavController().popBackStack()
    }

    /**
     * Returns null only when both parts are empty. A part that isn't a number counts as 0, so "1"
     * and "30" give 90, and "x" and "" give 0.
     */
    private fun getCalculatedTime(mins: String?, secs: String?) : Int? {
        if(mins.isNullOrEmpty() && secs.isNullOrEmpty()){
            return null
        }
        var totalTime = 0
        totalTime += TimeUnit.MINUTES.toSeconds(mins?.toLongOrNull() ?: 0).toInt()
        totalTime += secs?.toIntOrNull() ?: 0

        return totalTime
    }

    /**
     * Minutes are the whole minutes in restPeriod and seconds are the remainder; a zero part
     * returns an empty string so its field stays blank. For example, 125 gives "2" and "5", 60
     * gives "1" and "", and null gives "" for both.
     */
    private fun convertRestTime(restPeriod: Int?, needMins: Boolean) : String {
        var mins = TimeUnit.SECONDS.toMinutes(restPeriod?.toLong() ?: 0)
        var secs = TimeUnit.SECONDS.toSeconds(restPeriod?.toLong() ?: 0) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(restPeriod?.toLong() ?: 0))
        if(needMins) {
            if(mins.toInt() == 0) return "" else return mins.toString()
        }else{
            if(secs.toInt() == 0) return "" else return secs.toString()
        }
    }

    private fun initDistanceUnitSpinner() {
        // Spinner positions map directly to indexes in this list, and the selection listener reads
        // them back by position.
        val distanceUnits = (arrayListOf("Meters", "KM", "Miles"))
        val adapter: ArrayAdapter<String> = ArrayAdapter(controller.requireContext(), R.layout.item_spinner_exercise_coach, distanceUnits)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        presenter?.distanceDropdown?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                presenter?.distanceDistanceUnitField?.setText(distanceUnits[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
        presenter?.distanceDropdown?.adapter = adapter
        // indexOf returns -1 for a null or unlisted unit, and coerceAtLeast turns that into 0, so
        // "Meters" is selected.
        presenter?.distanceDropdown?.setSelection(distanceUnits.indexOf(viewModel?.currentExercise?.distance_unit).coerceAtLeast(0))
    }

    // Heart rate and reps of a time exercise are exclusive: filling one disables the other
    private fun initTextWatchers() {
        // Views are looked up by id inside the time fields container on every change, not kept
        // from the presenter. If a lookup fails, the safe calls leave both fields as they are.
        controller.view?.findViewById<View>(R.id.edit_exercise_time_fields)?.findViewById<EditText>(R.id.ee_time_heartrate_edittext)?.addTextChangedListener(object :
            TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // The enabled state is recomputed from the heart rate's current text on each
                    // change, so clearing it enables reps again.
                    controller.view?.findViewById<View>(R.id.edit_exercise_time_fields)
                        ?.findViewById<EditText>(R.id.ee_time_reps_edittext)?.isEnabled = controller?.view?.findViewById<View>(R.id.edit_exercise_time_fields)
                        ?.findViewById<EditText>(R.id.ee_time_heartrate_edittext)?.text.isNullOrEmpty()
                }

                override fun afterTextChanged(p0: Editable?) {

                }
            })

        controller.view?.findViewById<View>(R.id.edit_exercise_time_fields)?.findViewById<EditText>(R.id.ee_time_reps_edittext)?.addTextChangedListener(object :
            TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // This mirrors the heart rate watcher: reps text disables heart rate, and
                    // clearing reps enables it again.
                    controller.view?.findViewById<View>(R.id.edit_exercise_time_fields)
                        ?.findViewById<EditText>(R.id.ee_time_heartrate_edittext)?.isEnabled = controller?.view?.findViewById<View>(R.id.edit_exercise_time_fields)
                        ?.findViewById<EditText>(R.id.ee_time_reps_edittext)?.text.isNullOrEmpty()
                }

                override fun afterTextChanged(p0: Editable?) {

                }
            })
    }

    /**
     * The message is shown only when the fragment has a context from which an activity can be
     * found; otherwise validation still stops the save, but nothing is displayed.
     */
    private fun showErrorMessage(text: String) {
        controller.context?.let { context ->
            Extensions.getActivity(context)?.let { activity ->
                Extensions.showFailureMessage(activity, text)
            }
        }
    }
}
