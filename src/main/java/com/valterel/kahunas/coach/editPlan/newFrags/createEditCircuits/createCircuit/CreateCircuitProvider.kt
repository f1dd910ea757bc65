/*
 * The provider owns the create-circuit screen's behaviour. On construction it prepares the view
 * model's working exercise list, wires the buttons, loads coach tags once into LiveData and, when
 * editing a library circuit not yet loaded, fetches it to fill the form. Three modes come from the
 * view model: instructions-only hides every field but the exercises and returns them through the
 * previous back stack entry's SavedStateHandle, while edit and create build the same map of
 * request-body parts and differ only in the endpoint called.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.createCircuit

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.MultiAutoCompleteTextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.valterel.kahunas.BaseActivity
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanNewProvider
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.Extensions.navigateTo
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.Extensions.showFailureMessage
import com.valterel.kahunas.supportingFiles.Extensions.topNavController
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiClient.toRequestBody
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.EditCircuit
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew
import com.valterel.kahunas.workout.newFrags.adapter.TagsAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import okhttp3.RequestBody

/**
 * Creates or edits a circuit of the library (title, tags, rounds, rest between rounds, notes and
 * exercises; saved with createCircuit / updateCircuit), or edits the exercises of a circuit inside
 * a workout day and hands them back to the plan editor under "editCircuitInstructions".
 */
class CreateCircuitProvider(var controller: CreateCircuitFragment, var viewModel: CreateCircuitViewModel?) {

    /**
     * Created first; every later step reaches the views through it.
     */
    var presenter: CreateCircuitPresenter? = CreateCircuitPresenter(controller)
    /**
     * Refers to the view model's list when there is one, so selections outlive the provider;
     * otherwise a fresh list local to this provider.
     */
    val multiSelectList: ArrayList<KIOExercise> = viewModel?.multiSelectList ?: arrayListOf()
    var arrayList: ArrayList<WorkoutExercise>? = null
    var exreciseAdapter: ExerciseAdapterNew? = null
    private val tagsAdapter = TagsAdapter(true, true)

    init {
        // Copies exerciseList only the first time, so after recreation the working list with
        // unsaved edits is kept and exerciseList itself stays unchanged.
        if (viewModel?.exercises == null) viewModel?.exercises = ArrayList(viewModel?.exerciseList ?: arrayListOf())
        arrayList = viewModel?.exercises
        initTargets()
        initTags()
        initRecyclerViews()
        // Instructions mode hides title, tags, rounds, rest and notes, leaving only the exercise
        // list and its buttons.
        if (viewModel?.editInstructionsRequest == true) {
            listOf(presenter?.circuitTitleField, presenter?.circuitTagsField, presenter?.tagsTitle, presenter?.circuitTagsRecyclerView,
                presenter?.circuitNoOfRoundsField, presenter?.circuitMinsField, presenter?.circuitSecsField,
                presenter?.circuitInstrcutionsField).forEach { it?.visibility = View.GONE }
        } else if (viewModel?.editRequest == true && viewModel?.currentCircuit == null) {
            // Loads only while no circuit is cached in the view model, so a recreated screen does
            // not ask the server again.
            loadCircuit()
        }
    }

    private fun initTargets() {
        presenter?.headerTitle?.text = if (viewModel?.editRequest == true || viewModel?.editInstructionsRequest == true) "Edit Circuit" else "Create Circuit"
        presenter?.headerBackButton?.setOnClickListener {
            (controller.context?.getActivity() as? BaseActivity)?.backAction()
        }
        presenter?.circuitAddExerciseBtn?.setOnClickListener {
            // The picker finds these flags by exact key, so a key renamed here alone would be
            // ignored.
            val args = bundleOf(
                "addtolist" to true,
                "multiselect" to true,
                "disabelitemclick" to true,
                "requestfromaddexercise" to true,
                "requestcreatecircuit" to true,
                "showdropdown" to true
            )
            controller.context?.getActivity()?.topNavController()?.navigateTo(R.id.exerciseBottomSheetFragment, args, true)
        }
        presenter?.circuitSaveBtn?.setOnClickListener {
            // In instructions mode save returns the edited exercises instead of calling the API.
            if (viewModel?.editInstructionsRequest == true) returnCircuitInstructions() else saveCircuit()
        }
    }

