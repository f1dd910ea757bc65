/*
 * Runs the create/edit workout template screen: it wires the presenter's views to actions, loads
 * tag suggestions and, when editing, the template itself, feeds added exercises and circuits into
 * the view model's current workout day, and submits the form. The init block runs four steps in
 * order: the back-stack result listener, tag observation and fetch, click handlers, then template
 * loading or empty recycler setup. Each exercise change is first written into
 * viewModel.currentWorkoutDay through EditDetailedPlanHelper and then passed to the matching
 * presenter adapter, or the recyclers are rebuilt if that adapter does not exist yet. Saving reads
 * the fields and the current day and picks update or create from viewModel.isEditRequest.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.createTemplate

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.widget.ArrayAdapter
import android.widget.MultiAutoCompleteTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import com.valterel.kahunas.BaseActivity
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanHelper
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.Extensions.logLargeString
import com.valterel.kahunas.supportingFiles.Extensions.navigateTo
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.Extensions.showFailureMessage
import com.valterel.kahunas.supportingFiles.Extensions.topNavController
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.dialogListAdapter.CustomArrayAdapter
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiClient.toRequestBody
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.Circuit
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch
import com.valterel.kahunas.supportingFiles.newModels.TemplateWorkoutDay
import com.valterel.kahunas.workout.newFrags.adapter.TagsAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import okhttp3.RequestBody

/**
 * Both constructor values are nullable and reached only through safe calls, so a null controller
 * or view model makes most steps do nothing instead of throwing.
 */
