/*
 * Drives the plan editor screen. It loads a detailed workout plan, binds the header inputs to it,
 * edits its days and circuits, and saves it to the server with any new attachments. Construction
 * does the setup in a fixed order: it creates the presenter, consumes a pending navigation result,
 * wires listeners and observers, fetches tags, loads the plan, and seeds a first day for new
 * plans. Edits are written into the plan held by the view model and mirrored into the day
 * fragments that the presenter owns. Saving optionally uploads media first, then builds a
 * multipart map and chooses the create or update endpoint.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.ArrayAdapter
import android.widget.MultiAutoCompleteTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.anggrayudi.storage.file.openInputStream
import com.valterel.kahunas.BaseActivity
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays.ReorderDaysModel
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.workoutDay.EditWorkoutDayFragmentNew
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.observeOnce
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.dialogListAdapter.CustomArrayAdapter
import com.valterel.kahunas.supportingFiles.model.KIOAttachment
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.network.ProgressFileRequestBody
import com.valterel.kahunas.supportingFiles.network.ProgressTracker
import com.valterel.kahunas.supportingFiles.newModels.Circuit
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutPlanNew
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.uiUtils.Section
import com.valterel.kahunas.workout.newFrags.adapter.DocumentsAttachmentAdapterNew
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

/**
 * Holds the screen fragment and its view model and works on them. Every edit goes through
 * viewModel.currentPlan, so the view model is the single source of the plan that is saved.
 */
class EditDetailedPlanNewProvider(var controller: EditDetailedPlanNewFragment, var viewModel : EditDetailedPlanNewViewModel?) {

    var multiSelectList : ArrayList<KIOExercise> = arrayListOf()

    /**
     * Property initializers run in declaration order before the init block, so the presenter
     * already exists when the init steps below use it. The run block also publishes this provider
     * through the companion's instance before the presenter is built, so any code the presenter
     * constructor runs can already reach it.
     */
    var presenter: EditDetailedPlanNewPresenter? = run {
        instance = this
        EditDetailedPlanNewPresenter(controller)
    }

    /**
     * The order matters. The back-stack result is consumed first, listeners are wired before any
     * plan data arrives, and addFirstDay runs last, so it only sees a plan that is already present
     * in the presenter.
     */
    init {
        checkBackstack()
        initTargets()
        getTags()
        loadData()
        addFirstDay()
    }