    private fun initRecyclerViews() {
        val adapter = ExerciseAdapterNew(null, null, arrayList, KIOExerciseType.WARMUP.value, null, null, false, true, false, false)
        // Deletes go through the adapter by the position inside the list; a null position is
        // ignored.
        adapter.exerciseDeteleRequest = { _, _, internalPos -> internalPos?.let { adapter.removeExerciseSimple(it) } }
        adapter.exerciseEditRequest = { ex, mainPos, internalPos -> navigateToEditExercise(ex, mainPos, internalPos) }
        presenter?.circuitRecyclerview?.layoutManager = LinearLayoutManager(controller.context)
        presenter?.circuitRecyclerview?.adapter = adapter
        exreciseAdapter = adapter

        tagsAdapter.callback = object : TagsAdapter.TagAdapterCallback {
            override fun onDeleteTag(position: Int?) {
                // The tag is removed from viewModel.tags and the adapter at the same position,
                // keeping both lists aligned; a null position leaves viewModel.tags unchanged.
                position?.let { viewModel?.tags?.removeAt(it) }
                tagsAdapter.removeItem(position)
            }
        }
        presenter?.circuitTagsRecyclerView?.layoutManager = FlexboxLayoutManager(controller.context, FlexDirection.ROW, FlexWrap.WRAP)
        presenter?.circuitTagsRecyclerView?.adapter = tagsAdapter
        tagsAdapter.updateItems(viewModel?.tags)
    }

    private fun navigateToEditExercise(ex: WorkoutExercise?, mainPos: Int?, internalPos: Int?) {
        val bundle = Bundle().apply {
            putString("selectedExercise", Gson().toJson(ex?.convertToKIOExercise()))
            putBoolean("directEditCall", true)
            // A null position is sent as -1, since a Bundle int cannot be null.
            putInt("mainPos", mainPos ?: -1)
            putInt("internalPos", internalPos ?: -1)
        }
        controller.context?.getActivity()?.topNavController()?.navigateTo(R.id.editExerciseInstructionsFragment, bundle, popTop = true)
    }

