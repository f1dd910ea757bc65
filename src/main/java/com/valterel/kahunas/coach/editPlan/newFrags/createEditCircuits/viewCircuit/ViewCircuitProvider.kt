/*
 * Shows one circuit read-only: construction builds a ViewCircuitPresenter over the fragment,
 * attaches click handlers, then fetches the circuit by viewModel.circuitUUID through ApiClient.
 * The response is parsed with Gson into EditCircuit, its circuit is stored on the view model, and
 * populateFields reveals only the sections whose data is present. Tags feed a wrapping
 * TagsAdapter, and exercises are converted to WorkoutExercise rows for ExerciseAdapterNew. The
 * edit button opens the circuit editor with the loaded circuit's uuid. The presenter must exist
 * before initTargets and loadData touch its views.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.viewCircuit

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.EditCircuit
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew
import com.valterel.kahunas.workout.newFrags.adapter.TagsAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import java.util.ArrayList

/**
 * With a null viewModel every viewModel access below yields null, so nothing from the response is
 * stored or shown.
 */
class ViewCircuitProvider(var controller: ViewCircuitFragment, var viewModel: ViewCircuitViewModel?) {

    var presenter : ViewCircuitPresenter? = null
    var exreciseAdapter: ExerciseAdapterNew? = null

    /**
     * The presenter is built first because every later step reads views through it, and handlers
     * are attached before the request so they exist when data arrives.
     */
    init {
        presenter = ViewCircuitPresenter(controller)
        initTargets()
        loadData()
    }