class CreateWorkoutTemplateProvider(
    var controller: CreateWorkoutTemplate? = null,
    var viewModel: CreateWorkoutTemplateViewModel? = null,
) {

    /**
     * Property initializers and init blocks run in declaration order, so presenter is built from
     * the controller before init uses it; moving this below init would leave it null there.
     */
    var presenter: CreateWorkoutTemplatePresenter? = CreateWorkoutTemplatePresenter(controller)
    var multiSelectList = arrayListOf<KIOExercise>()

    init {
        // Order matters: the click handlers and tag field exist before getTemplate can call
        // setData, which fills the same presenter views.
        checkBackstack()
        initTags()
        initTargets()
        getTemplate()
    }

    private fun checkBackstack() {
        // With no nav controller or back stack entry, no circuit result listener is attached.
        val navBackStackEntry =
            controller?.findNavController()?.currentBackStackEntry ?: return
        val savedStateHandle = navBackStackEntry.savedStateHandle
        // The listener is attached only if the key is already present when the provider is built,
        // and it lives as long as the back stack entry it observes.
        if (savedStateHandle.contains("addCircuitToWorkout")) {
            savedStateHandle.getLiveData<String>("addCircuitToWorkout")
                .observe(navBackStackEntry as LifecycleOwner) {
                    // Clearing the key means a later checkBackstack finds nothing pending, so the
                    // same circuit is not added twice.
                    savedStateHandle.remove<Boolean>("addCircuitToWorkout")
                    logLargeString(it.toString(), it)

                    // The result is a JSON string of a Circuit, parsed with Gson and appended to
                    // the current day.
                    val currentCircuit = Gson().fromJson(it, Circuit::class.java)

                    EditDetailedPlanHelper.addCircuitInCurrentDay(
                        viewModel?.currentWorkoutDay,
                        currentCircuit
                    )
                }
        }
    }

    private fun initTargets() {
        presenter?.headerTitle?.text = controller?.context?.getString(R.string.create_new_workout)
        presenter?.saveBtn?.setOnClickListener {
            createTemplate()
        }

        // Back works only when the hosting activity is a BaseActivity; otherwise the tap does
        // nothing.
        presenter?.headerBackBtn?.setOnClickListener {
            (controller?.context?.getActivity() as? BaseActivity)?.backAction()
        }

        // Warmup and cooldown go straight to the single-exercise picker, while the main workout
        // section first asks for Exercise, Superset or Circuit.
        presenter?.warmupAddBtn?.setOnClickListener {
            navigateToAddExercise("addExerciseWarmup", false)
        }

        presenter?.workoutAddBtn?.setOnClickListener {
            showAddExerciseDialog()
        }

        presenter?.cooldownAddBtn?.setOnClickListener {
            navigateToAddExercise("addExerciseCooldown", false)
        }

        // Keeps the scrolling parent from stealing touches while the field is being scrolled
        presenter?.instructionsField?.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Masking with ACTION_MASK strips the pointer index bits so ACTION_UP matches for any
            // pointer; on release the parent may intercept touches again.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                else -> {}
            }
            // Returning false leaves the event unconsumed, so the field still handles it itself,
            // for scrolling and cursor placement.
            false
        }
    }

    /**
     * Called once a template is available; fills the text fields from the current day, then builds
     * the tag chips and exercise lists.
     */
    private fun setData() {
        presenter?.titleField?.setText(viewModel?.currentWorkoutDay?.title)
        presenter?.instructionsField?.setText(viewModel?.currentWorkoutDay?.additional_note)

        initTagsRecyclerview()
        initRecyclerviews()
    }

    private fun initRecyclerviews() {
        presenter?.setupRecyclersView()
    }

    private fun initTagsRecyclerview() {
        val tagsListAdapter = TagsAdapter(true, true)
        tagsListAdapter.callback = object : TagsAdapter.TagAdapterCallback {
            // Deleting a chip changes only the adapter's list; createTemplate reads that list when
            // editing, so a deleted chip is left out of the saved tags.
            override fun onDeleteTag(position: Int?) {
                tagsListAdapter.removeItem(position)
            }
        }
        presenter?.tagsRecyclerView?.apply {
            // A wrapping row Flexbox lays the tag chips out left to right and starts a new line
            // when one is full.
            layoutManager =
                FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
            adapter = tagsListAdapter
        }
        (presenter?.tagsRecyclerView?.adapter as? TagsAdapter)?.updateItems(viewModel?.currentWorkoutDay?.tags as? ArrayList<String>)
    }

    private fun initTags() {
        // Each new TagsCouch value rebuilds the tag field's suggestion adapter from its tags.
        controller?.viewLifecycleOwner?.let { ownder ->
            viewModel?.tagsCouch?.observe(ownder) {
                it?.tags?.let {
                    setUpTags(it)
                }
            }
        }
        // The initial fetch ignores both success and the failure message; a failed fetch just
        // leaves no suggestions.
        getTags(callback = { })
    }

    private fun getTags(
        search: String? = null,
        callback: (String?) -> Unit
    ) {
        // Paging comes from the last loaded TagsCouch; before any load it defaults to page 1 with
        // 12 per page.
        val currentPage = viewModel?.tagsCouch?.value?.pagination?.current_page ?: 1
        val perPage = viewModel?.tagsCouch?.value?.pagination?.per_page ?: 12

        ApiClient.getTags(
            currentPage,
            perPage,
            search,
            object : ApiHelper.ApiRequestCallback {
                override fun onResponse(response: ApiResponse?) {
                    System.out.println("TAGS " + response?.data.toString())
                    // An empty JSON array cannot be read by Gson as a TagsCouch object, so that
                    // case stores an empty TagsCouch instead.
                    if (response?.data?.toString() != "[]") {
                        viewModel?.tagsCouch?.value =
                            Gson().fromJson(
                                response?.data,
                                TagsCouch::class.java
                            )
                    } else {
                        viewModel?.tagsCouch?.value = TagsCouch()
                    }
                    // The callback gets null on success and the server message on failure.
                    callback(null)
                }

                override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                    callback(message)
                }
            })
    }

    private fun setUpTags(tags: List<String>?) {
        // The adapter is null when tags or the controller is null; setAdapter(null) then clears
        // suggestions.
        val adapter = tags?.let {
            controller?.requireContext()?.let { context ->
                ArrayAdapter(
                    context,
                    R.layout.item_spinner_exercise_coach,
                    it
                )
            }
        }
        presenter?.tagsField?.setAdapter(adapter)
        // CommaTokenizer lets the user type several comma-separated tags, each completed on its
        // own; createTemplate later passes this text to getCreateTagsStr.
        presenter?.tagsField?.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
    }

    private fun navigateToAddExercise(workoutSection: String, multiSelect: Boolean) {
        // Multi-select adds the "multiselect" and "disabelitemclick" flags and is used for
        // supersets; both branches send the section name under "listsection".
        val args = if (multiSelect) {
            bundleOf(
                "addtolist" to true,
                "listsection" to workoutSection,
                "multiselect" to true,
                "disabelitemclick" to true,
                "requestfromaddexercise" to true,
                "showdropdown" to true,
                "createTemplate" to true
            )
        } else {
            bundleOf(
                "addtolist" to true,
                "listsection" to workoutSection,
                "requestfromaddexercise" to true,
                "showdropdown" to true,
                "createTemplate" to true
            )
        }
        // Navigation goes through the activity's top-level nav controller, not the fragment's own
        // one.
        controller?.context?.let {
            it.getActivity()?.topNavController()?.navigateTo(
                R.id.exerciseBottomSheetFragment,
                args,
                true
            )
        }
    }

    private fun showAddExerciseDialog() {
        val items = listOf(
            "Exercise",
            "Superset",
            "Circuit",
        )

        val adapter = controller?.requireContext()?.let { context ->
            CustomArrayAdapter(
                context,
                items
            )
        }
        val builder = AlertDialog.Builder(controller?.context)

        builder.setTitle("Please select the action you want to do")
        // The index follows the order of items: 0 adds a single exercise, 1 a superset through
        // multi-select, 2 a circuit, so reordering items means updating this when.
        builder.setAdapter(adapter) { dialog, which ->
            when (which) {
                0 -> {
                    navigateToAddExercise("addExerciseWorkout", false)
                    dialog.dismiss()
                }

                1 -> {
                    navigateToAddExercise("addExerciseWorkout", true)
                    dialog.dismiss()
                }

                2 -> {
                    navigateToAddCircuit()
                }
            }
        }
        // Cancel sits on the positive button, which is styled below.
        builder.setPositiveButton(
            "Cancel"
        ) { dialog, which ->
            dialog.dismiss()
        }
        val dialog = builder.show()
        // Dialog buttons exist only after show(), so styling must come after it; the accent color
        // is applied only if the theme manager gives one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isAllCaps = false
        KIOThemeManager.shared.accentColor()
            ?.let { dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(it) }
    }

    /**
     * The chosen circuit comes back as a JSON string under "addCircuitToWorkout", which
     * checkBackstack reads.
     */
    private fun navigateToAddCircuit() {
        val args = Bundle()
        args.putBoolean("addcircuittoworkout", true)
        controller?.context?.let {
            it.getActivity()?.topNavController()?.navigateTo(
                R.id.circuitsListFragment,
                args,
                true
            )
        }
    }

    /**
     * The day is changed first and the workout adapter is told afterwards; with no adapter yet,
     * the presenter rebuilds all recyclers.
     */
    fun addSuperSetToDay(list: ArrayList<KIOExercise>?) {
        EditDetailedPlanHelper.addSupersetInCurrentDay(
            viewModel?.currentWorkoutDay,
            list
        )
        if (presenter?.workoutAdapter != null) {
            presenter?.workoutAdapter?.addWorkoutExercise()
        } else {
            initRecyclerviews()
        }
    }


    /**
     * A null exercise is ignored. For a section other than the three below, the day is still
     * updated but no list is refreshed.
     */
    fun addSingleExerciseToDay(exercise: KIOExercise?, section: String?) {
        exercise?.let {
            EditDetailedPlanHelper.addExerciseInCurrentDay(
                viewModel?.currentWorkoutDay,
                it,
                section
            )
            when (section) {
                "addExerciseWarmup" -> {
                    Log.w("asdadsbmj", "addSingleExercise to warmup")

                    if (presenter?.warmupAdapter != null) {
                        // Warmup and cooldown adapters get the exercise as a workout exercise,
                        // while the workout adapter's addWorkoutExercise takes no argument.
                        presenter?.warmupAdapter?.addExerciseSimple(it.exerciseToWorkoutExercise())
                    } else {
                        initRecyclerviews()
                    }
                }

                "addExerciseWorkout" -> {
                    if (presenter?.workoutAdapter != null) {
                        presenter?.workoutAdapter?.addWorkoutExercise()
                    } else {
                        initRecyclerviews()
                    }
                }

                "addExerciseCooldown" -> {
                    if (presenter?.cooldownAdapter != null) {
                        presenter?.cooldownAdapter?.addExerciseSimple(it.exerciseToWorkoutExercise())
                    } else {
                        initRecyclerviews()
                    }
                }
            }
        }

    }


    /**
     * The section string picks the KIOExerciseType used to find the exercise at mainPos and
     * internalPos in the day. Unlike the add methods, there is no rebuild when an adapter is null,
     * and an unknown section changes nothing.
     */
    fun addNewInstructions(exercise: KIOExercise?, mainPos: Int?, internalPos: Int?, section: String?) {
        when (section) {
            "addExerciseWarmup" -> {
                EditDetailedPlanHelper.replaceExerciseInstrucitons(
                    viewModel?.currentWorkoutDay,
                    exercise,
                    KIOExerciseType.WARMUP.value,
                    mainPos,
                    internalPos
                )
                // Warmup and cooldown rows are replaced in place at internalPos.
                presenter?.warmupAdapter?.updateExerciseSimple(
                    exercise?.exerciseToWorkoutExercise(),
                    internalPos
                )
            }

            "addExerciseWorkout" -> {
                EditDetailedPlanHelper.replaceExerciseInstrucitons(
                    viewModel?.currentWorkoutDay,
                    exercise,
                    KIOExerciseType.WORKOUT.value,
                    mainPos,
                    internalPos
                )
                presenter?.workoutAdapter?.addWorkoutExercise()
            }

            "addExerciseCooldown" -> {
                EditDetailedPlanHelper.replaceExerciseInstrucitons(
                    viewModel?.currentWorkoutDay,
                    exercise,
                    KIOExerciseType.COOLDOWN.value,
                    mainPos,
                    internalPos
                )
                presenter?.cooldownAdapter?.updateExerciseSimple(
                    exercise?.exerciseToWorkoutExercise(),
                    internalPos
                )
            }
        }
    }

    private fun createTemplate() {
        // Only null or empty titles are rejected; a title of spaces passes and is sent as typed.
        if (presenter?.titleField?.text?.toString().isNullOrEmpty()) {
            controller?.context?.getActivity()
                ?.showFailureMessage("Title is required")
            return
        }
        val currentDay = viewModel?.currentWorkoutDay
        val body = HashMap<String, RequestBody>()
        // When editing, each existing chip is added with a trailing comma, then the converted text
        // of the tag field. When creating, only the tag field is used.
        if (viewModel?.isEditRequest == true) {
            val tags = StringBuilder()
            (presenter?.tagsRecyclerView?.adapter as? TagsAdapter?)?.tagsList?.forEach {
                tags.append("$it,")
            }
            tags.append(
                Extensions.getCreateTagsStr(
                    presenter?.tagsField?.text?.toString()?.trim() ?: ""
                )
            )
            // A leftover trailing comma is removed, so "legs,core," becomes "legs,core".
            if (tags.lastOrNull() == ',') {
                tags.deleteCharAt(tags.lastIndex)
            }
            body["tags"] = tags.toString().toRequestBody()
        } else {
            body["tags"] = Extensions.getCreateTagsStr(
                presenter?.tagsField?.text?.toString()?.trim() ?: ""
            ).toRequestBody()
        }

        body["title"] = presenter?.titleField?.text?.toString()
            .toRequestBody()

        // is_template is sent as the literal "1" on both create and update.
        body["is_template"] = "1".toRequestBody()

        body["long_desc"] = presenter?.instructionsField?.text?.toString()
            .toRequestBody()
        // The workout is the helper's save map turned into a string; a null day passes null to
        // toRequestBody.
        body["workout"] = currentDay?.let { EditDetailedPlanHelper.getSaveTemplateMap(it).toString() }
            .toRequestBody()

        val requestCallback = object : ApiHelper.ApiRequestCallback {
            // On success the server message is shown, and OK pops the top nav back stack before
            // dismissing.
            override fun onResponse(response: ApiResponse?) {
                controller?.context?.getActivity()
                    ?.showAlert(
                        null,
                        response?.message, "Ok",
                        { dialog, which ->
                            controller?.context?.getActivity()
                                ?.topNavController()?.popBackStack()
                            dialog.dismiss()
                        }
                    )
            }

            // On failure only a message is shown, and the form keeps its contents for another try.
            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                controller?.context?.getActivity()
                    ?.showFailureMessage(message)
            }
        }

        // Updates are addressed by the current day's uuid, falling back to an empty string, while
        // loadPlan fetches by editPlanUUID.
        if (viewModel?.isEditRequest == true) {
            ApiClient.updateWorkoutTemplate(
                viewModel?.currentWorkoutDay?.uuid
                    ?: ""
                ,
                body,
                requestCallback
            )
        } else {
            ApiClient.saveWorkoutTemplate(body, requestCallback)
        }
    }

    /**
     * When editing, a template already marked as loaded or a day already held is shown as is;
     * otherwise it is fetched. A new template only gets empty lists.
     */
    private fun getTemplate() {
        if (viewModel?.isEditRequest == true) {
            if (viewModel?.gotTemplate == true) {
                setData()
            } else if (viewModel?.currentWorkoutDay == null) {
                loadPlan()
            } else {
                setData()
            }
        } else {
            initRecyclerviews()
        }
    }

    private fun loadPlan() {
        // The response is read as a TemplateWorkoutDay and its workout_day is stored before
        // setData. gotTemplate is not set here, but the stored day makes the next getTemplate skip
        // the fetch.
        ApiClient.getTemplate(viewModel?.editPlanUUID ?: "", object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                val templateWorkoutDay = Gson().fromJson(
                    response?.data.toString(),
                    TemplateWorkoutDay::class.java
                )
                viewModel?.currentWorkoutDay = templateWorkoutDay?.workout_day
                setData()
            }

            // If loading fails, only a message is shown and the fields stay empty.
            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                controller?.context?.getActivity()
                    ?.showFailureMessage(message)
            }
        })

    }
}
