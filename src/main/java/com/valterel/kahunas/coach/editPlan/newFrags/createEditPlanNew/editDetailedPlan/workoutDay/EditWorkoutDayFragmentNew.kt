/*
 * Runs the edit screen for one workout day. It binds the day's title, note, attachments and its
 * warm-up, workout and cool-down exercise lists to views, and writes user edits straight back into
 * the WorkoutDay held by EditWorkoutDayViewModelNew. onViewCreated first seeds the view model from
 * the constructor argument, then themes the buttons, applies rest-day mode, wires listeners and
 * builds the recyclers. Adding, editing and reordering exercises or circuits leave this screen
 * through the top nav controller with JSON or flag bundles, and the host feeds results back
 * through addNewInstructions, updateCircuitInstructions and gotReorderedDay. Day-level menu
 * actions and attachment changes go to DayActionsCallback and AttachmentChangedCallback; when
 * these are unset, those actions do nothing.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.workoutDay

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanHelper
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanNewProvider
import com.valterel.kahunas.supportingFiles.AttachmentsHelper
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.customPopupMenu.CustomPopupMenu
import com.valterel.kahunas.supportingFiles.customPopupMenu.KIOActionType
import com.valterel.kahunas.supportingFiles.customPopupMenu.adapter.CustomPopupMenuAdapter
import com.valterel.kahunas.supportingFiles.dialogListAdapter.CustomArrayAdapter
import com.valterel.kahunas.supportingFiles.model.KIOAttachment
import com.valterel.kahunas.supportingFiles.model.KIOFileType
import com.valterel.kahunas.supportingFiles.newModels.CircuitDetail
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.Workout
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.uiUtils.Section
import com.valterel.kahunas.viewPlanContainer.DocumentAttachmentsAdapter
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew
import com.valterel.kahunas.workout.newFrags.adapter.TagsAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson

/**
 * workoutDay only seeds the view model on first creation. When the framework recreates the
 * fragment it uses the generated no-argument constructor, so workoutDay is null and the retained
 * view model's day is used instead.
 */