    /**
     * Handles at most one pending result per construction, because the branches form an else-if
     * chain. Each branch only observes when its key is already present in the saved state. It
     * removes the key inside the observer, so the same result is not applied again when the screen
     * is rebuilt.
     */
    private fun checkBackstack() {
        val navBackStackEntry = controller.findNavController().currentBackStackEntry
        if (navBackStackEntry?.savedStateHandle?.contains(RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS) == true) {
            (navBackStackEntry?.savedStateHandle?.getLiveData<Bundle>(RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS) as LiveData<Bundle>)
                .observe(navBackStackEntry as LifecycleOwner) {
                    navBackStackEntry?.savedStateHandle?.remove<Bundle>(RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS)
                    // The position indexes the workout circuit list of the current day. The JSON
                    // string is decoded into the new instruction list for that circuit.
                    val position = it.getInt(RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS_POSITION)

                    val listType = object : TypeToken<ArrayList<WorkoutExercise>>() {}.type
                    val list : ArrayList<WorkoutExercise>? = Gson().fromJson(it.getString(RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS_VALUES), listType)

                    // Updates the model first and then the visible day fragment, so both show the
                    // same instructions. If planCurrentDay is null, neither update happens.
                    viewModel?.planCurrentDay?.let { it1 ->
                        val circuit = controller.provider?.presenter?.getCurrentPlan()?.workout_plan?.workout_days?.get(it1)?.exercise_list?.workout?.get(position)
                        circuit?.list = list
                    }

                    val adapter = controller.provider?.presenter?.viewPager?.adapter as? EditDetailedPlanNewPresenter.PagerAdapter
                    val fragment = viewModel?.planCurrentDay?.let { it1 -> adapter?.getFragment(it1) }

                    val editDayFragment = fragment as? EditWorkoutDayFragmentNew
                    editDayFragment?.updateCircuitInstructions(position, list)
                }
        } else if (navBackStackEntry?.savedStateHandle?.contains(RESULT_FROM_ADD_CIRCUIT) == true) {
            (navBackStackEntry?.savedStateHandle?.getLiveData<String>(RESULT_FROM_ADD_CIRCUIT) as LiveData<String>)
                .observe(navBackStackEntry as LifecycleOwner) {
                    navBackStackEntry?.savedStateHandle?.remove<String>(RESULT_FROM_ADD_CIRCUIT);
                    val circuit : Circuit = Gson().fromJson(it, Circuit::class.java)
                    // With no current day recorded, the circuit goes into day 0.
                    val day = viewModel?.currentPlan?.value?.workout_plan?.workout_days?.get(viewModel?.planCurrentDay ?: 0)
                    EditDetailedPlanHelper.addCircuitInCurrentDay(day, circuit)
                  }
        } else if (navBackStackEntry?.savedStateHandle?.contains(RESULT_FROM_ADD_TEMPLATE) == true) {
            (navBackStackEntry?.savedStateHandle?.getLiveData<String>(RESULT_FROM_ADD_TEMPLATE) as LiveData<String>)
                .observe(navBackStackEntry as LifecycleOwner) {
                    navBackStackEntry?.savedStateHandle?.remove<String>(RESULT_FROM_ADD_TEMPLATE);
                    val workoutDay : WorkoutDay = Gson().fromJson(it, WorkoutDay::class.java)
                    val plan = viewModel?.currentPlan?.value
                    // The template day is appended to the plan, and a matching fragment is added
                    // to both the presenter's list and the pager adapter. This keeps fragment
                    // indices aligned with the plan's day indices.
                    EditDetailedPlanHelper.addTemplateToWorkoutPlan(plan, workoutDay)

                    val dayFragment = EditWorkoutDayFragmentNew(workoutDay)
                    presenter?.fragments?.add(dayFragment)
                    val adapter = presenter?.viewPager?.adapter as? EditDetailedPlanNewPresenter.PagerAdapter
                    adapter?.addSingleFragment(dayFragment)
                   }
        }
    }

    companion object {
        /**
         * Static handle to the most recently constructed provider. It is set from the presenter
         * initializer and replaced each time a new provider is built.
         */
        var instance : EditDetailedPlanNewProvider? = null
        /**
         * These keys name saved-state entries on the current back-stack entry that checkBackstack
         * reads. The two keys after RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS name fields inside that
         * result's Bundle.
         */
        const val RESULT_FROM_ADD_CIRCUIT = "addCircuitToWorkout"
        const val RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS = "editCircuitInstructions"
        const val RESULT_FROM_ADD_TEMPLATE = "addTemplateToWorkout"
        const val RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS_VALUES = "circuitInstructions"
        const val RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS_POSITION = "circuitPosition"
    }