    private fun initTags() {
        // Fills the autocomplete with the tag names and a comma tokenizer so several tags can be
        // typed; LiveData also delivers a value already set as soon as the observer is added.
        viewModel?.tagsCouch?.observe(controller.viewLifecycleOwner) { couch ->
            val tags = couch?.tags ?: return@observe
            presenter?.circuitTagsField?.setAdapter(ArrayAdapter(controller.requireContext(), R.layout.item_spinner_exercise_coach, tags))
            presenter?.circuitTagsField?.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
        }
        // Tags are requested only while the view model has none, so one fetch serves the view
        // model's lifetime.
        if (viewModel?.tagsCouch?.value != null) return
        ApiClient.getTags(1, 100, null, object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // An empty JSON array becomes an empty TagsCouch, since Gson cannot parse an array
                // into this object type.
                viewModel?.tagsCouch?.value = if (response?.data?.toString() != "[]")
                    Gson().fromJson(response?.data, TagsCouch::class.java) else TagsCouch()
            }

            // A failure is ignored: the field gets no suggestions and, with the value still null,
            // the next construction fetches again.
            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {}
        })
    }

    private fun loadCircuit() {
        ApiClient.getCircuit(viewModel?.circuitUUID, object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // A null data or a response without a circuit returns early, leaving the form
                // unchanged.
                val circuit = Gson().fromJson(response?.data, EditCircuit::class.java)?.circuit ?: return
                viewModel?.currentCircuit = circuit
                presenter?.circuitTitleField?.setText(circuit.title)
                presenter?.circuitNoOfRoundsField?.setText(circuit.rounds)
                // rest_period is whole seconds split into minutes and remainder: 95 gives 1 and
                // 35.
                circuit.rest_period?.let {
                    presenter?.circuitMinsField?.setText((it / 60).toString())
                    presenter?.circuitSecsField?.setText((it % 60).toString())
                }
                presenter?.circuitInstrcutionsField?.setText(circuit.notes)
                // Server tags replace any local ones before the adapter is refreshed.
                viewModel?.tags?.clear()
                circuit.tags_str?.let { viewModel?.tags?.addAll(it) }
                tagsAdapter.updateItems(viewModel?.tags)
                // Refilled in place, so viewModel.exercises, which is this same list, holds the
                // loaded exercises too.
                arrayList?.clear()
                circuit.exercises?.forEach { arrayList?.add(it.exerciseToWorkoutExercise()) }
                exreciseAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                controller.context?.getActivity()?.showFailureMessage(message)
            }
        })
    }

    /** The circuit of a workout day goes back to the plan editor with its position in the day. */
    private fun returnCircuitInstructions() {
        val result = bundleOf(
            EditDetailedPlanNewProvider.RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS_VALUES to Gson().toJson(arrayList),
            EditDetailedPlanNewProvider.RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS_POSITION to viewModel?.editInstructionsPosition
        )
        // The result is set on the previous entry before popping, so the plan editor finds it on
        // return; with no previous entry nothing is delivered, but the pop still happens.
        controller.findNavController().previousBackStackEntry?.savedStateHandle
            ?.set(EditDetailedPlanNewProvider.RESULT_FROM_EDIT_CIRCUIT_INSTRUCTIONS, result)
        controller.findNavController().popBackStack()
    }

    private fun saveCircuit() {
        val title = presenter?.circuitTitleField?.text?.toString()
        // The title is the only field checked; an empty one stops the save with a message.
        if (title.isNullOrEmpty()) {
            controller.context?.getActivity()?.showFailureMessage("Title is required")
            return
        }
        val typed = Extensions.getCreateTagsStr(presenter?.circuitTagsField?.text?.toString()?.trim() ?: "")
        // Chips come first, then the typed pieces; blank pieces are dropped and duplicates kept,
        // so chips [x] plus typed text that becomes "y,,x" gives x, y, x.
        val tags = ((viewModel?.tags ?: arrayListOf()) + typed.split(",")).filter { it.isNotBlank() }
        val mins = presenter?.circuitMinsField?.text?.toString()?.toIntOrNull() ?: 0
        val secs = presenter?.circuitSecsField?.text?.toString()?.toIntOrNull() ?: 0

        val body = HashMap<String, RequestBody>()
        body["title"] = title.toRequestBody()
        body["tags"] = tags.joinToString(",").toRequestBody()
        body["rounds"] = presenter?.circuitNoOfRoundsField?.text?.toString().toRequestBody()
        // Sent in seconds: 2 minutes and 15 seconds give 135, and empty or unparsable fields count
        // as 0.
        body["rest_period"] = (mins * 60 + secs).toString().toRequestBody()
        body["notes"] = presenter?.circuitInstrcutionsField?.text?.toString().toRequestBody()
        // Exercises go as one JSON array part; a null list is sent as an empty array.
        body["exercises"] = Gson().toJson(arrayList ?: arrayListOf<WorkoutExercise>()).toRequestBody()

        val callback = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // On success the server's message is shown, and only its Ok button leaves the
                // screen, popping the top navigation stack.
                controller.context?.getActivity()?.showAlert(null, response?.message, "Ok", { dialog, _ ->
                    controller.context?.getActivity()?.topNavController()?.popBackStack()
                    dialog.dismiss()
                })
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                // A failure keeps the form filled so the user can retry.
                controller.context?.getActivity()?.showFailureMessage(message)
            }
        }
        if (viewModel?.editRequest == true) {
            ApiClient.updateCircuit(viewModel?.circuitUUID ?: "", body, callback)
        } else {
            ApiClient.createCircuit(body, callback)
        }
    }
}