class EditWorkoutDayFragmentNew(
    var workoutDay: WorkoutDay? = null,
): Fragment() {
    var rootView: View? = null
    /**
     * Shows the day's document attachments; a delete tap on a row goes through deleteDocPressed
     * for confirmation.
     */
    var adapter: DocumentAttachmentsAdapter? = null
    var attachmentsHelper: AttachmentsHelper? = null
    var actionsCallback: DayActionsCallback? = null
    /**
     * Holds the per-body-part volume chips computed by totalVolumeCalulate; it lives as long as
     * the fragment, so it can be filled before or after the recycler is bound.
     */
    private val volumeAdapter = TagsAdapter(isCircuit = true)
    /**
     * Stays null until setupRecyclersView finds a non-empty workout section, so every result
     * handler calls it with a safe call.
     */
    var workoutAdapter: ExerciseAdapterNew? = null
    /**
     * Captured in onAttach and used as the context for the exercise list layout managers.
     */
    private var mContext: Context? = null
    var warmupAdapter: ExerciseAdapterNew? = null
    var cooldownAdapter: ExerciseAdapterNew? = null
    /**
     * Assigned in onViewCreated; before that every access is a safe call that does nothing.
     */
    var viewModel: EditWorkoutDayViewModelNew? = null
    var attachmentsCallback: EditDetailedPlanNewProvider.AttachmentChangedCallback? = null
    
    /**
     * These keys double as section identifiers: they travel in the "listsection" and
     * "exerciseSection" bundle entries and come back as the section selector in
     * addNewInstructions.
     */
    companion object {
        const val RESULT_FROM_ADD_EXERCISE_WARMUP = "addExerciseWarmup"
        const val RESULT_FROM_ADD_EXERCISE_WORKOUT = "addExerciseWorkout"
        const val RESULT_FROM_ADD_EXERCISE_COOLDOWN = "addExerciseCooldown"
        const val RESULT_FROM_ADD_EXERCISE_SECTION = "addExerciseSection"
        const val RESULT_FROM_ADD_MULTIPLE_EXERCISES: String = "addMultipleExercises"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_edit_workout_day_new, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the view model and the day it holds survive configuration
        // changes.
        viewModel = ViewModelProvider(this)[EditWorkoutDayViewModelNew::class.java]
        // Seeds the day only when the view model holds neither a day nor a plan, so a retained day
        // is never overwritten by a stale constructor argument.
        if(viewModel?.currentWorkoutDay == null && viewModel?.currentWorkoutPlan == null && workoutDay != null){
            viewModel?.currentWorkoutDay = workoutDay!!
        }

        // The lambda receives the tapped attachment position, which must index
        // viewModel.attachments because deleteDoc removes by that same index.
        adapter = DocumentAttachmentsAdapter(Section.WorkoutPlans) {
            deleteDocPressed(it)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        attachmentsHelper = AttachmentsHelper(this)

        // Order matters: checkIsRestday and initTargets need the inflated views, and the text
        // watchers must be registered before setData so that its setText calls run through them.
        setTheme()
        checkIsRestday()
        initTargets()
        initVolumeAdapter()
        setData()
    }

    fun registerAttachmentsCallback(callback: EditDetailedPlanNewProvider.AttachmentChangedCallback?){
        // A null callback is ignored, so an earlier registration stays in place.
        if(callback != null){
            this.attachmentsCallback = callback
        }
    }

    private fun checkIsRestday(){
        // Reads the constructor argument, not the view model; only is_restday == 1 counts as a
        // rest day, and a null day or flag counts as a normal day.
        val isRestDayEnabled = workoutDay?.is_restday?.equals(1) ?: false
        if(isRestDayEnabled){
            enableRestday()
        }
    }

    private fun enableRestday(){
        // Hides the whole exercise area and locks the title, so a rest day can only be managed
        // through the popup menu.
        requireView().findViewById<LinearLayout>(R.id.main_day_container)?.visibility = View.GONE
        requireView().findViewById<EditText>(R.id.day_title_input_text)?.isEnabled = false
        requireView().findViewById<EditText>(R.id.day_title_input_text)?.isFocusable = false
        // Shows the view model's title, which matches workoutDay on first creation because of the
        // seeding in onViewCreated.
        requireView().findViewById<EditText>(R.id.day_title_input_text).setText(viewModel?.currentWorkoutDay?.title)
    }

    private fun initTargets(){
        // Writes every title change straight into the shared WorkoutDay, so no separate save step
        // is needed to pick up the text. If the view model has no day, edits are dropped.
        requireView().findViewById<EditText>(R.id.day_title_input_text)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel?.currentWorkoutDay?.let {
                    it.title = s.toString()
                }
            }
        })

        // Mirrors the title watcher for additional_note.
        requireView().findViewById<EditText>(R.id.instructions_input_text)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel?.currentWorkoutDay?.let {
                    it.additional_note = s.toString()
                }
            }
        })

        requireView().findViewById<ImageButton>(R.id.new_menu_btn).setOnClickListener {
            showPopUpMenu(it)
        }

        requireView().findViewById<Button>(R.id.add_item_button).setOnClickListener {
            addFile()
        }

        // Warm-up and cool-down always add single exercises, while the workout section first asks
        // whether to add an exercise, a superset or a circuit.
        requireView().findViewById<TextView>(R.id.add_warm_up_exercise_btn).setOnClickListener {
            navigateToAddExercise(RESULT_FROM_ADD_EXERCISE_WARMUP, false)
        }
        requireView().findViewById<TextView>(R.id.add_workout_exercise_btn).setOnClickListener {
            showAddExerciseDialog()
        }
        requireView().findViewById<TextView>(R.id.add_cooldown_exercise_btn).setOnClickListener {
            navigateToAddExercise(RESULT_FROM_ADD_EXERCISE_COOLDOWN, false)
        }
    }

    private fun showPopUpMenu(anchor: View){
        val actions = listOf(
            KIOActionType.COPY_DAY,
            KIOActionType.SAVE_AS_TEMPLATE,
            KIOActionType.REORDER_DAYS,
            KIOActionType.REMOVE
        )
        // The removals below are by position in newActionsList. With the four actions in the
        // listed order, a rest day drops index 1 (save as template), leaving copy, reorder,
        // remove. If the plan also has one day, index 2, now remove, drops too. A normal single
        // day instead drops index 3, remove, so the only day cannot be deleted.
        val newActionsList = Extensions.generateCustomListItemsList(actions)
        if (viewModel?.currentWorkoutDay?.is_restday == 1)
            newActionsList.removeAt(1)
        if (EditDetailedPlanNewProvider.instance?.getTotalDays() == 1){
            val isRestDayEnabled = viewModel?.currentWorkoutDay?.is_restday?.equals(1) ?: false
            if(isRestDayEnabled)
                newActionsList.removeAt(2)
            else
                newActionsList.removeAt(3)
        }

        CustomPopupMenu(
            requireContext(), anchor, newActionsList,
            object : CustomPopupMenuAdapter.CustomPopupMenuItemSelectedListener {
                override fun onItemSelected(itemPosition: Int, actionType: KIOActionType) {
                    // Each action is forwarded to actionsCallback; other action types are ignored.
                    when (actionType) {
                        KIOActionType.COPY_DAY -> {
                            println("action copy")
                            actionsCallback?.onRequestCopyDay()
                        }
                        KIOActionType.REMOVE -> {
                            println("action delete")
                            actionsCallback?.onRequestDeleteDay()
                        }
                        KIOActionType.SAVE_AS_TEMPLATE -> {
                            println("action save")
                            actionsCallback?.onRequestSaveDay()
                        }
                        KIOActionType.REORDER_DAYS -> {
                            println("reorder days")
                            actionsCallback?.onRequestReorderDays()
                        }
                        else -> {}
                    }
                }
            })
    }

    private fun setTheme() {
        // With no accent colour set, the buttons keep their layout colours.
        KIOThemeManager.shared.accentColor()?.let { accentColor ->
            requireView().findViewById<Button>(R.id.add_item_button).backgroundTintList = ColorStateList.valueOf(accentColor)
            requireView().findViewById<TextView>(R.id.add_warm_up_exercise_btn)?.setTextColor(accentColor)
            requireView().findViewById<TextView>(R.id.add_workout_exercise_btn)?.setTextColor(accentColor)
            requireView().findViewById<TextView>(R.id.add_cooldown_exercise_btn)?.setTextColor(accentColor)
        }
    }

    private fun initVolumeAdapter() {
        requireView().findViewById<RecyclerView>(R.id.volume_recycler_view)?.let {
            // Row direction with wrapping lets the volume chips flow onto as many lines as needed.
            val manager = FlexboxLayoutManager(it.context, FlexDirection.ROW, FlexWrap.WRAP)
            it.layoutManager = manager
            it.adapter = volumeAdapter
        }
    }

    private fun addFile() {
        // The helper delivers the picked attachments. They are reported to the owner first, then
        // appended to the view model, and the whole list is pushed to the adapter again.
        attachmentsHelper?.attachFile(KIOFileType.Document) {
            attachmentsCallback?.onAttachmentChanges(it)
            viewModel?.attachments?.addAll(it)
            adapter?.updateArrayItems(viewModel?.attachments ?: ArrayList())
        }
    }

    private fun setData() {
        // This setText fires the title watcher, which writes the same title back into the day.
        requireView().findViewById<EditText>(R.id.day_title_input_text).setText(viewModel?.currentWorkoutDay?.title)
        // Volume is computed from the workout section only; warm-up and cool-down exercises are
        // not counted.
        totalVolumeCalulate(viewModel?.currentWorkoutDay?.exercise_list?.workout)
        requireView().findViewById<EditText>(R.id.instructions_input_text).setText(viewModel?.currentWorkoutDay?.additional_note)

        setupRecyclersView()
        // Plan media is copied in only when the list is empty, so a list retained across
        // recreation is not filled a second time.
        if(viewModel?.attachments.isNullOrEmpty()){
            viewModel?.currentWorkoutPlan?.media?.forEach {
                it?.let {
                    viewModel?.attachments?.add(it)
                }
            }
        }
        adapter?.updateArrayItems(viewModel?.attachments ?: ArrayList())
    }

    fun setupRecyclersView(){
        // A section that is null or empty gets no adapter and its recycler is left unbound; any
        // adapter built earlier stays in its field.
        val warmup = viewModel?.currentWorkoutDay?.exercise_list?.warmup
        val workout = viewModel?.currentWorkoutDay?.exercise_list?.workout
        val cooldown = viewModel?.currentWorkoutDay?.exercise_list?.cooldown

        if(!warmup.isNullOrEmpty()){
            // Warm-up groups are flattened into one list, so adapter positions here are indexes
            // into that flat list, not into the groups.
            val allExercises = arrayListOf<WorkoutExercise>()
            warmup.forEach {
                it?.list?.let {
                    allExercises.addAll(it)
                }
            }
            // The warm-up adapter gets only the flat list. Its delete and edit requests go back to
            // deleteExercise and navigateToEditExercise tagged with the warm-up section.
            warmupAdapter = ExerciseAdapterNew(
                null,
                null,
                allExercises,
                KIOExerciseType.WARMUP.value,
                isEditPlan = true
            ).also { adapter ->
                adapter.exerciseDeteleRequest = {mainType: Int?, mainPos: Int?, internalPos: Int? -> deleteExercise(mainType, mainPos, internalPos, adapter) }
                adapter.exerciseEditRequest = {exercise: WorkoutExercise?, mainPos: Int?, internalPos: Int? -> navigateToEditExercise(exercise, RESULT_FROM_ADD_EXERCISE_WARMUP, mainPos, internalPos) }
                adapter.reorderExercisesCallback = { navigateToReorderExercises() }
            }

            requireView().findViewById<RecyclerView>(R.id.warmup_recycler_view)?.also { rv ->
                rv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false).apply {
                    isItemPrefetchEnabled = true
                }
                rv.adapter = warmupAdapter
            }
        }


        if(!workout.isNullOrEmpty()){
            // The workout adapter gets the grouped list itself, so adding to or removing from the
            // day's workout groups changes what it displays.
            workoutAdapter = ExerciseAdapterNew(
                null,
                workout,
                null,
                KIOExerciseType.WORKOUT.value,
                isEditPlan = true
            ).also { adapter ->
                adapter.exerciseDeteleRequest = {mainType: Int?, mainPos: Int?, internalPos: Int? -> deleteExercise(mainType, mainPos, internalPos, adapter, true) }
                // Workout deletes pass isWorkoutSection = true, which triggers a full refresh
                // because removing an exercise can change the whole group layout.
                adapter.exerciseEditRequest = {exercise: WorkoutExercise?, mainPos: Int?, internalPos: Int? -> navigateToEditExercise(exercise, RESULT_FROM_ADD_EXERCISE_WORKOUT, mainPos, internalPos) }
                // Passes the exercise list of the tapped workout group; a null position does not
                // navigate.
                adapter.circuitEditCallback = { pos ->
                    val original = pos?.let { viewModel?.currentWorkoutDay?.exercise_list?.workout?.get(it)?.list }
                    Log.w("editcircuit", "original circuit: ${original}")
                    if (pos != null) {
                        navigateToEditCircuitInstructions(original, pos)
                    }
                }
                // Removes the whole group from the day's workout list, then notifies the adapter.
                // For example, with 5 groups, deleting position 1 leaves count 4, so rows from
                // position 1 onward are rebound.
                adapter.circuitDeleteCallback = {
                    it?.let { pos ->
                        Log.w("deletecircuit", "Delete Request: ${pos}")
                        viewModel?.currentWorkoutDay?.exercise_list?.workout?.removeAt(pos)

                        viewModel?.currentWorkoutDay?.exercise_list?.workout?.also { list ->
                            val count = list.size
                            adapter.notifyItemRemoved(pos)
                            adapter.notifyItemRangeChanged(pos, count)
                        }
                    }

                }
                adapter.reorderExercisesCallback = { navigateToReorderExercises() }
            }

            requireView().findViewById<RecyclerView>(R.id.workout_recycler_view)?.also { rv ->
                rv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false).apply {
                    isItemPrefetchEnabled = true
                }
                rv.adapter = workoutAdapter
            }
        }

        if(!cooldown.isNullOrEmpty()){
            val allExercises = arrayListOf<WorkoutExercise>()
            cooldown.forEach {
                it?.list?.let {
                    allExercises.addAll(it)
                }
            }
            // Cool-down gets both the grouped list and its flattened exercises. Row deletes and
            // updates address the flat list through internalPos.
            cooldownAdapter = ExerciseAdapterNew(
                null,
                cooldown,
                allExercises,
                KIOExerciseType.COOLDOWN.value,
                isEditPlan = true
            ).also { adapter ->
                adapter.exerciseDeteleRequest = {mainType: Int?, mainPos: Int?, internalPos: Int? -> deleteExercise(mainType, mainPos, internalPos, adapter) }
                adapter.exerciseEditRequest = {exercise: WorkoutExercise?, mainPos: Int?, internalPos: Int? -> navigateToEditExercise(exercise, RESULT_FROM_ADD_EXERCISE_COOLDOWN, mainPos, internalPos) }
                adapter.reorderExercisesCallback = { navigateToReorderExercises() }
            }

            requireView().findViewById<RecyclerView>(R.id.cooldown_recycler_view)?.also { rv ->
                rv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false).apply {
                    isItemPrefetchEnabled = true
                }
                rv.adapter = cooldownAdapter
            }
        }
    }

    /**
     * A full refresh is used for the workout section because the grouped list it shows has already
     * been changed by the helper.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun deleteExercise(
        mainType: Int?,
        mainPos: Int?,
        internalPos: Int?,
        adapterNew: ExerciseAdapterNew,
        isWorkoutSection: Boolean = false,
    ) {
        // The model is changed first through the helper, using the section type and the group and
        // row positions reported by the adapter. The adapter is updated afterwards.
        EditDetailedPlanHelper.deleteExercise(viewModel?.currentWorkoutDay, mainType, mainPos, internalPos)
        if(isWorkoutSection) {
            adapterNew.notifyDataSetChanged()
        } else {
            // For warm-up and cool-down, a null internalPos updates the model but leaves the row
            // on screen.
            internalPos?.let {
                adapterNew.removeExerciseSimple(it)
            }
        }
    }

    fun addNewInstructions(
        exercise: KIOExercise?,
        mainPos: Int?,
        internalPos: Int?,
        section: String?,
    ) {
        // The section key chooses which exercise type the helper replaces in the day. A null or
        // unknown key changes nothing.
        when(section){
            RESULT_FROM_ADD_EXERCISE_COOLDOWN -> {
                EditDetailedPlanHelper.replaceExerciseInstrucitons(
                    viewModel?.currentWorkoutDay,
                    exercise,
                    KIOExerciseType.COOLDOWN.value,
                    mainPos,
                    internalPos
                )
                // Cool-down and warm-up rows are patched in place at internalPos in the adapter's
                // flat list.
                cooldownAdapter?.updateExerciseSimple(exercise?.exerciseToWorkoutExercise(), internalPos)
            }
            RESULT_FROM_ADD_EXERCISE_WORKOUT -> {
                EditDetailedPlanHelper.replaceExerciseInstrucitons(
                    viewModel?.currentWorkoutDay,
                    exercise,
                    KIOExerciseType.WORKOUT.value,
                    mainPos,
                    internalPos
                )
                // The workout section is refreshed through the adapter's addWorkoutExercise
                // instead of a positional update.
                workoutAdapter?.addWorkoutExercise()
            }
            RESULT_FROM_ADD_EXERCISE_WARMUP -> {
                EditDetailedPlanHelper.replaceExerciseInstrucitons(
                    viewModel?.currentWorkoutDay,
                    exercise,
                    KIOExerciseType.WARMUP.value,
                    mainPos,
                    internalPos
                )
                warmupAdapter?.updateExerciseSimple(exercise?.exerciseToWorkoutExercise(), internalPos)
            }
        }
    }

    /**
     * Sums volume per body part as body_volume times sets. For example, one exercise with sets "3"
     * and chest 0.5, plus one with no sets and chest 1.0, gives chest 3 × 0.5 + 1 × 1.0 = 2.5.
     */
    private fun totalVolumeCalulate(exercise: List<Workout?>?){
        // Keyed by body part name; exercises with no name share the "" key.
        val measure_vol_bodypart_map = HashMap<String?, Float?>()
        exercise?.forEach {
            it?.list?.forEach {
                // A missing sets value counts as one set, and so does text that is not a plain
                // integer, such as "3-4" or "".
                val sets_val = it?.sets ?: "1"
                // Anything other than a plain integer counts as one set, so "3-4" adds volume
                // once.
                val sets_numb = (sets_val.toIntOrNull() ?: 1).toFloat()
                it?.bodypart?.forEach {
                    var body_volume_val = it?.body_volume ?: "0.00"
                    // toFloat throws on text that is not a number, so body_volume must be null or
                    // numeric.
                    var body_volume_numb = body_volume_val.toFloat()
                    val bodypart = it?.body_part_name

                    val previous_volume_value = measure_vol_bodypart_map[bodypart ?: ""] ?: 0F
                    val final_value = previous_volume_value + (body_volume_numb * sets_numb)
                    measure_vol_bodypart_map[bodypart ?: ""] = final_value
                }
            }
        }
        // An empty map leaves the volume views as the layout defines them. Only a user for whom
        // isCoach is true makes them visible.
        if(measure_vol_bodypart_map.isNotEmpty()) {
            println("VOLUME_BODYPART $measure_vol_bodypart_map")

            DataManager.shared.getCurrentUser()?.isCoach()?.let { isCoach ->
                if (isCoach){
                    requireView().findViewById<TextView>(R.id.volume_title)?.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.volume_recycler_view)?.visibility = View.VISIBLE

                    // Each chip reads "name value", with a trailing ".0" trimmed, so 3.0 shows as
                    // "3" while 2.5 stays "2.5".
                    var volumes_list = measure_vol_bodypart_map.entries.mapTo(ArrayList()) { "${it.key} ${it.value.toString().removeSuffix(".0")}" }
                    println("OUR_VOLUMSE $volumes_list")
                    volumeAdapter.updateItems(volumes_list)
                }
            }
        }
    }

    /**
     * Nothing is shown when the fragment has no activity; the delete only runs after the user
     * confirms.
     */
    fun deleteDocPressed(position: Int) {
        activity?.let {
            Extensions.showAlert(
                it, "Delete this document", null,
                "Delete", { dialog, _ ->
                    dialog.dismiss()
                    // Position is the index reported by the attachments adapter at tap time.
                    deleteDoc(position)
                },
                "Cancel", { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
    }

    fun deleteDoc(position: Int) {
        // Position must be a valid index into viewModel.attachments, and the as cast requires the
        // item to be a KIOAttachment.
        val item = viewModel?.attachments?.get(position)
        // The server delete is asked for under the plan's uuid. The callback only reports a
        // failure message; it does not undo the local removal below.
        viewModel?.dellMedia(viewModel?.currentWorkoutPlan?.uuid ?: "", item as KIOAttachment) { message ->
            message?.let { text ->
                activity?.let {
                    Extensions.showFailureMessage(it, text)
                }
            }
        }
        // The local list, the provider's added-attachments list and the adapter are all updated
        // right away, without waiting for the server reply.
        viewModel?.attachments?.removeAt(position)
        EditDetailedPlanNewProvider.instance?.presenter?.attachmentsAddedList?.remove(item)
        adapter?.updateArrayItems(viewModel?.attachments ?: ArrayList())
    }

    private fun showAddExerciseDialog() {
        // The dialog reports the tapped index, so this order fixes the mapping: 0 is exercise, 1
        // is superset, 2 is circuit.
        val choices = listOf("Exercise", "Superset", "Circuit")
        val adapter = CustomArrayAdapter(requireContext(), choices)

        var dialog: AlertDialog? = null

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Please select the action you want to do")

        // Set custom adapter and click listener
        builder.setAdapter(adapter) { dialogInterface, which ->
            when(which){
                // A single exercise uses the plain add flow.
                0 -> {
                    navigateToAddExercise(RESULT_FROM_ADD_EXERCISE_WORKOUT, false)
                    dialogInterface.dismiss()
                }
                // A superset reuses the add flow with multi-select turned on.
                1 -> {
                    navigateToAddExercise(RESULT_FROM_ADD_EXERCISE_WORKOUT, true)
                    dialogInterface.dismiss()
                }
                // A circuit goes to the circuits list flagged to add to the workout.
                2 -> {
                    navigateToAddCircuit()
                }
            }
        }

        // For a positive button
        builder.setPositiveButton("Cancel") { dialogInterface, _ ->
            dialogInterface.dismiss()
        }

        // The button is styled after show because AlertDialog.getButton returns null until the
        // dialog is shown.
        dialog = builder.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isAllCaps = false
        KIOThemeManager.shared.accentColor()?.let { accentColor ->
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(accentColor)
        }
    }

    private fun navigateToAddCircuit(){
        val bundle = Bundle()
        bundle.putBoolean("addcircuittoworkout", true)
        context?.let { context ->
            Extensions.getActivity(context)?.let {
                val navigationController = Extensions.topNavController(it)
                navigationController?.let {
                    Extensions.navigateTo(it, R.id.circuitsListFragment, bundle, true)
                }
            }
        }
    }

    /**
     * Both bundles carry the section key so the result can be routed back to the right list.
     * Multi-select also sets multiselect and disabelitemclick.
     */
    private fun navigateToAddExercise(workoutSection: String?, multiSelect: Boolean){
        val bundle = if(multiSelect) {
            bundleOf(
                "addtolist" to true,
                "listsection" to workoutSection,
                "multiselect" to true,
                "disabelitemclick" to true,
                "requestfromaddexercise" to true,
                "showdropdown" to true,
                "createTemplate" to false
            )
        } else  {
            bundleOf(
                "addtolist" to true,
                "listsection" to workoutSection,
                "requestfromaddexercise" to true,
                "showdropdown" to true,
                "createTemplate" to false
            )
        }
        context?.let { context ->
            Extensions.getActivity(context)?.let {
                val navigationController = Extensions.topNavController(it)
                navigationController?.let {
                    Extensions.navigateTo(it, R.id.exerciseBottomSheetFragment, bundle, true)
                }
            }
        }
    }

    private fun navigateToEditCircuitInstructions(
        circuit: ArrayList<WorkoutExercise>?,
        mainPos: Int,
    ){
        val bundle = Bundle()
        // The circuit's exercises travel as JSON together with the group position, so the edit
        // result can target the same workout group.
        bundle.putString("circuit", Gson().toJson(circuit))
        bundle.putInt("circuitPos", mainPos)
        context?.let { context ->
            Extensions.getActivity(context)?.let {
                val navigationController = Extensions.topNavController(it)
                navigationController?.let {
                    Extensions.navigateTo(it, R.id.create_new_circuit_fragmnet, bundle, true)
                }
            }
        }
    }

    private fun navigateToEditCircuit(mainPos: Int?, circuitDetails: CircuitDetail?){
        val bundle = Bundle()
        // A null position is sent as -1.
        bundle.putInt("mainPos", mainPos ?: -1)
        bundle.putBoolean("editcircuitinstructions", true)
        bundle.putString("circuitdetails", Gson().toJson(circuitDetails))
        context?.let { context ->
            Extensions.getActivity(context)?.let {
                val navigationController = Extensions.topNavController(it)
                navigationController?.let {
                    Extensions.navigateTo(it, R.id.editExerciseInstructionsFragment, bundle, true)
                }
            }
        }
    }

    private fun navigateToEditExercise(
        exercise: WorkoutExercise?,
        section: String?,
        mainPos: Int?,
        internalPos: Int?,
    ){
        val bundle = Bundle()
        // The exercise is converted to KIOExercise before serialising. Null positions are sent as
        // -1 so the receiver can tell that they are missing.
        bundle.putString("selectedExercise", Gson().toJson(exercise?.convertToKIOExercise()))
        bundle.putString("exerciseSection", section)
        bundle.putBoolean("directEditCall", true)
        bundle.putInt("mainPos", mainPos ?: -1)
        bundle.putInt("internalPos", internalPos ?: -1)
        context?.let { context ->
            Extensions.getActivity(context)?.let {
                val navigationController = Extensions.topNavController(it)
                navigationController?.let {
                    Extensions.navigateTo(it, R.id.editExerciseInstructionsFragment, bundle, true)
                }
            }
        }
    }

    private fun navigateToReorderExercises(){
        val bundle = Bundle()
        // The whole current day goes out as JSON built with the number-policy Gson; the reordered
        // day comes back through gotReorderedDay.
        bundle.putString("currentWorkoutDay", Extensions.getGsonWithNumberPolicy().toJson(viewModel?.currentWorkoutDay))
        context?.let { context ->
            Extensions.getActivity(context)?.let {
                val navigationController = Extensions.topNavController(it)
                navigationController?.let {
                    Extensions.navigateTo(it, R.id.reorderExerciseBottomSheetFragment, bundle, true)
                }
            }
        }
    }

    fun updateCircuitInstructions(
        mainPos: Int?,
        exerciseList: ArrayList<WorkoutExercise>?
    ){
        // A circuit edit refreshes the workout list through addWorkoutExercise, the same call that
        // follows workout instruction changes.
        workoutAdapter?.addWorkoutExercise()
    }

    fun gotReorderedDay(newDay: WorkoutDay) {
        // Only the view model's day is replaced; the adapters keep the lists they were built with
        // until setupRecyclersView runs again.
        this.viewModel?.currentWorkoutDay = newDay
    }

    /**
     * Implemented by the owner of this screen; the popup menu calls the delete, copy, save and
     * reorder requests.
     */
    interface DayActionsCallback {
        fun onRequestDeleteDay()
        fun onRequestCopyDay()
        fun onRequestSaveDay()
        fun onRequestReorderDays()
        fun onRequestDeleteCircuit(position: Int)
    }
}
