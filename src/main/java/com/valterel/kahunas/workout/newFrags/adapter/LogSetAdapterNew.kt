/*
 * Shows one row per logged set of a single workout exercise in a RecyclerView, lets the user type
 * weight, reps and RIR or RPE, and marks sets complete. The adapter only sizes the list from
 * exercise.workoutLoggedSets and hands each row to LogSetViewHolder.bind, which fills the fields,
 * sets hints from the previous session's data at the same index, picks the weight unit label and
 * wires the listeners. Text watchers write typed values into the set mapped for the row. The
 * complete button flips is_logged, may start the rest timer through a local broadcast, and asks
 * LogWorkoutProviderNew to save. The adapter-level isRIR and isRPE flags and the exercise's weight
 * unit are shared by all rows and set during binding.
 */
package com.valterel.kahunas.workout.newFrags.adapter

import android.content.Intent
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager.Companion.shared
import com.valterel.kahunas.supportingFiles.Extensions.addDecimalLimiter
import com.valterel.kahunas.supportingFiles.Extensions.changeDrawableBackgroundColor
import com.valterel.kahunas.supportingFiles.Extensions.floatOrNull
import com.valterel.kahunas.supportingFiles.Extensions.performHapticFeedback
import com.valterel.kahunas.supportingFiles.Extensions.requestEditTextFocus
import com.valterel.kahunas.supportingFiles.Extensions.toShortStringTwoPlaces
import com.valterel.kahunas.supportingFiles.logWorkoutNew.SetMapper
import com.valterel.kahunas.supportingFiles.newModels.ExerciseSetSetsAndReps
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.workout.newFrags.logworkout.LogWorkoutPresenterNew
import com.valterel.kahunas.workout.newFrags.logworkout.LogWorkoutProviderNew

/**
 * Every row reads and writes this one WorkoutExercise, so a change made while binding one row,
 * such as the weight unit, shows in the others. defaultWeightUnit is compared with previous
 * weight_unit codes, which bind maps as 0 to kg and 1 to lbs; when it is null, bind derives the
 * unit from the exercise or previous data.
 */
