/*
 * Shows the outer list of a workout screen, where each row is one Workout group shown as a
 * superset, a circuit or a plain block, with a nested RecyclerView whose ExerciseDataAdapterNew
 * lists that group's exercises. The adapter holds the data lists, flags and callbacks, and
 * onBindViewHolder hands all of them to ExerciseViewHolder.bind. That method resets the recycled
 * views, applies the styling for the group type, and builds the nested adapter and its
 * ItemTouchHelper. Reordering works on two levels: container handles report to
 * containerDragListener and rows move through onRowMoved, while drags inside a row run through the
 * nested helper and end in adapterDragCallback.
 */
package com.valterel.kahunas.workout.newFrags.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.blogc.android.views.ExpandableTextView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DividerItemDecorator
import com.valterel.kahunas.supportingFiles.Extensions.changeDrawableStrokeColor
import com.valterel.kahunas.supportingFiles.Extensions.convertNumberToChar
import com.valterel.kahunas.supportingFiles.Extensions.convertRestTime
import com.valterel.kahunas.supportingFiles.Extensions.generateCustomListItemsList
import com.valterel.kahunas.supportingFiles.Extensions.hasEllipsis
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.clientFragment.AdapterDragCallback
import com.valterel.kahunas.supportingFiles.clientFragment.StartDragReorderListener
import com.valterel.kahunas.supportingFiles.customPopupMenu.CustomPopupMenu
import com.valterel.kahunas.supportingFiles.customPopupMenu.KIOActionType
import com.valterel.kahunas.supportingFiles.customPopupMenu.adapter.CustomPopupMenuAdapter
import com.valterel.kahunas.supportingFiles.newModels.ExerciseList
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.Workout
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.uiUtils.SectionsAdapter
import com.valterel.kahunas.workout.newFrags.achievements.AchievementInfo
import com.valterel.kahunas.workout.newFrags.logworkout.LogWorkoutPresenterNew
import java.util.Collections

/**
 * The constructor values are mutable and read on every bind, so changing a flag only shows up on
 * screen after one of the notify calls below. The exerciseList entries become rows, and
 * extractedExerciseList is the flat exercise list used for rows whose main type is not WORKOUT.
 */
