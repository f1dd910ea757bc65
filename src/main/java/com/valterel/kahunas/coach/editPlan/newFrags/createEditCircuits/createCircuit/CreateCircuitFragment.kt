/*
 * Hosts the screen for creating or editing a circuit. onViewCreated copies the launch arguments
 * into a CreateCircuitViewModel and then builds a CreateCircuitProvider. The callbacks installed
 * in onAttach act on the provider's multiSelectList, arrayList, presenter and exreciseAdapter.
 * They let an exercise bottom sheet or an instructions editor add exercises to a pending
 * multiSelectList, flush that list into arrayList, or replace one exercise in the adapter. Every
 * callback reaches the screen only through provider, so an event that arrives before onViewCreated
 * finds provider null and does nothing.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.createCircuit

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.exercises.ExercisesBottomSheet
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.EditDetailedPlanHelper
import com.valterel.kahunas.supportingFiles.Extensions.addFragmentOnAttachListenerWhileAlive
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditDetailedPlanExerciseListener
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditExerciseInstructionsFragment
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditInstructionsListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class CreateCircuitFragment : Fragment() {
    /**
     * Set in onViewCreated from a ViewModelProvider scoped to this fragment, and null before that.
     */
    var viewModel: CreateCircuitViewModel? = null
    /**
     * Stays null until the last step of onViewCreated; every callback below uses safe calls on it,
     * so earlier events are dropped silently.
     */
    var provider: CreateCircuitProvider? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs for each child fragment attached while this fragment is alive, and the type checks
        // below decide which listeners that child receives.
        addFragmentOnAttachListenerWhileAlive { _, fragment ->

            if (fragment is ExercisesBottomSheet) {
                fragment.addExerciseCallback = object : EditDetailedPlanExerciseListener {
                    override fun addSingleExercise(
                        exercise: KIOExercise?,
                        section: String?
                    ) {
                    }

                    // From the bottom sheet this only removes: the pending entry with the same
                    // uuid is dropped, and an exercise that is not pending changes nothing.
                    override fun addMultipleExercises(exercise: KIOExercise?) {
                        if (exercise != null) {
                            val selectedExercise = provider?.multiSelectList?.firstOrNull { it?.uuid == exercise.uuid }
                            if (selectedExercise != null) {
                                provider?.multiSelectList?.remove(selectedExercise)
                            }
                        }
                    }

                    // Flushes the pending selection: it is converted to WorkoutExercise items,
                    // appended to arrayList, shown if an adapter exists, and then cleared.
                    override fun addMultipleExercisesToDay() {
                        val parsedExercises =
                            EditDetailedPlanHelper.convertListToWorkoutExercisesList(provider?.multiSelectList)
                        provider?.arrayList?.addAll(parsedExercises)

                        // With no adapter on the presenter's recycler view, only a warning is
                        // logged, but the exercises have already been appended to arrayList.
                        if (provider?.presenter?.circuitRecyclerview?.adapter == null) {
                            Log.w(
                                "asdads",
                                "addMultipleExercisesToDay: Setting the adapter"
                            )
                        } else {
                            provider?.exreciseAdapter?.notifyDataSetChanged()
                        }
                        // Clearing comes after the conversion and append, so each pending exercise
                        // is added once per flush; if it came first, the flush would add nothing.
                        provider?.multiSelectList?.clear()
                    }
                }
            }

            if (fragment is EditExerciseInstructionsFragment) {
                fragment.setAddExerciseCallback(object : EditDetailedPlanExerciseListener {
                    override fun addSingleExercise(
                        exercise: KIOExercise?,
                        section: String?
                    ) {
                    }

                    // Unlike the bottom-sheet callback, this one appends without a uuid check, so
                    // the same exercise can be pending twice.
                    override fun addMultipleExercises(exercise: KIOExercise?) {
                        if (exercise != null) {
                            provider?.multiSelectList?.add(exercise)
                        }
                    }

                    // This is the same flush as in the bottom-sheet listener: convert, append to
                    // arrayList, refresh the adapter if one is attached, then clear.
                    override fun addMultipleExercisesToDay() {
                        val parsedExercises =
                            EditDetailedPlanHelper.convertListToWorkoutExercisesList(provider?.multiSelectList)
                        provider?.arrayList?.addAll(parsedExercises)

                        if (provider?.presenter?.circuitRecyclerview?.adapter == null) {
                            Log.w(
                                "asdads",
                                "addMultipleExercisesToDay: Setting the adapter"
                            )
                        } else {
                            provider?.exreciseAdapter?.notifyDataSetChanged()
                        }
                        provider?.multiSelectList?.clear()
                    }
                })
                fragment.setEditInstructonsCallback(object : EditInstructionsListener {
                    override fun onGotNewInstructions (
                        exercise: KIOExercise?,
                        section: String?,
                        mainPos: Int?,
                        internalPos: Int?
                    ) {
                        // The edited exercise is converted and handed to the adapter together with
                        // internalPos; a null exercise is passed on as null.
                        provider?.exreciseAdapter?.updateExerciseSimple(exercise?.exerciseToWorkoutExercise(), internalPos)
                    }

                })
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_circuit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(CreateCircuitViewModel::class.java)
        // Bundle.getBoolean returns false when isEditRequest is missing.
        arguments?.let { viewModel?.setEditRequest(it.getBoolean("isEditRequest")) }
        arguments?.let { bundle ->
            bundle.getString("circuituuid")?.let{circuitUUID ->
                viewModel?.setCircuitUUID(circuitUUID)
            }
        }

        arguments?.let { bundle ->
            bundle.getString("circuit")?.let { stringCircuits ->
                val listType: Type = object : TypeToken<ArrayList<WorkoutExercise?>?>() {}.type
                // The circuit argument is a JSON array of WorkoutExercise, and its presence alone
                // switches the view model into edit-instructions mode; malformed JSON makes Gson
                // throw JsonSyntaxException here.
                val exercises: ArrayList<WorkoutExercise>? = Gson().fromJson(stringCircuits, listType)
                viewModel?.setEditInstructionsRequest(true)
                viewModel?.setExerciseList(exercises)
            }
        }
        arguments?.let {
            // Bundle.getInt returns 0 when circuitPos is absent, so any fragment with arguments
            // gets position 0 unless one is given.
            viewModel?.setEditInstructionsPosition(it.getInt("circuitPos"))
        }

        // Built last, after the view exists and after the view model already holds every argument
        // value it receives.
        provider = CreateCircuitProvider(this, viewModel)
    }

}