class LogSetAdapterNew(
    var exercise: WorkoutExercise,
    var achievementCallback: (() -> Unit)?,
    var defaultWeightUnit: Int?,
    var isLoggedWorkout: Boolean,
    var unitChangeRequest: (() -> Unit)?
) :
    RecyclerView.Adapter<LogSetAdapterNew.LogSetViewHolder>() {
    /**
     * Bind sets these to true when the exercise has an RIR or an RPE target. isRIR is checked
     * first wherever both are read, so RIR wins if both are true.
     */
    var isRIR: Boolean = false
    var isRPE: Boolean = false
    /**
     * The range change rebinds the rows from itemPosition on, so their set numbers, which bind
     * derives from position, are renumbered. size is read from workoutLoggedSets as it stands at
     * the call.
     */
    fun updateListOnItemRemoved(itemPosition: Int) {
        val size = exercise.workoutLoggedSets?.size ?: 0
        notifyItemRemoved(itemPosition)
        notifyItemRangeChanged(itemPosition, size)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogSetViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.new_item_log_sets_reps_single_set, parent, false)
        return LogSetViewHolder(view)
    }
    /**
     * A null workoutLoggedSets gives an empty list rather than an error.
     */
    override fun getItemCount() = exercise.workoutLoggedSets?.size ?: 0
    override fun onBindViewHolder(holder: LogSetViewHolder, position: Int) {
        // A null entry, or a null list, skips binding for this position.
        if (exercise.workoutLoggedSets?.get(position) == null) {
            return
        }
        // Rows bind only for exercises with a type. The rest period is passed as text, so a null
        // rest_period arrives as the string "null", which triggerRestTimer checks for.
        if (exercise.exercise_type != null) {
            holder.bind(exercise, exercise.rest_period.toString(), { unitChangeRequest?.invoke() }, achievementCallback)
        }

    }
    /**
     * One row's views and behaviour. It reads the outer adapter's exercise, flags and
     * defaultWeightUnit, and keeps per-bind listener state in watchers.
     */
    inner class LogSetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** The text watchers of the last bind; they go before the next bind sets its texts. */
        private val watchers = ArrayList<Pair<EditText, TextWatcher>>()

        /**
         * Registers the watcher and remembers it with its field, so the next bind of this recycled
         * holder can detach it.
         */
        private fun EditText.watch(watcher: TextWatcher) {
            watchers.add(this to watcher)
            addTextChangedListener(watcher)
        }

        fun bind(
            exercise: WorkoutExercise,
            coachRestPeriod: String,
            unitChangeRequest: (() -> Unit)?,
            achievementCallback: (() -> Unit)?
        ) {
            // Two-digit, one-based set number: position 0 shows "01", and position 11 shows "12".
            itemView.findViewById<TextView>(R.id.sets_reps_sets_value).text =
                String.format("%02d", position + 1)
            addDecimalLimiter(itemView.findViewById<EditText>(R.id.sets_reps_reps_edit_text), 2)
            addDecimalLimiter(itemView.findViewById<EditText>(R.id.sets_reps_weight_edit_text), 2)
            addDecimalLimiter(itemView.findViewById<EditText>(R.id.sets_reps_rir_edit_text), 2)
            addDecimalLimiter(itemView.findViewById<EditText>(R.id.sets_reps_rpe_edit_text), 2)

            // This is the set the row edits. The watchers added below capture this reference, so
            // typing changes this object.
            var currentSet = SetMapper.getExcerciseSetSetsAndReps(exercise.workoutLoggedSets?.get(position))
            // Detaches the previous bind's watchers before any setText below. Without this,
            // filling a reused view would write this row's values into the set of whichever row
            // the holder showed before.
            watchers.forEach { (field, watcher) -> field.removeTextChangedListener(watcher) }
            watchers.clear()

            val lastSaved = SetMapper.getExcerciseSetSetsAndReps(exercise.workoutLoggedSets?.lastOrNull())
            if (lastSaved != null) {
                itemView.findViewById<EditText>(R.id.sets_reps_weight_edit_text).setText(lastSaved.weight)
                itemView.findViewById<EditText>(R.id.sets_reps_reps_edit_text).setText(lastSaved.reps)
                itemView.findViewById<EditText>(R.id.sets_reps_rir_edit_text).setText(lastSaved.rir)
                itemView.findViewById<EditText>(R.id.sets_reps_rpe_edit_text).setText(lastSaved.rpe)
            }
            // The three branches leave exactly one of the RIR and RPE groups visible, or neither.
            // For example, rir "2" with rpe_rating "8" shows RIR only and sets isRIR.
            if (exercise.rir.isNullOrEmpty() && exercise.rpe_rating.isNullOrEmpty()) {
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_rir_view).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_rpe_view).visibility = View.GONE
            } else if (exercise.rir.isNullOrEmpty().not()) {
                isRIR = true
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_rir_view).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_rpe_view).visibility = View.GONE
            } else if (exercise.rpe_rating.isNullOrEmpty().not()) {
                isRPE = true
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_rir_view).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_rpe_view).visibility = View.VISIBLE
            }
            // Last session's entry at the same index, or null when that session had fewer sets.
            val prevRecord =
                exercise.prev_logged_data?.logged_data?.getOrNull(position)
            // A null prevRecord also passes this test (null != 0), so all four hints are set to
            // null and cleared. Only an entry with sets equal to 0 leaves the hints untouched.
            if (prevRecord?.sets != 0) {
                // Hints show the previous values run through toShortStringTwoPlaces. RIR and RPE
                // go through toFloatOrNull first, so text that is not a number gives no hint.
                itemView.findViewById<EditText>(R.id.sets_reps_weight_edit_text).hint =
                    prevRecord?.weight?.toFloat()?.toShortStringTwoPlaces()
                itemView.findViewById<EditText>(R.id.sets_reps_reps_edit_text).hint =
                    prevRecord?.reps?.floatOrNull()?.toShortStringTwoPlaces()
                itemView.findViewById<EditText>(R.id.sets_reps_rir_edit_text).hint =
                    prevRecord?.rir?.toFloatOrNull()?.toShortStringTwoPlaces()
                itemView.findViewById<EditText>(R.id.sets_reps_rpe_edit_text).hint =
                    prevRecord?.rpe_rating?.toFloatOrNull()?.toShortStringTwoPlaces()
            }
            // Unit codes map as 0 to kg and 1 to lbs; any other code leaves weightUnit as it was.
            // The result is written on the shared exercise, so once weight_unit is non-null, later
            // rows skip the fallback and use the unit already set.
            if (defaultWeightUnit == null) {
                if (exercise.weight_unit == null) {
                    exercise.weight_unit = prevRecord?.weight_unit ?: defaultWeightUnit
                }
                if (exercise.weight_unit == 0) {
                    exercise.weightUnit = "kg"
                } else if (exercise.weight_unit == 1) {
                    exercise.weightUnit = "lbs"
                }
            }
            // Falls back to the app-wide unit from DataManager.shared when the exercise has none.
            itemView.findViewById<TextView>(R.id.sets_reps_weight_unit_textview).text =
                exercise.weightUnit ?: shared.weightUnit
            // Loads this set's own values last. A null value clears the field.
            itemView.findViewById<EditText>(R.id.sets_reps_weight_edit_text).setText(currentSet?.weight)
            itemView.findViewById<EditText>(R.id.sets_reps_reps_edit_text).setText(currentSet?.reps)
            itemView.findViewById<EditText>(R.id.sets_reps_rir_edit_text).setText(currentSet?.rir)
            itemView.findViewById<EditText>(R.id.sets_reps_rpe_edit_text).setText(currentSet?.rpe)

            // A logged set gets the accent style. An unlogged current set (0 or null) or an
            // explicitly unlogged previous set gets the plain style.
            if (currentSet?.is_logged == 1) {
                val backgroundView =
                    itemView.findViewById<ConstraintLayout>(R.id.sets_reps_complete_button)
                        .findViewById<FrameLayout>(R.id.sets_reps_complete_background_view)
                val checkmarkImageView =
                    itemView.findViewById<ConstraintLayout>(R.id.sets_reps_complete_button)
                        .findViewById<ImageView>(R.id.sets_reps_complete_checkmark)
                updateCheckmarkButton(backgroundView, checkmarkImageView, true)
            } else if (currentSet?.is_logged == 0 || prevRecord?.is_logged == 0 || currentSet?.is_logged == null) {
                val backgroundView =
                    itemView.findViewById<ConstraintLayout>(R.id.sets_reps_complete_button)
                        .findViewById<FrameLayout>(R.id.sets_reps_complete_background_view)
                val checkmarkImageView =
                    itemView.findViewById<ConstraintLayout>(R.id.sets_reps_complete_button)
                        .findViewById<ImageView>(R.id.sets_reps_complete_checkmark)
                updateCheckmarkButton(backgroundView, checkmarkImageView, false)
            }
            // Typing writes straight into currentSet, so edits reach the model before the complete
            // button or a save reads it. The watchers are this bind's only ones.
            itemView.findViewById<EditText>(R.id.sets_reps_weight_edit_text)
                .watch(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        val newText = itemView.findViewById<EditText>(R.id.sets_reps_weight_edit_text).text.toString()
                        currentSet?.weight = newText
                    }
                })
            itemView.findViewById<EditText>(R.id.sets_reps_reps_edit_text)
                .watch(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        val newText = itemView.findViewById<EditText>(R.id.sets_reps_reps_edit_text).text.toString()
                        currentSet?.reps = newText
                    }
                })
            itemView.findViewById<EditText>(R.id.sets_reps_rir_edit_text)
                .watch(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        val newText = itemView.findViewById<EditText>(R.id.sets_reps_rir_edit_text).text.toString()
                        currentSet?.rir = newText
                    }
                })
            itemView.findViewById<EditText>(R.id.sets_reps_rpe_edit_text)
                .watch(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        val newText = itemView.findViewById<EditText>(R.id.sets_reps_rpe_edit_text).text.toString()
                        // RPE text is stored in both rpe and rpe_rating.
                        currentSet?.rpe = newText
                        currentSet?.rpe_rating = newText
                    }
                })
            // Set anew on each bind. A view holds a single focus listener, so this replaces the
            // previous one without needing the cleanup the watchers get.
            itemView.findViewById<EditText>(R.id.sets_reps_weight_edit_text).setOnFocusChangeListener{ view, hasFocus->
                // With a default unit set, the unit switch is only offered when the previous weight was logged in another unit
                if(defaultWeightUnit != null && (!((prevRecord?.weight ?: 0f) > 0f) || prevRecord?.weight_unit == defaultWeightUnit)){
                    return@setOnFocusChangeListener
                }
                // Gaining focus shows the shared button held on LogWorkoutPresenterNew with the
                // current unit and calls unitChangeRequest. Losing focus hides it.
                if(hasFocus){
                    LogWorkoutPresenterNew.changeWeightUnitButton?.visibility = View.VISIBLE
                    LogWorkoutPresenterNew.changeWeightUnitButton?.text = exercise.weightUnit?: shared.weightUnit
                    unitChangeRequest?.invoke()
                }else{
                    LogWorkoutPresenterNew.changeWeightUnitButton?.visibility = View.GONE
                }
            }
            // Each tap maps the set at the holder's position again, read at tap time rather than
            // taken from currentSet, so a row moved by a removal acts on its present index.
            itemView.findViewById<ConstraintLayout>(R.id.sets_reps_complete_button)?.setOnClickListener {
                performHapticFeedback(it, it, false)
                var setInfo = SetMapper.getExcerciseSetSetsAndReps(exercise.workoutLoggedSets?.get(position))

                // A logged set is turned back to unlogged and saved, without the rest timer or the
                // achievement.
                if (setInfo?.is_logged == 1) {

                    setIsLogged(setInfo, 0, false)

                    LogWorkoutProviderNew.instance?.saveWorkout()
                    return@setOnClickListener
                }
                // An all-empty row whose hints cover the needed fields is logged from last
                // session's values. Those setText calls also fire this bind's watchers, which copy
                // the hint values into currentSet.
                if (setPlaceholdersAsValues(setInfo)) {
                    triggerRestTimer(coachRestPeriod)
                } else {
                    val weightText =
                        itemView.findViewById<EditText>(R.id.sets_reps_weight_edit_text).text.toString()
                    val repsText =
                        itemView.findViewById<EditText>(R.id.sets_reps_reps_edit_text).text.toString()
                    val rirText = if (isRIR) {
                        itemView.findViewById<EditText>(R.id.sets_reps_rir_edit_text).text.toString()
                    } else if (isRPE) {
                        itemView.findViewById<EditText>(R.id.sets_reps_rpe_edit_text).text.toString()
                    }else{""}
                    if (setInfo?.is_logged == 1) {
                        setIsLogged(setInfo, 0, false)
                    } else if (weightText.isNotEmpty() && repsText.isNotEmpty()) {
                        setIsLogged(setInfo, 1, true)
                        // The achievement fires only on the last set, counted from
                        // logged_item_workout's logged_data. With 4 entries, the tap at position 3
                        // invokes it; a null count never matches.
                        val totalSets = exercise.logged_item_workout?.logged_data?.size
                        if (totalSets == position + 1) {
                            achievementCallback?.invoke()
                        }
                        triggerRestTimer(coachRestPeriod)
                    }
                }
                // Saves after every tap, including when nothing was logged because weight or reps
                // was empty.
                LogWorkoutProviderNew.instance?.saveWorkout()
            }
            // Tapping a label focuses its matching input through requestEditTextFocus.
            itemView.findViewById<TextView>(R.id.sets_reps_weight_unit_textview).setOnClickListener {
                requestEditTextFocus(itemView.findViewById<EditText>(R.id.sets_reps_weight_edit_text))
            }
            itemView.findViewById<TextView>(R.id.sets_reps_reps_textview).setOnClickListener {
                requestEditTextFocus(itemView.findViewById<EditText>(R.id.sets_reps_reps_edit_text))
            }
            itemView.findViewById<TextView>(R.id.sets_reps_rir_textview).setOnClickListener {
                requestEditTextFocus(itemView.findViewById<EditText>(R.id.sets_reps_rir_edit_text))
            }
            itemView.findViewById<TextView>(R.id.sets_reps_rpe_textview).setOnClickListener {
                requestEditTextFocus(itemView.findViewById<EditText>(R.id.sets_reps_rpe_edit_text))
            }
        }
        /**
         * Sends the rest broadcast only when the global rest timer switch is on and the exercise
         * needs rest. With the override switch on, it always sends the coach period as given.
         * Otherwise it skips an empty, "null" or zero period; for example, "90" sends and "0" does
         * not.
         */
        private fun triggerRestTimer(coachRestPeriod: String) {
            if (shared.restTimerSwitchStatus && exercise.isNeedRest) {
                val isRestTimerOn = shared.restTimerSwitchStatus
                val isOverrideRestTimerOn = shared.overrideRestTimerSwitchStatus
                if (isRestTimerOn) {
                    when {
                        isOverrideRestTimerOn -> {
                            sendRestTimerBroadcast(coachRestPeriod)
                        }
                        coachRestPeriod.isEmpty() || coachRestPeriod == "null" || coachRestPeriod.toInt() == 0 -> {
                            return
                        }
                        else -> {
                            sendRestTimerBroadcast(coachRestPeriod)
                        }
                    }
                }
            }
        }
        /**
         * Returns true only when it filled the fields from the hints and logged the set. A row
         * counts as empty only when weight, reps, RIR and RPE all are.
         */
        private fun setPlaceholdersAsValues(currentSet: ExerciseSetSetsAndReps?): Boolean {
            val weightEditText = itemView.findViewById<EditText>(R.id.sets_reps_weight_edit_text)
            val repsEditText = itemView.findViewById<EditText>(R.id.sets_reps_reps_edit_text)
            val rirEditText = itemView.findViewById<EditText>(R.id.sets_reps_rir_edit_text)
            val rpeEditText = itemView.findViewById<EditText>(R.id.sets_reps_rpe_edit_text)
            // Any typed text blocks hint filling. One non-empty field, even a hidden RIR or RPE
            // one, makes this return false.
            val anyViewNotEmpty = weightEditText.text.toString().isNotEmpty() ||
                    repsEditText.text.toString().isNotEmpty() ||
                    rirEditText.text.toString().isNotEmpty() ||
                    rpeEditText.text.toString().isNotEmpty()

            if (anyViewNotEmpty) return false

            // The mode follows the adapter flags. RIR needs weight, reps and RIR hints, RPE needs
            // weight, reps and RPE hints, and otherwise weight and reps are enough. For example,
            // with isRIR true and no RIR hint, nothing is filled even when weight and reps hints
            // exist.
            return when {
                this@LogSetAdapterNew.isRIR -> {
                    if (weightEditText.hint?.toString().isNullOrEmpty().not() &&
                        repsEditText.hint?.toString().isNullOrEmpty().not() &&
                        rirEditText.hint?.toString().isNullOrEmpty().not()
                    ) {
                        weightEditText.setText(weightEditText.hint.toString())
                        repsEditText.setText(repsEditText.hint.toString())
                        rirEditText.setText(rirEditText.hint.toString())
                        setIsLogged(currentSet, 1, true)
                        true
                    } else {
                        false
                    }
                }
                this@LogSetAdapterNew.isRPE -> {
                    if (weightEditText.hint?.toString().isNullOrEmpty().not() &&
                        repsEditText.hint?.toString().isNullOrEmpty().not() &&
                        rpeEditText.hint?.toString().isNullOrEmpty().not()
                    ) {
                        weightEditText.setText(weightEditText.hint.toString())
                        repsEditText.setText(repsEditText.hint.toString())
                        rpeEditText.setText(rpeEditText.hint.toString())
                        setIsLogged(currentSet, 1, true)
                        true
                    } else {
                        false
                    }
                }
                weightEditText.hint?.toString().isNullOrEmpty().not() && repsEditText.hint?.toString()
                    .isNullOrEmpty().not() -> {
                    weightEditText.setText(weightEditText.hint.toString())
                    repsEditText.setText(repsEditText.hint.toString())
                    setIsLogged(currentSet, 1, true)
                    true
                }
                else -> {
                    false
                }
            }
        }
        /**
         * Sends on the provider's LocalBroadcastManager with the period as a String extra. With no
         * provider instance or manager, nothing is sent.
         */
        private fun sendRestTimerBroadcast(coachRestPeriod: String) {
            val intent =
                Intent("com.valterel.kahunas.countdown.start.timer.action").apply {
                    putExtra(
                        "com.valterel.kahunas.workout.log.rest.timer.coach.extra",
                        coachRestPeriod
                    )
                }
            LogWorkoutProviderNew.instance?.localBroadcastManager?.sendBroadcast(intent)

        }
        /**
         * Updates the model flag and restyles the row together, so the checkmark reflects the
         * value just set. A null set still gets restyled.
         */
        private fun setIsLogged(
            currentSet: ExerciseSetSetsAndReps?,
            islogged: Int?,
            checkmarkStatus: Boolean
        ) {
            currentSet?.is_logged = islogged

            val backgroundView =
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_complete_button)
                    .findViewById<FrameLayout>(R.id.sets_reps_complete_background_view)
            val checkmarkImageView =
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_complete_button)
                    .findViewById<ImageView>(R.id.sets_reps_complete_checkmark)
            updateCheckmarkButton(backgroundView, checkmarkImageView, checkmarkStatus)
        }
        /**
         * Checked fills the row and the four field containers with tagBackgroundColorAlphar and
         * uses the no-stroke circle tinted tagBackgroundColor with a white checkmark. Unchecked
         * returns the row to transparent, the fields to newBackgroundSecondaryColor, and the plain
         * circle with iconTintColor. All colors resolve against the item's theme.
         */
        private fun updateCheckmarkButton(
            backgroundView: View, checkmark: ImageView, isChecked: Boolean
        ) {
            if (isChecked) {
                backgroundView.setBackgroundResource(R.drawable.new_circular_background_no_stroke)
                itemView.setBackgroundColor(itemView.resources.getColor(R.color.tagBackgroundColorAlphar,itemView.context.theme))
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_weight_view).let { background -> changeDrawableBackgroundColor(background, background, itemView.resources.getColor(R.color.tagBackgroundColorAlphar,itemView.context.theme)) }
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_reps_view).let { background -> changeDrawableBackgroundColor(background, background, itemView.resources.getColor(R.color.tagBackgroundColorAlphar,itemView.context.theme)) }
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_rir_view).let { background -> changeDrawableBackgroundColor(background, background, itemView.resources.getColor(R.color.tagBackgroundColorAlphar,itemView.context.theme)) }
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_rpe_view).let { background -> changeDrawableBackgroundColor(background, background, itemView.resources.getColor(R.color.tagBackgroundColorAlphar,itemView.context.theme)) }
                changeDrawableBackgroundColor(backgroundView, backgroundView, itemView.resources.getColor(R.color.tagBackgroundColor,itemView.context.theme))
                checkmark.imageTintList = ColorStateList.valueOf(itemView.resources.getColor(R.color.white,itemView.context.theme))
            }else{
                itemView.setBackgroundColor(itemView.resources.getColor(R.color.transparent,itemView.context.theme))
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_weight_view).let { background -> changeDrawableBackgroundColor(background, background, itemView.resources.getColor(R.color.newBackgroundSecondaryColor,itemView.context.theme)) }
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_reps_view).let { background -> changeDrawableBackgroundColor(background, background, itemView.resources.getColor(R.color.newBackgroundSecondaryColor,itemView.context.theme)) }
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_rir_view).let { background -> changeDrawableBackgroundColor(background, background, itemView.resources.getColor(R.color.newBackgroundSecondaryColor,itemView.context.theme)) }
                itemView.findViewById<ConstraintLayout>(R.id.sets_reps_rpe_view).let { background -> changeDrawableBackgroundColor(background, background, itemView.resources.getColor(R.color.newBackgroundSecondaryColor,itemView.context.theme)) }
                backgroundView.setBackgroundResource(R.drawable.new_circular_background)
                checkmark.imageTintList = ColorStateList.valueOf(itemView.resources.getColor(R.color.iconTintColor,itemView.context.theme))
            }
        }
    }
}