    private fun initTargets()
    {
        presenter?.headerBackBtn?.setOnClickListener {
            // If the fragment has no context, as when it is detached, the click returns early
            // without popping the back stack.
            Extensions.getActivity(controller.context ?: return@setOnClickListener)?.let {
                Extensions.topNavController(it)?.popBackStack()
            }
        }
        presenter?.headerEditButton?.setOnClickListener {
            // The uuid is read at click time from the loaded circuit, not from
            // viewModel.circuitUUID, so it is null until a response has been stored.
            navigateToEditCircuit(viewModel?.currentCircuit?.uuid)
        }

        // The toggle keys on the text view's current state, and the arrow shows the new state:
        // down after collapsing, up after expanding.
        presenter?.instructionsButton?.setOnClickListener { notesButton ->

            if (presenter?.instructionsTextView?.isExpanded == true)
            {
                presenter?.instructionsTextView?.collapse()
                presenter?.instructionsButton?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        notesButton.context.resources,
                        R.drawable.ic_arrow_down,
                        notesButton.context.theme
                    )
                )
            }
            else
            {
                presenter?.instructionsTextView?.expand()
                presenter?.instructionsButton?.setImageDrawable(ResourcesCompat.getDrawable(notesButton.context.resources,
                    R.drawable.ic_arrow_up,notesButton.context.theme))
            }
        }
    }

    private fun loadData()
    {
        ApiClient.getCircuit(
            viewModel?.circuitUUID,
            object : ApiHelper.ApiRequestCallback {
                override fun onResponse(response: ApiResponse?) {
                    // The safe calls accept a null parse result; populateFields still runs then,
                    // setting the title to null and showing the edit button.
                    var circuitObject = Gson().fromJson(
                        response?.data,
                        EditCircuit::class.java
                    )
                    viewModel?.currentCircuit = circuitObject?.circuit
                    Extensions.logLargeString(response.toString(), response.toString())
                   populateFields()
                }

                override fun onFailure(
                    code: Int?,
                    message: String?,
                    response: ApiResponse?
                ) {
                    // The failure message is shown only while the fragment still has a context.
                    Extensions.getActivity(controller.context ?: return)?.let { activity ->
                        Extensions.showFailureMessage(activity as Activity, message)
                    }

                }
            }
        )
    }

    private fun populateFields() {

        presenter?.headerTitle?.text = viewModel?.currentCircuit?.title
        presenter?.headerEditButton?.visibility = View.VISIBLE

        // Sections are only ever switched to VISIBLE, never back, so a field with no data keeps
        // the layout's default visibility.
        if (!viewModel?.currentCircuit?.notes.isNullOrEmpty())
        {
            presenter?.instructionsContainer?.visibility = View.VISIBLE
            presenter?.instructionsTextView?.text =
                viewModel?.currentCircuit?.notes
            // Hide the expand button once laid out if the notes fit without ellipsis
            presenter?.instructionsTextView?.post {
                if (!Extensions.hasEllipsis(presenter?.instructionsTextView)) {
                    presenter?.instructionsButton?.visibility =
                        View.GONE
                }
            }
        }

        if (!viewModel?.currentCircuit?.rounds.isNullOrEmpty())
        {
            presenter?.roundsTextView?.visibility = View.VISIBLE
            presenter?.roundsTextView?.text =  "Rounds: ${viewModel?.currentCircuit?.rounds}"
        }

        // Unlike the other sections, only null hides the rest text; any non-null value is
        // formatted by convertRestTime and shown.
        viewModel?.currentCircuit?.rest_period?.let { restPeriod ->
            presenter?.restTextView?.visibility = View.VISIBLE
            presenter?.restTextView?.text =  "Rest Between Rounds: ${
                Extensions.convertRestTime(
                    restPeriod)}"
        }

        if (!viewModel?.currentCircuit?.tags_str.isNullOrEmpty())
        {
            presenter?.tagsCotainer?.visibility = View.VISIBLE
            initTagsRecyclerview()
        }

        if (!viewModel?.currentCircuit?.exercises.isNullOrEmpty())
        {
            presenter?.circuitTitle?.visibility = View.VISIBLE
            initExercisesAdapter()
        }
    }

    private fun initExercisesAdapter() {


        // A new adapter is built from a fresh conversion of the circuit's exercises, using the
        // WARMUP type value and all four flags false.
        exreciseAdapter = ExerciseAdapterNew(
            null,
            null,
            getCircuitExercises(),
            KIOExerciseType.WARMUP.value,
            null,
            null,
            false,
            false,
            false,
            false,
        )
        presenter?.circuitRecyclerView?.apply {

            // If the RecyclerView has no layout manager yet, the safe call skips the prefetch
            // setting.
            layoutManager?.isItemPrefetchEnabled = true
            adapter = exreciseAdapter
        }
    }

    /**
     * Null entries, and exercises whose conversion returns null, are dropped, so a circuit of five
     * exercises with one null entry gives four rows; with no circuit or no exercises the result is
     * an empty list.
     */
    private fun getCircuitExercises() : ArrayList<WorkoutExercise>{
        val workoutExercises = ArrayList<WorkoutExercise>()
        viewModel?.currentCircuit?.let { circuit ->
            circuit.exercises?.let {  exercises ->

                for ( exercise in exercises)
                {
                    if (exercise != null)
                    {
                        exercise.exerciseToWorkoutExercise()?.let { it1-> workoutExercises.add(it1) }

                    }
                }
            }
        }
        return workoutExercises
    }

    private fun initTagsRecyclerview() {
        val tagsAdapter = TagsAdapter(
            false,
            true
        )

        presenter?.tagsRecyclerView?.apply {

            // Row direction with wrapping lays tags out left to right and moves them to a new line
            // when a row fills.
            layoutManager = FlexboxLayoutManager(context,FlexDirection.ROW,FlexWrap.WRAP)
            adapter = tagsAdapter

        }
        (presenter?.tagsRecyclerView?.adapter as TagsAdapter).updateItems(
            viewModel?.currentCircuit?.tags_str as? ArrayList<String>
        )

    }

    /**
     * Builds a bundle with isEditRequest true and the uuid under circuituuid, then navigates the
     * top nav controller to the circuit editor; a null context aborts before navigation.
     */
    private fun navigateToEditCircuit(uuid: String?) {
        val bundle = Bundle()
        bundle.putBoolean("isEditRequest",true)
        bundle.putString("circuituuid",uuid)
        Extensions.getActivity(controller.context ?: return)?.let { act ->
            Extensions.topNavController(act)?.let {
                Extensions.navigateTo(
                    it,
                    R.id.create_new_circuit_fragmnet,
                    bundle,
                    true
                )
            }
        }
    }
}