    private fun initTargets() {
        presenter?.headerBackBtn?.setOnClickListener {
            (controller.activity as? BaseActivity)?.backAction()
        }
        presenter?.saveButton?.setOnClickListener {
           updatePlan()
        }
        presenter?.addDayBtn?.setOnClickListener {
            addDayAlert()
        }
        // Copies title edits straight into the plan model. The update path later reads the title
        // from the model, not from the input.
        presenter?.titleInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                viewModel?.currentPlan?.value?.workout_plan?.title = s.toString()
            }

        })

        presenter?.tagsAutoComplete?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // Keeps short_desc in the model in step with the overview input, so save needs no extra
        // read.
        presenter?.workoutOverviewInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                viewModel?.currentPlan?.value?.workout_plan?.short_desc = s.toString()
            }

        })

        // The tag list arrives from getTags through this LiveData. observeOnce means only the
        // first delivered value sets up the autocomplete adapter.
        viewModel?.tagsCouch?.observeOnce(controller.viewLifecycleOwner) {
            it?.tags?.let { it1 ->
                setUpTags(it1)
            }
        }

        // Covers a plan that is already held in the view model, for example when this screen is
        // rebuilt and loadData skips the fetch. It pushes the plan to the presenter and derives
        // the plan type.
        viewModel?.currentPlan?.observeOnce(controller.viewLifecycleOwner) {
            if (it != null) {
                println("SATRT_WORK_HEAR "+viewModel?.currentPlan?.value)
                presenter?.setWorkoutPlan(it)
                viewModel?.setPlanType(it.workout_plan?.type?.id)
            }
        }

    }

    /**
     * Removes all spaces and one trailing comma, then splits on commas. For example "a, b,"
     * becomes "a,b," then "a,b", giving ["a","b"]. An empty input yields a single empty string.
     */
    private fun reformatTags(tagsString: String): List<String> {
        var mTagsString = tagsString.replace(" ", "")
        if (mTagsString.isNotEmpty() && mTagsString.last().toString() == ",") {
            mTagsString = mTagsString.substring(0, mTagsString.length - 1)
        }
        return mTagsString.split(",")
    }

    /**
     * The CommaTokenizer makes the autocomplete suggest per comma-separated token, so several tags
     * can be typed into one field. A null list sets a null adapter.
     */
    private fun setUpTags(tags : List<String>?) {
        val adapter = tags?.let {
            ArrayAdapter(controller.requireContext(), android.R.layout.simple_dropdown_item_1line,
                it
            )
        }
        presenter?.tagsAutoComplete?.setAdapter(adapter)
        presenter?.tagsAutoComplete?.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
    }

    private fun addDayAlert() {
        val itemsArray = listOf("Create new", "Add rest day", "Import template" )
        val adapter = CustomArrayAdapter(controller.requireContext(), itemsArray)
        val builder = AlertDialog.Builder(controller.requireContext())
        builder.setTitle("Please select the action you want to do")
        // The which index matches the order of itemsArray. 0 adds a normal day, 1 adds a rest day,
        // and 2 opens the template picker.
        builder.setAdapter(adapter) { dialog, which ->
            when (which) {
                0 -> {
                    addDay(false)
                    dialog.dismiss()
                }
                1 -> {
                    addDay(true)
                    dialog.dismiss()
                }
                2 -> {
                    dialog.dismiss()
                    navigateToImportTemplate()
                }
            }
        }

        builder.setPositiveButton("Cancel") { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isAllCaps = false
        KIOThemeManager.shared.accentColor()?.let { it1 ->
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(
                it1
            )
        }
    }

    /**
     * Requests the page and page size stored in the last tag result, or 1 and 12 when none is
     * stored. The search argument is passed through unchanged.
     */
    private fun getTags(search : String? = null) {
        val page = viewModel?.tagsCouch?.value?.pagination?.current_page ?: 1
        val per = viewModel?.tagsCouch?.value?.pagination?.per_page ?: 12


        ApiClient.getTags(page.toInt(), per, search,
            object : ApiHelper.ApiRequestCallback {
                override fun onResponse(response: ApiResponse?) {
                    println("TAGS "+ response?.data)
                    // An empty JSON array in data is stored as an empty TagsCouch rather than
                    // parsed. Any other payload is parsed as a TagsCouch object.
                    if (response?.data?.toString() != "[]") {
                        viewModel?.tagsCouch?.value = Gson().fromJson(response?.data, TagsCouch::class.java)
                    } else {
                        viewModel?.tagsCouch?.value = TagsCouch()
                    }

                }

                override fun onFailure(
                    code: Int?,
                    message: String?,
                    response: ApiResponse?
                ) {
                    controller.activity?.let { Extensions.showFailureMessage(it, message) }
                }
            })
    }

    /**
     * Checks the title before starting the save chain. The callback either shows the failure text
     * or, on a null message, leaves the screen.
     */
    private fun updatePlan() {
        if (presenter?.titleInput?.text.toString().isEmpty()) {
            controller.context?.let { context ->
                Extensions.getActivity(context)?.let {
                    Extensions.showFailureMessage(it, "Title is required")
                }
            }
        }  else {
            updatePlanCalls(controller.requireContext()) { message ->
                if (message != null) {
                    controller.activity?.let { Extensions.showFailureMessage(it, message) }
                } else {
                    (controller.activity as? BaseActivity)?.backAction()
                }
            }
        }
    }

    /**
     * Builds a multipart map of the attachments the user added, then picks one of three paths. A
     * new plan is created with the files in the same request. An existing plan with new files
     * uploads them first and updates afterwards. An existing plan without new files is updated
     * directly.
     */
    private fun updatePlanCalls(context: Context, callback: (String?) -> Unit?) {

        // The progress dialog is shown only when existing-plan media is uploaded, and it is
        // dismissed on a document failure or when that upload ends.
        val progressTracker = ProgressTracker(controller.requireContext())

        // Each new file is stored under a key that embeds its file name after attachments[]. Two
        // files with the same converted name share a key, so the later one replaces the earlier
        // one.
        val map: HashMap<String, RequestBody?>? = HashMap()

        val plan = viewModel?.currentPlan?.value?.workout_plan

        var isNew = false
        var failureMessage : String? = null

        presenter?.attachmentsAddedList?.forEach { attach ->
            if (attach != null && !attach.isMediaPath) {
                println("ITS_NEW_ATTACH "+attach)
                attach.miMedia?.mediaPath?.let {
                    try {
                        val file = ApiHelper().createTemporaryFile(context, it)
                        val extension = MimeTypeMap.getFileExtensionFromUrl(it)
                        val filename = URLUtil.guessFileName(it, null, MimeTypeMap.getFileExtensionFromUrl(extension))
                        // Replaces every occurrence of mp3 in the name, not just the extension.
                        // For example, mp3song.mp3 becomes m4asong.m4a.
                        val converted = filename.replace("mp3", "m4a")
                        val type = ApiClient.getMimeType(extension).toMediaType()
                        val requestFile = RequestBody.create(type, file)
                        map?.put("attachments[]\"; filename=\"$converted\" ", requestFile)
                        isNew = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If several files fail, the message from the last failure is the one
                        // shown. The loop continues past failures.
                        failureMessage =
                            ("There was a problem uploading your photo/video file.\n\n" + e.localizedMessage)
                    }
                }

                attach.document?.let {
                    try {
                        // The input stream is opened only as a readability check and is closed by
                        // use. The request body itself is built from the document by
                        // ProgressFileRequestBody with the progress tracker. The map entry is
                        // added only when that builder's callback fires.
                        it.openInputStream(context)?.use { _ ->
                            ProgressFileRequestBody.initWithFileDoc(it, progressTracker) { requestBody, fileName ->
                                map?.put("attachments[]\"; filename=\"$fileName\" ", requestBody)
                                isNew = true
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        failureMessage =
                            ("There was a problem uploading your photo/video file.\n\n" + e.localizedMessage)
                    }
                }
            }
        }


        val uuid = plan?.uuid


        // Any file error stops the whole save. Nothing is sent, even for files that converted
        // without error.
        if (!failureMessage.isNullOrEmpty()) {
            controller.activity?.let { Extensions.showFailureMessage(it, failureMessage) }
            progressTracker.progressDialog.dismiss()
        } else {

            if (uuid.isNullOrEmpty()) {
                println("PLAN_IS_NEW_GO_NEXT "+map)
                updatePlanApiCall(map)
            } else {
                println("GO_TO_UPLOAD_NEW_ATTACH "+map)
                // The uuid is added so the upload request is tied to the existing plan.
                if (isNew) {
                    progressTracker.show()
                    map?.put("uuid", ApiClient.toRequestBody(plan?.uuid ?: ""))
                    uploadMedia(map, progressTracker, callback)
                    // The same map object that was handed to uploadMedia is cleared right after
                    // the upload call returns. The upload's success handler later passes that same
                    // object on to updatePlanApiCall, which adds the plan fields to it.
                    map?.clear()
                    println("CLEAR_THE_MAP "+map)
                } else {
                    println("PLAN_NO_NEW_NO_NEW_MEDIA "+map)
                    updatePlanApiCall(map)
                }
            }

        }

    }



    /**
     * Sends the attachment map. On success it hides the progress dialog and continues with the
     * plan update using the same map. On failure it reports the message through the callback, so
     * updatePlan shows it and stays on screen.
     */
    private fun uploadMedia(mapAttachments : HashMap<String, RequestBody?>?, progressTracker: ProgressTracker, callback: (String?) -> Unit?) {
        println("START_UPLOAR_NEW_ATTACH "+mapAttachments)
        ApiClient.addMedia(mapAttachments, object: ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                println("GO_TO_UPDATE_AFTER_UPLOAD_ATTACH")
                progressTracker.progressDialog.dismiss()
                updatePlanApiCall(mapAttachments)
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                progressTracker.progressDialog.dismiss()
                callback(message)
            }

        })
    }

    /**
     * Completes the save. It adds type and the serialized plan JSON to the map, then calls the
     * create or update endpoint. On success the callback goes back through onBackPressed, and on
     * failure it shows the server message.
     */
    private fun updatePlanApiCall(map : HashMap<String, RequestBody?>?) {

        if (presenter?.titleInput?.text.toString().isEmpty()) {
            controller.context?.let { context ->
                Extensions.getActivity(context)?.let {
                    Extensions.showFailureMessage(it, "Title is required")
                }
            }
        }

        val plan = viewModel?.currentPlan?.value?.workout_plan
        val body = EditDetailedPlanHelper.getPlanJsonMap(viewModel?.currentPlan?.value)

        Extensions.logLargeString(body.toString(), body.toString())

        val callback = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                controller.activity?.onBackPressed()
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                controller.activity?.let { Extensions.showFailureMessage(it, message) }
            }
        }


        // Fields in the same map as any attachments are sent together in one multipart request.
        // put replaces an earlier entry under the same key.
        map?.put("type", ApiClient.toRequestBody("1"))
        map?.put("workout", ApiClient.toRequestBody(body.toString()))

        // When creating, the title comes straight from the input and the tags are formatted by
        // getCreateTagsStr. When updating, the title comes from the model and the tags are merged
        // by joinTags.
        if (viewModel?.createNewPlan == true) {
            // CreateNewPlan
            map?.put("title", ApiClient.toRequestBody(presenter?.titleInput?.text?.toString()))
            map?.put("tags", ApiClient.toRequestBody(Extensions.getCreateTagsStr(presenter?.tagsAutoComplete?.text?.toString()?.trim())))
            map?.put("short_desc", ApiClient.toRequestBody(plan?.short_desc))
            map?.put("long_desc", ApiClient.toRequestBody(plan?.long_desc))


            ApiClient.createDetailedWokroutProgram(map, callback)
        } else {


            // Merges the plan's existing tags with the raw autocomplete text, so already-saved
            // tags are sent along with newly typed ones.
            val oldTags = plan?.tags?.joinToString(",")
            val newTags = presenter?.tagsAutoComplete?.text?.toString()
            val joinedTags = joinTags(oldTags?.trim(), newTags?.trim())

            map?.put("title", ApiClient.toRequestBody(plan?.title ?: ""))
            map?.put("tags", ApiClient.toRequestBody(joinedTags))
            map?.put("short_desc", ApiClient.toRequestBody(plan?.short_desc))
            map?.put("long_desc", ApiClient.toRequestBody(plan?.long_desc))

            ApiClient.updateDetailedWorkoutProgram(
                plan?.uuid ?: "", map, callback)
        }
    }

    /**
     * Joins old and new tags with one comma and removes a trailing comma. For example, old "x,y"
     * and new "z" give "x,y,z". Old "x" and empty new text give "x," and then "x". New text "z,"
     * gives "x,z". Two empty inputs give an empty string.
     */
    private fun joinTags(oldTags: String?, newTags: String?): String {
        val stringBuilder = StringBuilder()
        if (!oldTags.isNullOrEmpty()) {
            stringBuilder.append(oldTags)
            stringBuilder.append(",")
        }
        if (!newTags.isNullOrEmpty()) {
            stringBuilder.append(newTags)
        }

        if (stringBuilder?.lastOrNull()?.toString() == ",") {
            stringBuilder?.deleteCharAt(stringBuilder.lastIndex)
        }

        return stringBuilder.toString()
    }



    /**
     * Fetches the plan only once per view model. The flag is cleared before the request, so a
     * failed load is not retried when the screen is rebuilt.
     */
    private fun loadData() {

        val callback = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                val loadedPlan = Gson().fromJson(response?.data, KIOWorkoutPlanNew::class.java)
                // Weight-unit defaults are applied before the plan is published to the view model
                // and presenter, so both see the same adjusted object.
                loadedPlan?.setDefaultWeightUnit()
                viewModel?.currentPlan?.value = loadedPlan
                presenter?.setWorkoutPlan(loadedPlan)
                viewModel?.setPlanType(loadedPlan?.workout_plan?.type?.id)

            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                controller.activity?.let { Extensions.showFailureMessage(it, message) }
            }

        }
        if (viewModel?.needToGetPlan == true) {
            viewModel?.needToGetPlan = false
            viewModel?.currentPlanUUID?.let { it1 -> ApiClient.viewPlan(it1, Section.WorkoutPlans, null, callback) }
        }
    }


    /**
     * Seeds one normal day only when creating a plan whose day list is present and empty. A null
     * list or a plan loaded later gets no seeded day.
     */
    private fun addFirstDay() {
        if (viewModel?.createNewPlan == true) {
            val size = presenter?.getCurrentPlan()?.workout_plan?.workout_days?.size
            if (size != null) {
                if (size == 0) {
                    addDay(false)
                }
            }
        }
    }

    /**
     * Adds the superset to the current day in the model, defaulting to day 0. The UI update only
     * happens when planCurrentDay is set. If the chain yields null, for example because the
     * fragment has no workout adapter yet, the fragment rebuilds its recycler views instead.
     */
    fun addSuperSetToDay(exercises : ArrayList<KIOExercise>) {
        val day = viewModel?.currentPlan?.value?.workout_plan?.workout_days?.get(viewModel?.planCurrentDay
            ?: 0)
        EditDetailedPlanHelper.addSupersetInCurrentDay(day, exercises)

        val dayFragment  = viewModel?.planCurrentDay?.let {presenter?.fragments?.get(it)}
        dayFragment?.workoutAdapter?.addWorkoutExercise() ?: kotlin.run {
            dayFragment?.setupRecyclersView()
        }
    }

    /**
     * Writes the exercise into the named section of the current day, then mirrors it in that
     * section's adapter. A section value other than the three handled here is still passed to the
     * helper, but no list in the UI is refreshed.
     */
    fun addSingleExerciseToDay(exercise : KIOExercise?, section : String?) {
        val day = viewModel?.currentPlan?.value?.workout_plan?.workout_days?.get(viewModel?.planCurrentDay
            ?: 0)

        exercise?.let {
            EditDetailedPlanHelper.addExerciseInCurrentDay(day, it, section)

            val dayFragment  = viewModel?.planCurrentDay?.let {presenter?.fragments?.get(it)}

            when(section) {
               "addExerciseWarmup" -> {
                   // Warmup and cooldown adapters receive the converted exercise directly. The
                   // workout adapter call takes no argument.
                   dayFragment?.warmupAdapter?.addExerciseSimple(it.exerciseToWorkoutExercise()) ?: kotlin.run {
                       dayFragment?.setupRecyclersView()
                   }
               }
               "addExerciseWorkout" -> {
                   dayFragment?.workoutAdapter?.addWorkoutExercise() ?: kotlin.run {
                       dayFragment?.setupRecyclersView()
                   }
               }
               "addExerciseCooldown" -> {
                   dayFragment?.cooldownAdapter?.addExerciseSimple(it.exerciseToWorkoutExercise()) ?: kotlin.run {
                       dayFragment?.setupRecyclersView()
                   }
               }
           }


            }
    }

    /**
     * Appends a rest or normal day to the model and then adds a tab for the last day, which is the
     * one just added.
     */
    private fun addDay(restDay: Boolean) {
        viewModel?.currentPlan?.value?.workout_plan?.addDay(restDay)
        presenter?.addNewDayToTabs(viewModel?.currentPlan?.value?.workout_plan?.workout_days?.last())
    }
   
    /**
     * Copies the current day, or day 0 when none is set, and adds a tab for the last day in the
     * list, which is treated as the copy.
     */
    fun copyCurrentDay() {
        val currentDay = viewModel?.planCurrentDay ?: 0
        viewModel?.currentPlan?.value?.workout_plan?.copyDay(currentDay)
        presenter?.addNewDayToTabs(viewModel?.currentPlan?.value?.workout_plan?.workout_days?.last())
    }

    /**
     * Asks for confirmation. The day is removed only from the Delete action.
     */
    fun deleteCurrentDay() {
        controller.context?.let { context ->
            Extensions.getActivity(context)?.let {
                it.showAlert(
                    "Are you sure?",
                    "Are you sure you want to delete this day?",
                    "Delete",
                    { _, _ ->
                        deleteCurrentDayCall()
                    },
                    null, null, "Cancel",
                    { dialog, _ -> dialog.dismiss() })
            }
        }
    }

    /**
     * Removes the circuit only from the model's workout list of the current day. Refreshing the
     * visible list is left to the caller.
     */
    fun deleteCircuitFromDay(position : Int) {
        val plan = controller.provider?.presenter?.getCurrentPlan()
        val day = viewModel?.planCurrentDay
        day?.let { plan?.workout_plan?.workout_days?.get(it)?.exercise_list?.workout?.removeAt(position) }
    }

    /**
     * Removes the same index from the plan's days and from the presenter's fragments. This keeps
     * the two lists aligned, and then the pager is rebuilt from them.
     */
    private fun deleteCurrentDayCall() {
        val currentDay = viewModel?.planCurrentDay
        currentDay?.let {
            viewModel?.currentPlan?.value?.workout_plan?.workout_days?.removeAt(it)
            presenter?.fragments?.removeAt(it)
            presenter?.initViewPager()
        }
    }

    /**
     * Sends the current day, or day 0, as a template. It takes its title from the day and its tags
     * and long description from the plan. Tags ["a","b"] become "a,b," and then "a,b".
     */
    fun saveDayAsTemplate() {
        val day = viewModel?.currentPlan?.value?.workout_plan?.workout_days?.get(viewModel?.planCurrentDay ?: 0)
        val stringBuilder = StringBuilder()
        viewModel?.currentPlan?.value?.workout_plan?.tags?.forEach { tag ->
            stringBuilder.append("$tag,")
        }
        if (stringBuilder.lastOrNull() == ',') {
            stringBuilder.deleteCharAt(stringBuilder.lastIndex)
        }
       val map = HashMap<String, RequestBody>()
        map.put("title", ApiClient.toRequestBody(day?.title))
        map.put("tags", ApiClient.toRequestBody(stringBuilder.toString()))
        map.put("is_template", ApiClient.toRequestBody("1"))
        map.put("long_desc", ApiClient.toRequestBody(viewModel?.currentPlan?.value?.workout_plan?.long_desc))

        map.put("workout", ApiClient.toRequestBody(day?.let{EditDetailedPlanHelper.getSaveTemplateMap(it).toString()}))


        val callback = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {

                // A response can arrive with success false. In that case the server's message is
                // shown in a titleless alert instead of the success alert.
                if (response?.success == true) {
                    controller.context?.let {
                        Extensions.getActivity(it)?.let {
                            it.showAlert(
                                "Success",
                                "The workout was created successfully",
                                "Ok",
                                { dialog, _ ->

                                    dialog.dismiss()
                                }
                            )

                        }
                    }

                } else {
                    controller.context?.let {
                        Extensions.getActivity(it)?.let {
                            it.showAlert(
                                null,
                                response?.message,
                                "Ok",
                                { dialog, _ ->

                                    dialog.dismiss()
                                }
                            )

                        }
                    }

                }

            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                controller.context?.let {
                    Extensions.getActivity(it)?.let{
                        Extensions.showFailureMessage(it, message)
                    }
                }

            }
        }
        ApiClient.saveWorkoutTemplate(map, callback)


    }

    /**
     * Opens the circuits list in template-import mode. checkBackstack reads the
     * RESULT_FROM_ADD_TEMPLATE key to apply a chosen template.
     */
    private fun navigateToImportTemplate() {
        val bundle = bundleOf(
            "importTemplate" to true
        )
        controller.context?.let {
            Extensions.getActivity(it)?.let {
                val navigationController = Extensions.topNavController(it)
                navigationController?.let {
                    Extensions.navigateTo(it, R.id.circuitsListFragment, bundle,true)
                }
            }
        }
    }

    /**
     * Passes each day's title and exercise count as a JSON list to the reorder screen. The order
     * in the list matches the current day order.
     */
    fun navigateToReorderDays() {
        val daysList = arrayListOf<ReorderDaysModel>()
        viewModel?.currentPlan?.value?.workout_plan?.workout_days?.forEach {
            daysList.add(
                ReorderDaysModel(
                    it?.title,
                    it?.noOfExercises
                )
            )
        }
        val bundle = bundleOf(
            "daysList" to Gson().toJson(daysList)
        )
        controller.context?.let {
            Extensions.getActivity(it)?.let {
                val navigationController = Extensions.topNavController(it)
                navigationController?.let {
                    Extensions.navigateTo(it, R.id.reorder_days_fragment, bundle,true)
                }
            }
        }
    }

    /**
     * The position indexes viewModel.attachments. The attachment is rebuilt with isMediaPath set,
     * so dellMedia sends the delete, and missing fields become empty strings. The item is removed
     * locally and the adapter refreshed only after the server reports success.
     */
    fun deleteDoc(position: Int) {
        val media = viewModel?.attachments?.get(position)
        dellMedia(
            viewModel?.currentPlan?.value?.workout_plan?.uuid ?: "",
            KIOAttachment(
                mediaPath = media?.file_url ?: "",
                mediaPathName = media?.file_name ?: "",
                mediaPathUUID = media?.uuid ?: "",
                isMediaPath = true
            ),
            { message ->
                if (message != null) {
                    controller.activity?.let { Extensions.showFailureMessage(it, message) }
                } else {
                    viewModel?.attachments?.removeAt(position)
                    (presenter?.attachmentsRecyclerView?.adapter as? DocumentsAttachmentAdapterNew)?.updateItems(
                        viewModel?.attachments
                    )
                }
        })
    }

    /**
     * Acts only on attachments already stored as server media. For any other attachment no request
     * is made, and the callback is never called.
     */
    private fun dellMedia(parentuuid: String?, media: KIOAttachment, callback: (String?) -> Unit?) {
        if (media.isMediaPath) {
            println("DEII_MEDIA "+media.mediaPath)

            ApiClient.dellMedia(media.mediaPathUUID, parentuuid, object : ApiHelper.ApiRequestCallback {
                override fun onResponse(response: ApiResponse?) {
                    callback(null)
                }

                override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                    callback(message)
                }
            })
        }
    }

    /**
     * Listener contract that receives the full current attachment list whenever it changes.
     */
    interface AttachmentChangedCallback {
        fun onAttachmentChanges(attachments : ArrayList<KIOAttachment>)
    }

   
    /**
     * Returns null when the plan or its day list is absent, rather than zero.
     */
    fun getTotalDays() : Int? {
        return viewModel?.currentPlan?.value?.workout_plan?.workout_days?.size
    }

}