class ExerciseAdapterNew(
    var mainExercises: ExerciseList? = null,
    var exerciseList: ArrayList<Workout>? = null,
    var extractedExerciseList: ArrayList<WorkoutExercise>? = null,
    var exerciseMainType: Int? = null,
    var loggable: Boolean? = false,
    var defaultWeightUnit:Int? = null,
    var isLoggedWorkout: Boolean = false,
    var isEditPlan: Boolean = false,
    var containerReorderExercises: Boolean = false,
    var internalReorderExercises: Boolean = false
) :
    RecyclerView.Adapter<ExerciseAdapterNew.ExerciseViewHolder>(),
    com.valterel.kahunas.supportingFiles.clientFragment.ItemMoveCallback.ItemTouchHelperContract {

    // region Callbacks
    var exerciseDeteleRequest: ((type: Int?, superSetsPos: Int?, setsPos: Int?) -> Unit)? =
        null
    /**
     * Is not called here; it is passed unchanged through bind into every nested
     * ExerciseDataAdapterNew, as are the delete, achievement and long-text callbacks.
     */
    var exerciseEditRequest: ((exercise: WorkoutExercise?, superSetsPos: Int?, setsPos: Int?) -> Unit)? =
        null
    /**
     * Takes nullable arguments, so it still fits the bind parameter, which declares non-null
     * String arguments.
     */
    var repsLongTextCallback: ((existingNotes: String?, actualTitle: String?) -> Unit)? =
        null
    var achievementRequest: ((info: AchievementInfo) -> Unit)? =
        null
    /**
     * Receives requestDrag from a container drag handle when the handle is pressed, and
     * requestDragEnd from onRowClearExternalExercise.
     */
    var containerDragListener: StartDragReorderListener? = null
    /**
     * Is told when a drag inside a nested exercise list ends. The isSuperOrCircuit flag it
     * receives is always true.
     */
    var adapterDragCallback: AdapterDragCallback? = null
    var reorderExercisesCallback: (() -> Unit)? = null
    /**
     * Both circuit callbacks receive the circuit holder's position at the moment its popup menu
     * item is chosen.
     */
    var circuitEditCallback: ((parentPosition: Int?) -> Unit)? = null
    var circuitDeleteCallback: ((parentPosition: Int?) -> Unit)? = null
    // endregion

    // region Public Functions

    fun updateWorkoutList(
        newMainExercises: ExerciseList,
        newExerciseList: ArrayList<Workout>?,
        newExtractedExerciseList: ArrayList<WorkoutExercise>?,
        newExerciseMainType: Int?,
        newIsLoggedWorkout: Boolean = false
    ) {
        // Empties the current lists in place before the new references replace them. Any other
        // holder of those same list objects therefore sees them emptied.
        exerciseList?.clear()
        extractedExerciseList?.clear()
        mainExercises = newMainExercises
        exerciseList = newExerciseList
        extractedExerciseList = newExtractedExerciseList
        exerciseMainType = newExerciseMainType
        isLoggedWorkout = newIsLoggedWorkout
        // A full refresh is used because the row count and the contents of every row can change
        // together.
        notifyDataSetChanged()
    }

    /**
     * The position must be a valid index in extractedExerciseList, or removeAt throws. If the list
     * is null, nothing is removed, but the adapter still refreshes.
     */
    fun removeExerciseSimple(position: Int) {
        extractedExerciseList?.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * A null item adds nothing, but the adapter is still refreshed.
     */
    fun addExerciseSimple(item: WorkoutExercise?) {
        item?.let {
            extractedExerciseList?.add(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Changes no data. It only rebinds every row, so changes made directly to the shared lists
     * become visible.
     */
    fun addWorkoutExercise() {
        notifyDataSetChanged()
    }

    /**
     * The list changes only when both the item and the position are given. The position must be
     * inside the list, or set throws.
     */
    fun updateExerciseSimple(item: WorkoutExercise?, position: Int?) {
        if (item != null && position != null) {
            extractedExerciseList?.set(position, item)
        }
        notifyDataSetChanged()
    }
    // endregion

    // region Extended functions

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseViewHolder {
        // Every row uses one layout, and bind shows or hides its superset and circuit parts.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_exercise_container_new, parent, false)
        return ExerciseViewHolder(view)
    }

    override fun getItemCount(): Int {
        // WARMUP and COOLDOWN sections always show exactly one row, which lists all of
        // extractedExerciseList. Every other type shows one row per Workout, and a null list gives
        // zero rows.
        return if (exerciseMainType != null && exerciseMainType == KIOExerciseType.WARMUP.value ||
            exerciseMainType != null && exerciseMainType == KIOExerciseType.COOLDOWN.value
        ) {
            1
        } else {
            exerciseList?.size ?: 0
        }
    }

    override fun onBindViewHolder(holder: ExerciseViewHolder, position: Int) {
        // getOrNull can give a null item, for example in a WARMUP row when exerciseList is empty.
        // bind then takes the plain branch.
        holder.bind(
            mainExercises,
            exerciseList?.getOrNull(position),
            extractedExerciseList,
            exerciseMainType,
            loggable,
            exerciseDeteleRequest,
            exerciseEditRequest,
            achievementRequest,
            repsLongTextCallback,
            defaultWeightUnit,
            isLoggedWorkout,
            isEditPlan,
            containerReorderExercises,
            internalReorderExercises,
            containerDragListener,
            adapterDragCallback,
            reorderExercisesCallback,
            circuitEditCallback,
            circuitDeleteCallback
        )
    }

    /**
     * Moves the row one step at a time with adjacent swaps, so the rows in between shift by one.
     * Example on [A,B,C,D] from 1 to 3: swap(1,2) gives [A,C,B,D], then swap(2,3) gives [A,C,D,B].
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                exerciseList?.let { Collections.swap(it, i, i + 1) }
            }
        } else {
            // Example from 3 to 1 on [A,B,C,D]: swap(3,2) gives [A,B,D,C], then swap(2,1) gives
            // [A,D,B,C].
            for (i in fromPosition downTo toPosition + 1) {
                exerciseList?.let { Collections.swap(it, i, i - 1) }
            }
        }
        // Only the moved row is animated; the data has already been reordered above.
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowSelected(myViewHolder: SectionsAdapter.SectionViewHolder?) {
    }

    override fun onRowClear(myViewHolder: SectionsAdapter.SectionViewHolder?) {
    }

    override fun onRowClearExternalExercise(myViewHolder: ExerciseViewHolder?) {
        Log.w("reorder", "onRowClear: External")

        Log.w("reorder", "External - Action Up")

        // Reports the end of a container drag with the WORKOUT type, no from or to positions, and
        // isSuperOrCircuit set to false.
        containerDragListener?.requestDragEnd(
            myViewHolder?.adapterPosition ?: dragMainPosition,
            KIOExerciseType.WORKOUT.value,
            null,
            null,
            false
        )

    }

    //endregion

    //region ExerciseViewHolder Class

    class ExerciseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Returns a recycled row to the plain look: it hides every superset and circuit view and
         * resets the container border to the secondary background color. Superset and circuit
         * binds then re-show only their own parts.
         */
        fun hideSuperSetAndCircuit() {
            itemView.findViewById<View>(R.id.superset_circuit_spacer).visibility = GONE
            itemView.findViewById<ConstraintLayout>(R.id.circuit_set_top_container).visibility =
                GONE
            itemView.findViewById<LinearLayout>(R.id.circuit_set_properties_container).visibility =
                GONE
            itemView.findViewById<ConstraintLayout>(R.id.superset_title).visibility = GONE
            itemView.findViewById<ConstraintLayout>(R.id.circuit_set_title).visibility = GONE
            itemView.findViewById<LinearLayout>(R.id.circuit_set_bottom_container).visibility =
                GONE
            itemView.findViewById<LinearLayout>(R.id.circuit_set_notes_container).visibility = GONE
            // If no accent color is available later, the border keeps this default color.
            itemView.context?.let { ctx ->
                val defaultColorInt = ctx.getColor(R.color.newBackgroundSecondaryColor)
                itemView.findViewById<LinearLayout>(R.id.container)
                    .changeDrawableStrokeColor(itemView.findViewById<LinearLayout>(R.id.container), defaultColorInt)
            }

        }

        /**
         * Shows and wires the handle only when both flags are true. Otherwise the handle keeps the
         * GONE that bind set earlier.
         */
        fun setContainerReorderExercises(
            dragListener: StartDragReorderListener?,
            reorderExercises: Boolean,
            viewHolder: ExerciseViewHolder,
            isNeedToShowHandle: Boolean
        ) {

            if (reorderExercises && isNeedToShowHandle) {
                itemView.findViewById<ImageButton>(R.id.container_drag_handle).visibility =
                    View.VISIBLE
                itemView.findViewById<ImageButton>(R.id.container_drag_handle)
                    .setOnTouchListener { view: View, motionEvent: MotionEvent ->
                        Log.w("reorder", "External - EVENT -  ${motionEvent.getAction()}" )
                        // Only the initial touch starts a drag. Returning false leaves the event
                        // unconsumed, so the view still handles it as usual.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                            Log.w("reorder", "External - Action Down" )

                            dragListener?.requestDrag(viewHolder)
                        }
                        return@setOnTouchListener (false)
                    }
            }
        }

        /**
         * Must be called for every bind because all state is rebuilt here: visibility, colors,
         * listeners, the nested adapter and a new ItemTouchHelper.
         */
        fun bind(
            mainExercises: ExerciseList?,
            item: Workout?,
            extractedExerciseList: ArrayList<WorkoutExercise>?,
            exerciseMainType: Int?,
            isLoggable: Boolean?,
            exerciseDeteleRequest: ((type: Int?, superSetsPos: Int?, setsPos: Int?) -> Unit)?,
            exerciseEditRequest: ((exercise: WorkoutExercise?, superSetsPos: Int?, setsPos: Int?) -> Unit)?,
            achievementRequest: ((info: AchievementInfo) -> Unit)?,
            repsLongTextCallback: ((text: String, actualTitle: String) -> Unit)?,
            defaultWeightUnit: Int?,
            isLoggedWorkout: Boolean = false,
            isEditPlan: Boolean = false,
            containerReorderExercises: Boolean = false,
            internalReorderExercises: Boolean = false,
            containerDragListener: StartDragReorderListener?,
            adapterDragCallback: AdapterDragCallback?,
            reorderExercisesCallback: (() -> Unit)?,
            circuitEditCallback: ((parentPosition: Int?) -> Unit)?,
            circuitDeleteCallback: ((parentPosition: Int?) -> Unit)?,

        ) {

            // A fresh list for each bind, so items that the nested adapter adds or removes do not
            // change the outer adapter's lists. The exercise objects themselves are shared.
            val mExtractedExerciseList: ArrayList<WorkoutExercise> = ArrayList()

            // position here is the holder's current position at bind time.
            dragMainPosition = position

            // Only WORKOUT rows get a label, made from the row position by convertNumberToChar.
            // For other types the value is null.
            val positionString =
                if (exerciseMainType == KIOExerciseType.WORKOUT.value) {
                    position.convertNumberToChar()
                } else
                    null

            var isSuperset = false
            var isCircuit = false

            // Holders are recycled, so views from a previous superset or circuit binding, and a
            // previous row's container drag handle, are hidden before the new type is applied.
            hideSuperSetAndCircuit()
            itemView.findViewById<ImageButton>(R.id.container_drag_handle).visibility = GONE

            when (item?.type) {
                "superset" -> {
                    itemView.findViewById<View>(R.id.superset_circuit_spacer).visibility = VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.superset_title).visibility = VISIBLE
                    isSuperset = true
                    // The title and the border are tinted only when the theme manager returns an
                    // accent color.
                    KIOThemeManager.shared.accentColor()?.let { accentColor ->
                        itemView.findViewById<TextView>(R.id.superset_title_textview).backgroundTintList = ColorStateList.valueOf(accentColor)
                        itemView.findViewById<LinearLayout>(R.id.container)
                            .changeDrawableStrokeColor(itemView.findViewById<LinearLayout>(R.id.container), accentColor)
                    }

                }
                "circuit" -> {
                    itemView.findViewById<View>(R.id.superset_circuit_spacer).visibility = VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.circuit_set_top_container).visibility =
                        VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.circuit_set_title).visibility =
                        VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.circuit_set_properties_container).visibility =
                        VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.circuit_set_notes_container).visibility =
                        VISIBLE

                    // The menu button is shown in edit-plan mode or when the workout can be
                    // logged.
                    if(isEditPlan || isLoggable == true) {
                        itemView.findViewById<ImageButton>(R.id.circuit_menu_btn).apply {
                            visibility = VISIBLE
                            setOnClickListener {
                                showCircuitActionMenu(
                                    it,
                                    isEditPlan,
                                    circuitEditCallback,
                                    circuitDeleteCallback
                                )
                            }
                        }
                    }


                    isCircuit = true
                    KIOThemeManager.shared.accentColor()?.let { accentColor ->
                        val translucentColor = ColorUtils.setAlphaComponent(accentColor, 20)
                        itemView.findViewById<LinearLayout>(R.id.circuit_set_rest_container).backgroundTintList = ColorStateList.valueOf(translucentColor)
                        itemView.findViewById<LinearLayout>(R.id.circuit_set_rounds_container).backgroundTintList = ColorStateList.valueOf(translucentColor)
                        itemView.findViewById<TextView>(R.id.circuit_set_title_textview).backgroundTintList =  ColorStateList.valueOf(accentColor)
                        itemView.findViewById<LinearLayout>(R.id.container)
                            .changeDrawableStrokeColor(itemView.findViewById<LinearLayout>(R.id.container), accentColor)
                    }

                    itemView.findViewById<TextView>(R.id.circuit_set_name).apply {
                        text = item.list?.firstOrNull()?.circuit_detail?.title
                    }

                    itemView.findViewById<ExpandableTextView>(R.id.circuit_set_notes_textview)
                        .setInterpolator(OvershootInterpolator())
                    // Toggles the notes between collapsed and expanded and swaps the arrow icon to
                    // match. The current state is read from the view each time, so no separate
                    // flag is kept.
                    itemView.findViewById<ImageButton>(R.id.circuit_set_notes_btn).setOnClickListener {
                        if (itemView.findViewById<ExpandableTextView>(R.id.circuit_set_notes_textview).isExpanded) {
                            itemView.findViewById<ExpandableTextView>(R.id.circuit_set_notes_textview)
                                .collapse()
                            itemView.findViewById<ImageButton>(R.id.circuit_set_notes_btn)
                                .setImageDrawable(
                                    ResourcesCompat.getDrawable(
                                        it.context.resources,
                                        R.drawable.ic_arrow_down,
                                        it.context.theme
                                    )
                                )
                        } else {
                            itemView.findViewById<ExpandableTextView>(R.id.circuit_set_notes_textview)
                                .expand()
                            itemView.findViewById<ImageButton>(R.id.circuit_set_notes_btn)
                                .setImageDrawable(
                                    ResourcesCompat.getDrawable(
                                        it.context.resources,
                                        R.drawable.ic_arrow_up,
                                        it.context.theme
                                    )
                                )
                        }
                    }

                    itemView.findViewById<ExpandableTextView>(R.id.circuit_set_notes_textview)
                        .apply {
                            text = item.list?.firstOrNull()?.circuit_detail?.notes
                        }

                    // Hide the expand button when the notes fit without ellipsis, show it otherwise
                    itemView.findViewById<ExpandableTextView>(R.id.circuit_set_notes_textview)?.post {
                        if (!itemView.findViewById<ExpandableTextView>(R.id.circuit_set_notes_textview)
                                .hasEllipsis()
                        ) {
                            itemView.findViewById<ImageButton>(R.id.circuit_set_notes_btn).visibility =
                                GONE
                        } else {
                            itemView.findViewById<ImageButton>(R.id.circuit_set_notes_btn).visibility =
                                VISIBLE
                        }
                    }

                    // An empty or null list skips the block.
                    item.list?.firstOrNull()?.let { exercise ->
                        itemView.findViewById<TextView>(R.id.circuit_set_rounds_value).text =
                            exercise.circuit_detail?.rounds ?: "-"
                        // A missing detail or rest_period still goes through convertRestTime, so
                        // its output for null decides what is shown.
                        itemView.findViewById<TextView>(R.id.circuit_set_rest_value).text =
                        exercise.circuit_detail?.rest_period.convertRestTime()
                    }

                    // The check-mark strip appears only for loggable workouts. It is built from
                    // the first exercise of the circuit.
                    if (isLoggable == true) {

                        itemView.findViewById<LinearLayout>(R.id.circuit_set_bottom_container).visibility =
                            VISIBLE

                        itemView.findViewById<RecyclerView>(R.id.circuit_checkmark_recyclerview)
                            ?.run {

                                val mExerciseItemToPopulate = item.list?.firstOrNull()

                                // Fills the checked state on the exercise before CircuitAdapter is
                                // created from it.
                                mExerciseItemToPopulate?.populateIsCheckedListFromEdit()
                                val layoutManager = LinearLayoutManager(
                                    itemView.context,
                                    LinearLayoutManager.HORIZONTAL, false
                                )

                                val adapter =
                                    CircuitAdapter(
                                        mainExercises,
                                        mExerciseItemToPopulate
                                    )
                                // stackFromEnd is set before the adapter is attached, and the list
                                // is then scrolled to its first item.
                                layoutManager.stackFromEnd = true
                                this.layoutManager = layoutManager
                                this.adapter = adapter
                                scrollToPosition(0)
                            }
                    }
                }
                else -> {
                    // Plain groups, and any type other than "superset" or "circuit" including a
                    // null item, end up here.
                    itemView.findViewById<View>(R.id.others_spacer).visibility = VISIBLE
                    itemView.findViewById<View>(R.id.superset_circuit_spacer).visibility = GONE
                    // Only plain WORKOUT rows get a container drag handle, gated on
                    // containerReorderExercises.
                    if(exerciseMainType == KIOExerciseType.WORKOUT.value) {
                        setContainerReorderExercises(containerDragListener, containerReorderExercises, this, true)
                    }

                    hideSuperSetAndCircuit()
                }
            }

            // WORKOUT rows list only their own group's exercises. Every other type shows the whole
            // extracted list, which matches getItemCount returning 1 for WARMUP and COOLDOWN.
            if (exerciseMainType != KIOExerciseType.WORKOUT.value) {
                if (extractedExerciseList != null) {
                    mExtractedExerciseList.addAll(extractedExerciseList)
                }
            } else {
                item?.let { workout ->
                    workout.list?.let {
                        mExtractedExerciseList.addAll(it)
                    }

                }
            }

            val itemContext: Context = itemView.context
            // A new nested adapter replaces the old one on every bind, so its state does not carry
            // over between binds.
            itemView.findViewById<RecyclerView>(R.id.exercise_recyclerview)?.run {
                this.layoutManager = LinearLayoutManager(itemContext, LinearLayoutManager.VERTICAL, false)
                adapter =
                    ExerciseDataAdapterNew(
                            mainExercises,
                            item,
                            mExtractedExerciseList,
                            positionString,
                            isSuperset,
                            isCircuit,
                            isLoggable,
                            exerciseMainType,
                            position,
                            isLoggedWorkout,
                            {
                                // When the nested adapter runs this callback, the adapter held by
                                // the nested RecyclerView at that moment is passed to
                                // LogWorkoutPresenterNew.
                                LogWorkoutPresenterNew.setAdapter((this.adapter as ExerciseDataAdapterNew))
                            },
                            exerciseDeteleRequest,
                            exerciseEditRequest,
                            achievementRequest,
                            repsLongTextCallback,
                            defaultWeightUnit,
                            isEditPlan,
                            internalReorderExercises,
                            reorderExercisesCallback

                    )
                // The nested list keeps its divider across binds, so it is added on the first only.
                if (itemDecorationCount == 0) addItemDecoration(DividerItemDecorator(itemContext, false))
            }

            // Built on each bind around the new nested adapter, and used by the drag listener
            // below whether or not it gets attached.
            val mainItemTouchHelper = ItemTouchHelper(
                com.valterel.kahunas.supportingFiles.clientFragment.ItemMoveCallback(itemView.findViewById<RecyclerView>(
                    R.id.exercise_recyclerview)?.adapter as? ExerciseDataAdapterNew))

            (itemView.findViewById<RecyclerView>(R.id.exercise_recyclerview)?.adapter as? ExerciseDataAdapterNew)?.setInternalDragListener(object : StartDragReorderListener {
                override fun requestDrag(viewHolder: RecyclerView.ViewHolder?) {
                    viewHolder?.let {
                        // A null holder is ignored, so no drag is started.
                        mainItemTouchHelper.startDrag(viewHolder)
                    }
                }
                override fun requestDragEnd(mainPosition: Int?, mainType: Int?, fromPos: Int?, toPos: Int?, isSuperOrCircuit: Boolean?) {
                    // Drops the isSuperOrCircuit value it was given and always reports true to the
                    // outer callback.
                    adapterDragCallback?.onDragDone(mainPosition, mainType, fromPos, toPos, true)
                }

            })

            // Only attached when internal reordering is enabled; without this the nested list does
            // not react to the helper's gestures.
            if (internalReorderExercises) {
                mainItemTouchHelper.attachToRecyclerView(
                    itemView.findViewById<RecyclerView>(
                        R.id.exercise_recyclerview
                    )
                )
            }

        }

        /**
         * Builds an Edit and Delete menu anchored to the tapped view. Outside edit-plan mode
         * removeFirst drops EDIT, leaving only DELETE.
         */
        private fun showCircuitActionMenu(
            view: View, isEditPlan: Boolean,
            circuitEditCallback: ((parentPosition: Int?) -> Unit)?,
            circuitDeleteCallback: ((parentPosition: Int?) -> Unit)?
        ) {

            val mActionList = generateCustomListItemsList(
                listOf(
                    KIOActionType.EDIT,
                    KIOActionType.DELETE
                )
            )

            if(!isEditPlan) {
                mActionList.removeFirst()
            }

            CustomPopupMenu(itemView.context, view, mActionList,
                object : CustomPopupMenuAdapter.CustomPopupMenuItemSelectedListener {
                    override fun onItemSelected(itemPosition: Int, actionType: KIOActionType) {
                        when (actionType) {
                            KIOActionType.EDIT -> {
                                // Both menu actions pass the holder's current position, not the
                                // item index inside the menu.
                                circuitEditCallback?.invoke(position)
                            }
                            KIOActionType.DELETE -> {
                                circuitDeleteCallback?.invoke(position)
                            }
                            else -> return
                        }
                    }
                }
            )
        }
    }
    //endregion

    companion object {
        const val TAG = "adapterTag"
        /**
         * Shared by every holder and overwritten on each bind, so it holds the position of the
         * most recently bound row. An external drag ends with the dragged row's own position, and
         * with this value only when no holder is given.
         */
        var dragMainPosition = 0

    }


}
