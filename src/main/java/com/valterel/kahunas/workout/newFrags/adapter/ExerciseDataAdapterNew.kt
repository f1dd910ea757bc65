/*
 * Binds each exercise of one group into a row: label, title, prescription, and, depending on the
 * flags, a menu or a drag handle. A nested LogSetAdapterNew with swipe-to-delete is added only
 * when the group is loggable, is not a circuit, and the exercise has logged sets. That nested
 * adapter calls back here for two things. One callback runs the record check, whose result goes to
 * achievementRequest. The other records activeExercise and notifies the host, which can then call
 * switchWeightUnit. Dragging a row swaps the list entries step by step in onRowMoved, and
 * onRowClear reports the drag's overall start and end through internalDragListener.
 */
package com.valterel.kahunas.workout.newFrags.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.convertRestTime
import com.valterel.kahunas.supportingFiles.Extensions.floatOrNull
import com.valterel.kahunas.supportingFiles.Extensions.hasEllipsis
import com.valterel.kahunas.supportingFiles.Extensions.toShortStringTwoPlaces
import com.valterel.kahunas.supportingFiles.clientFragment.ItemMoveCallback
import com.valterel.kahunas.supportingFiles.clientFragment.StartDragReorderListener
import com.valterel.kahunas.supportingFiles.customPopupMenu.CustomPopupMenu
import com.valterel.kahunas.supportingFiles.customPopupMenu.KIOActionType
import com.valterel.kahunas.supportingFiles.newModels.ExerciseList
import com.valterel.kahunas.supportingFiles.newModels.KIOAchievementTypes
import com.valterel.kahunas.supportingFiles.newModels.Workout
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.uiUtils.SectionsAdapter
import com.valterel.kahunas.workout.newFrags.achievements.AchievementInfo
import java.util.Collections

/**
 * The exercises of one container row (a plain group, a superset or a circuit; in warm-up and
 * cool-down all exercises of the section): title, the coach's prescription and, while logging,
 * the set rows. Exercises are labelled from the group's letter (A, or A1, A2 inside a superset or
 * circuit).
 */
class ExerciseDataAdapterNew(
    var mainExercises: ExerciseList?,
    var workout: Workout?,
    var exercises: ArrayList<WorkoutExercise>,
    var positionString: String?,
    var isSuperset: Boolean,
    var isCircuit: Boolean,
    var isLoggable: Boolean?,
    var exerciseMainType: Int?,
    var mainPosition: Int,
    var isLoggedWorkout: Boolean,
    var activeAdapterCallback: () -> Unit,
    var exerciseDeteleRequest: ((type: Int?, superSetsPos: Int?, setsPos: Int?) -> Unit)?,
    var exerciseEditRequest: ((exercise: WorkoutExercise?, superSetsPos: Int?, setsPos: Int?) -> Unit)?,
    var achievementRequest: ((info: AchievementInfo) -> Unit)?,
    var repsLongTextCallback: ((text: String, actualTitle: String) -> Unit)?,
    var defaultWeightUnit: Int?,
    var isEditPlan: Boolean,
    var internalReorderExercises: Boolean,
    var reorderExercisesCallback: (() -> Unit)?
) : RecyclerView.Adapter<ExerciseDataAdapterNew.ExerciseDataViewHolder>(),
    ItemMoveCallback.ItemTouchHelperContract {

    /**
     * Set by the host through setInternalDragListener. Until then, touching the handle and ending
     * a drag report nothing.
     */
    private var internalDragListener: StartDragReorderListener? = null
    /**
     * Set only on a drag's first move, while dragTo follows every step. Moving from 0 to 1 and
     * then from 1 to 2 leaves from 0 and to 2.
     */
    private var dragFrom: Int? = null
    private var dragTo: Int? = null

    /** The exercise whose weight field asked for the unit switch. */
    private var activeExercise: WorkoutExercise? = null

    fun setInternalDragListener(listener: StartDragReorderListener) {
        internalDragListener = listener
    }

    /**
     * Switches the weight unit (kg/lbs) of the exercise whose weight field has focus; returns the
     * new unit.
     */
    fun switchWeightUnit(): String? {
        // Returns null when no weight field has asked yet, and nothing changes.
        val exercise = activeExercise ?: return null
        // The exercise's unit falls back to the DataManager default. Any value other than "lbs"
        // switches to lbs. Example: a null unit with a "kg" default becomes "lbs" with weight_unit
        // 1.
        val lbs = (exercise.weightUnit ?: DataManager.shared.weightUnit) != "lbs"
        exercise.weight_unit = if (lbs) 1 else 0
        exercise.weightUnit = if (lbs) "lbs" else "kg"
        // Rebinding every row builds a fresh set adapter for each exercise, including the changed
        // one.
        notifyDataSetChanged()
        return exercise.weightUnit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseDataViewHolder =
        ExerciseDataViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_exercise_data_new, parent, false)
        )

    override fun getItemCount(): Int = exercises.size

    override fun onBindViewHolder(holder: ExerciseDataViewHolder, position: Int) {
        val exercise = exercises[position]
        val itemView = holder.itemView
        // The title falls back to exercise_name and then to an empty string. The details callback
        // reuses it.
        val title = exercise.title ?: exercise.exercise_name ?: ""

        itemView.findViewById<TextView>(R.id.exercise_position_text).apply {
            // Inside a superset or circuit, label "B" at position 1 shows "B2". In a plain group,
            // every row shows just "B".
            text = if (isSuperset || isCircuit) "$positionString${position + 1}" else positionString
            // A null label hides the view.
            visibility = if (positionString == null) View.GONE else View.VISIBLE
        }
        itemView.findViewById<TextView>(R.id.exercise_title).text = title
        itemView.findViewById<TextView>(R.id.exercise_details_text).apply {
            text = describe(exercise)
            setOnClickListener {
                // The callback fires only when the text is cut off, passing the full text and the
                // title.
                if (hasEllipsis()) repsLongTextCallback?.invoke(text.toString(), title)
            }
        }

        itemView.findViewById<ImageButton>(R.id.exercise_drag_handle).apply {
            visibility = if (internalReorderExercises) View.VISIBLE else View.GONE
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) internalDragListener?.requestDrag(holder)
                // Returning false leaves the touch to normal handling.
                false
            }
        }

        // The menu rows must stay in the order edit (swap while logging), reorder, delete
        // (EditPlanMenuItemListener).
        itemView.findViewById<ImageButton>(R.id.exercise_menu_btn).apply {
            // Shown while editing a plan or logging. It is never shown for a circuit or while the
            // drag handles are on.
            visibility = if ((isEditPlan || isLoggable == true) && !isCircuit && !internalReorderExercises) View.VISIBLE else View.GONE
            setOnClickListener {
                CustomPopupMenu(
                    context, it,
                    Extensions.generateCustomListItemsList(
                        listOf(if (isLoggable == true) KIOActionType.SWAP else KIOActionType.EDIT,
                            KIOActionType.REORDER_EXERCISES, KIOActionType.DELETE)
                    ),
                    EditPlanMenuItemListener(
                        exerciseEditRequest, exercise, mainPosition, holder, reorderExercisesCallback,
                        exerciseDeteleRequest, exerciseMainType
                    )
                )
            }
        }

        // Decides whether this row shows set rows for logging.
        val setsRecyclerView = itemView.findViewById<RecyclerView>(R.id.sets_reps_recyclerview)
        // Holders are reused, so the helper from an earlier bind is detached first. Otherwise it
        // would stay on this sets list and act on the previous exercise.
        holder.swipeHelper?.attachToRecyclerView(null)
        holder.swipeHelper = null
        // All three conditions are needed. Otherwise the sets list is hidden and cleared below.
        if (isLoggable == true && !isCircuit && !exercise.workoutLoggedSets.isNullOrEmpty()) {
            setsRecyclerView.visibility = View.VISIBLE
            setsRecyclerView.adapter = LogSetAdapterNew(
                exercise,
                { findAchievement(exercise)?.let { achievementRequest?.invoke(it) } },
                defaultWeightUnit,
                isLoggedWorkout,
                {
                    // Recorded before the host is told, so a switchWeightUnit call from the host
                    // finds this exercise.
                    activeExercise = exercise
                    activeAdapterCallback()
                }
            )
            // Swipe-to-delete on this exercise's set rows, with a trash icon and the red colour
            // passed in. The helper is kept on the holder so the next bind can detach it.
            holder.swipeHelper = ItemTouchHelper(
                ExerciseSwipeDeleteCallback(
                    exercise, holder, itemView.context,
                    ResourcesCompat.getDrawable(itemView.resources, R.drawable.ic_trash_new_16, itemView.context.theme),
                    R.color.newRedColor
                )
            ).also { it.attachToRecyclerView(setsRecyclerView) }
        } else {
            // Hidden, and its adapter dropped, so a reused holder shows no sets from another
            // exercise.
            setsRecyclerView.visibility = View.GONE
            setsRecyclerView.adapter = null
        }
    }

    /** The coach's prescription, e.g. "3 sets · 10 reps · Rest 1 min 30 sec". */
    private fun describe(exercise: WorkoutExercise): String = listOfNotNull(
        exercise.sets?.takeIf { it.isNotBlank() }?.let { "$it sets" },
        exercise.reps?.takeIf { it.isNotBlank() }?.let { "$it reps" },
        exercise.time_period?.convertRestTime(),
        exercise.distance?.takeIf { it.isNotBlank() }?.let { "$it ${exercise.distance_unit ?: ""}".trim() },
        exercise.kcal?.takeIf { it.isNotBlank() }?.let { "$it kcal" },
        exercise.rest_period?.let { "Rest ${it.toInt().convertRestTime()}" }
    ).joinToString(" · ")

    /**
     * After the last set is logged: a heavier top weight, or else more reps in a set, than in the
     * previous log is a new record. It is kept on the exercise for the completion screen.
     */
    private fun findAchievement(exercise: WorkoutExercise): AchievementInfo? {
        val previous = exercise.prev_logged_data?.logged_data.orEmpty()
        // Only sets with is_logged equal to 1 count. Previous weights are floats, while new
        // weights and reps are parsed from strings, and an unparsable value counts as 0.
        val logged = exercise.workoutLoggedSets.orEmpty().filter { it?.is_logged == 1 }
        // With no previous log or nothing logged yet, no record is possible.
        if (previous.isEmpty() || logged.isEmpty()) return null
        val title = exercise.title ?: exercise.exercise_name
        val unit = exercise.weightUnit ?: DataManager.shared.weightUnit
        val oldWeight = previous.maxOf { it.weight ?: 0f }
        val newWeight = logged.maxOf { it?.weight?.floatOrNull() ?: 0f }
        val oldReps = previous.maxOf { it.reps?.floatOrNull() ?: 0f }
        val newReps = logged.maxOf { it?.reps?.floatOrNull() ?: 0f }
        // Weight is tested first. A reps record is reported only when the top weight did not rise.
        // Both cases need an old value above 0, so a first log never counts as a record.
        val info = when {
            // Example: old top weight 80 and new 82.5 give MAX_WEIGHT, with a difference of "+"
            // followed by the formatted 2.5 and the unit.
            oldWeight > 0f && newWeight > oldWeight -> AchievementInfo(
                KIOAchievementTypes.MAX_WEIGHT.value, title, oldWeight.toShortStringTwoPlaces(),
                newWeight.toShortStringTwoPlaces(), unit, "+${(newWeight - oldWeight).toShortStringTwoPlaces()}$unit"
            )
            // Example: old top reps 8, new 10, weight unchanged give MAX_SET_VOLUME, with the
            // formatted 2 followed by " Reps". The unit is still stored, but the dialog shows
            // "Reps" for this type.
            oldReps > 0f && newReps > oldReps -> AchievementInfo(
                KIOAchievementTypes.MAX_SET_VOLUME.value, title, oldReps.toShortStringTwoPlaces(),
                newReps.toShortStringTwoPlaces(), unit, "+${(newReps - oldReps).toShortStringTwoPlaces()} Reps"
            )
            else -> return null
        }
        // Created on the first record and stored on the exercise.
        val list = exercise.new_achievements_list ?: ArrayList<AchievementInfo>().also { exercise.new_achievements_list = it }
        // Keeps at most one entry per record type, so a later, better log replaces the earlier
        // one.
        list.removeAll { it.achievementType == info.achievementType }
        list.add(info)
        return info
    }

    /**
     * Adjacent swaps keep everything else in order. Moving 0 to 3 swaps 0 with 1, 1 with 2 and 2
     * with 3, so the item lands at 3 and the others move up one place.
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (dragFrom == null) dragFrom = fromPosition
        dragTo = toPosition
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) Collections.swap(exercises, i, i + 1)
        } else {
            for (i in fromPosition downTo toPosition + 1) Collections.swap(exercises, i, i - 1)
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowSelected(myViewHolder: SectionsAdapter.SectionViewHolder?) {
    }

    /** A drag ended: the host applies the move from the first to the last position. */
    override fun onRowClear(myViewHolder: SectionsAdapter.SectionViewHolder?) {
        // A drag with no move leaves dragFrom null, and nothing is reported.
        val from = dragFrom ?: return
        // The last flag tells the host whether the row belongs to a superset or circuit.
        internalDragListener?.requestDragEnd(mainPosition, exerciseMainType, from, dragTo, isSuperset || isCircuit)
        // Reset so the next drag starts counting afresh.
        dragFrom = null
        dragTo = null
    }

    override fun onRowClearExternalExercise(myViewHolder: ExerciseAdapterNew.ExerciseViewHolder?) {
    }

    class ExerciseDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var swipeHelper: ItemTouchHelper? = null
    }
}
