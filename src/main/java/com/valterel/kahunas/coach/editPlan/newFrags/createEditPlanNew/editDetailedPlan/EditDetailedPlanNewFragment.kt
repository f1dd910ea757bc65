/*
 * Hosts the detailed plan editor and connects its child screens back to the plan being edited.
 * onViewCreated loads the plan, user and flags into the fragment-scoped
 * EditDetailedPlanNewViewModel, from saved state or from arguments. It then builds
 * EditDetailedPlanNewProvider over that view model, and onSaveInstanceState writes back what a
 * re-created process needs to reload. As each child fragment attaches, onAttach matches it by type
 * and hands it one of the nested callback classes. Those callbacks edit the view model's
 * currentPlan, the provider's multiSelectList or the presenter's day pages, or relay events to
 * EditExerciseInstructionsFragment instances. The callbacks reach viewModel and provider through
 * the fragment, so their ?. chains find null until onViewCreated has set both.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.exercises.ExercisesBottomSheet
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays.ReorderDaysFragment
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays.ReorderDaysProvider
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.workoutDay.EditWorkoutDayFragmentNew
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.addFragmentOnAttachListenerWhileAlive
import com.valterel.kahunas.supportingFiles.clientFragment.FragmentDragCallback
import com.valterel.kahunas.supportingFiles.model.ExerciseCircuit
import com.valterel.kahunas.supportingFiles.model.KIOUser
import com.valterel.kahunas.supportingFiles.newModels.CircuitDetail
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutPlanNew
import com.valterel.kahunas.supportingFiles.newModels.WorkoutCircuit
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlan
import com.valterel.kahunas.supportingFiles.newModels.WorkoutSubExercise
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditCircuitInstructionsCallback
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditDetailedPlanExerciseListener
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditExerciseInstructionsFragment
import com.valterel.kahunas.workout.newFrags.exerciseActions.editExerciseInstructions.EditInstructionsListener
import com.valterel.kahunas.workout.newFrags.exerciseActions.reorderExercises.ReorderExercisesFragmentNew
import com.google.gson.Gson

class EditDetailedPlanNewFragment : Fragment() {

    /**
     * Set in onViewCreated and scoped to this fragment, so it outlives view re-creation on a
     * configuration change and keeps the plan being edited.
     */
    var viewModel : EditDetailedPlanNewViewModel? = null
    var provider : EditDetailedPlanNewProvider? = null
    /**
     * Copy of childFragmentManager taken in onViewCreated; ExercisesAddCallback relays nothing
     * while it is still null.
     */
    var childFragManager : FragmentManager? = null

    /**
     * Relays list events from ExercisesBottomSheet to every EditExerciseInstructionsFragment found
     * in the child manager's tagsFragmentsMap, and trims or commits the superset selection in
     * provider.multiSelectList.
     */
    class ExercisesAddCallback(val fragment: EditDetailedPlanNewFragment) : EditDetailedPlanExerciseListener {
        override fun exercisesAdded(weekIndex: Int, dayIndex: Int, exerciseCircuit: ExerciseCircuit?) {
            val fm = fragment.childFragManager
            // A null manager or map gives an empty list, so the loop runs zero times instead of
            // failing.
            for(childFragment in fm?.tagsFragmentsMap?.values ?: listOf<Fragment>()){
                if(childFragment is EditExerciseInstructionsFragment){
                    childFragment.exercisesAdded(weekIndex, dayIndex, exerciseCircuit)
                }
            }
        }

        override fun exercisesCleared() {
            val fm = fragment.childFragManager
            for(childFragment in fm?.tagsFragmentsMap?.values ?: listOf<Fragment>()){
                if(childFragment is EditExerciseInstructionsFragment){
                    childFragment.exercisesCleared()
                }
            }
            Log.d("FK", "Cleared")
        }

        override fun weekCycleAdded(
            exerciseCircuit: WorkoutCircuit?,
            weekIndex: Int,
            sType: String?
        ) {
            val fm = fragment.childFragManager
            for(childFragment in fm?.tagsFragmentsMap?.values ?: listOf<Fragment>()){
                if(childFragment is EditExerciseInstructionsFragment){
                    childFragment.weekCycleAdded(exerciseCircuit, weekIndex, sType)
                }
            }
        }

        // An exercise unticked in the sheet leaves the superset being built.
        override fun addMultipleExercises(exercise: KIOExercise?) {
            // removeAll matches by uuid, so every entry with that uuid leaves the list, duplicates
            // included.
            exercise?.let { ex -> fragment.provider?.multiSelectList?.removeAll { it.uuid == ex.uuid } }
        }

        override fun addMultipleExercisesToDay() {
            fragment.provider?.let {
                // The selection is copied into a new ArrayList before clear(), so the superset
                // handed to addSuperSetToDay keeps its exercises.
                it.addSuperSetToDay(ArrayList(it.multiSelectList))
                it.multiSelectList.clear()
            }
        }
    }

    /**
     * Serves EditExerciseInstructionsFragment. List events go out as fragment results on
     * childFragmentManager under the CLEAR or LIST key, and single or multi adds go to the
     * provider.
     */
    class InstructionsAddExerciseCallback(val fragment: EditDetailedPlanNewFragment) : EditDetailedPlanExerciseListener {
        override fun clearExercises() {
            val bundle = Bundle()
            val fm = fragment.childFragmentManager
            fm.setFragmentResult(com.valterel.kahunas.supportingFiles.Context.CLEAR, bundle)
        }

        override fun exercisesAdded(
            weekIndex: Int,
            dayIndex: Int,
            exerciseCircuit: ExerciseCircuit?
        ) {
            val bundle = Bundle()
            // The circuit travels as JSON text made by gsonWithNumberPolicy under key json, next
            // to the week and dayIndex ints.
            bundle.putString("json", Extensions.gsonWithNumberPolicy.toJson(exerciseCircuit, ExerciseCircuit::class.java))
            bundle.putInt("week", weekIndex)
            bundle.putInt("dayIndex", dayIndex)
            val fm = fragment.childFragmentManager
            fm.setFragmentResult(com.valterel.kahunas.supportingFiles.Context.LIST, bundle)
        }

        override fun addSingleExercise(exercise: KIOExercise?, section: String?) {
            fragment.provider?.addSingleExerciseToDay(exercise, section)
        }

        // An exercise given its instructions joins the superset being built.
        override fun addMultipleExercises(exercise: KIOExercise?) {
            // Pairs with ExercisesAddCallback: its addMultipleExercises removes by uuid, and its
            // addMultipleExercisesToDay turns this list into one superset.
            exercise?.let { fragment.provider?.multiSelectList?.add(it) }
        }
    }

    /**
     * Writes circuit edits into the plan tree held by the view model and into the visible day
     * page.
     */
    class EditCircuitInstructionsCallbackImpl(val fragment: EditDetailedPlanNewFragment) : EditCircuitInstructionsCallback {
        override fun instructionsChanged(
            workoutCircuit: WorkoutCircuit?,
            plannedExerciseId: Int
        ) {
            val day = fragment.viewModel?.planCurrentDay
            val week = fragment.viewModel?.planCurrentWeek
            if(workoutCircuit != null && workoutCircuit.circuit_exercises != null){
                // Path: workout_days is indexed by planCurrentDay, then training_days by
                // planCurrentWeek. A null day or week throws at the !!.
                val dayList = (((fragment.viewModel?.currentPlan?.value?.workout_plan?.workout_days!![day!!]).training_days)[week!!]).exercise_groups
                // Linear scan by group id. The break leaves i at the first group whose id equals
                // plannedExerciseId; for example, ids [4, 9, 12] with id 9 give i = 1.
                var i = -1
                for(item in dayList){
                    i++
                    if(item.id == plannedExerciseId){
                        break
                    }
                }
                ((fragment.viewModel?.currentPlan?.value?.workout_plan?.workout_days!![day]).training_days
                    ?.get(week)?.exercise_groups?.get(i) as WorkoutCircuit)!!.circuit_exercises = workoutCircuit?.circuit_exercises
            }
        }

        // The edited title, notes, rounds and rest go to every exercise of the circuit at mainPos.
        override fun onGotNewCircuitInstructions(details: CircuitDetail?, mainPos: Int?) {
            // The page is the presenter fragment at planCurrentDay, or page 0 when no day is set.
            // An index out of range gives null, and then nothing below changes.
            val page = fragment.provider?.presenter?.fragments?.getOrNull(fragment.viewModel?.planCurrentDay ?: 0)
            // For example, mainPos 2 picks workout[2].list. A null mainPos leaves circuit null, so
            // updateCircuitInstructions receives null for both arguments.
            val circuit = mainPos?.let { page?.viewModel?.currentWorkoutDay?.exercise_list?.workout?.getOrNull(it)?.list }
            // Every exercise of the circuit is given the same details object.
            circuit?.forEach { it.circuit_detail = details }
            page?.updateCircuitInstructions(mainPos, circuit)
        }
    }

    /**
     * Applies instruction edits from EditExerciseInstructionsFragment to the plan tree, or hands
     * new instructions to the current day page.
     */
    class EditInstructionsCallbackImpl(val fragment: EditDetailedPlanNewFragment): EditInstructionsListener {
        override fun insrtuctionsChanged(singleExercise : WorkoutSubExercise?, circuit: WorkoutCircuit?, plannedExerciseId: Int) {
            val day = fragment.viewModel?.planCurrentDay
            val week = fragment.viewModel?.planCurrentWeek
            // A non-null singleExercise wins, and the circuit argument is then ignored.
            if(singleExercise != null){
                // Same day and week path and id scan as in
                // EditCircuitInstructionsCallbackImpl.instructionsChanged. The group found must be
                // a WorkoutSubExercise, or the cast throws.
                val dayList = (((fragment.viewModel?.currentPlan?.value?.workout_plan?.workout_days!![day!!]).training_days)[week!!]).exercise_groups
                var i = -1
                for(item in dayList){
                    i++
                    if(item.id == plannedExerciseId){
                        break
                    }
                }
                (((fragment.viewModel?.currentPlan?.value?.workout_plan?.workout_days!![day]).training_days
                    ?.get(week)?.exercise_groups?.get(i) as WorkoutSubExercise)!!.exercise_instructions) = singleExercise.exercise_instructions
            }else {
                if(circuit != null && circuit.circuit_exercises != null){
                    // Circuit instructions are written only when the group whose id is
                    // plannedExerciseId is a circuit.
                    if((((fragment.viewModel?.currentPlan?.value?.workout_plan?.workout_days!![day!!]).training_days
                            ?.get(week!!)?.exercise_groups?.firstOrNull { it.id == plannedExerciseId }) is WorkoutCircuit)){
                        // Only the instructions text is copied, and it lands only if the stored
                        // circuit already has an exercise_instructions object. circuit_exercises
                        // is replaced outright.
                        val dayList = (((fragment.viewModel?.currentPlan?.value?.workout_plan?.workout_days!![day]).training_days)[week]).exercise_groups
                        var i = -1
                        for(item in dayList){
                            i++
                            if(item.id == plannedExerciseId){
                                break
                            }
                        }
                        (((fragment.viewModel?.currentPlan?.value?.workout_plan?.workout_days!![day]).training_days
                            ?.get(week)?.exercise_groups?.get(i) as WorkoutCircuit)!!.exercise_instructions)?.instructions =  circuit.exercise_instructions?.instructions
                        (((fragment.viewModel?.currentPlan?.value?.workout_plan?.workout_days!![day]).training_days
                            ?.get(week)?.exercise_groups?.get(i) as WorkoutCircuit)!!.circuit_exercises) = circuit?.circuit_exercises
                    }
                }
            }
        }

        /**
         * Forwarded to the page for planCurrentDay, or page 0 when unset. addNewInstructions takes
         * section last, after the two positions.
         */
        override fun onGotNewInstructions(exercise: KIOExercise?, section: String?, mainPos: Int?, internalPos: Int?) {
            fragment.provider?.presenter?.fragments?.getOrNull(fragment.viewModel?.planCurrentDay ?: 0)
                ?.addNewInstructions(exercise, mainPos, internalPos, section)
        }
    }

    /**
     * Applies a drag in the day list to the plan's workout_days and to the day pages; the tabs and
     * pages are rebuilt when the sheet closes.
     */
    class ReorderDayCallbackImpl(val fragment: EditDetailedPlanNewFragment) : ReorderDaysProvider.ReorderDayCallback {
        /**
         * removeAt followed by add moves one entry: days [A,B,C,D] with fromPos 0 and toPos 2
         * become [B,C,D], then [B,C,A,D]. The same move on presenter.fragments keeps page i paired
         * with day i.
         */
        override fun onDayMoved(fromPos: Int, toPos: Int) {
            fragment.viewModel?.currentPlan?.value?.workout_plan?.workout_days?.let { it.add(toPos, it.removeAt(fromPos)) }
            fragment.provider?.presenter?.fragments?.let { it.add(toPos, it.removeAt(fromPos)) }
        }

        override fun onArrangementDone() {
            fragment.provider?.presenter?.initViewPager()
        }
    }

    /**
     * The listener matches each attaching fragment by type and gives it callbacks bound to this
     * fragment; types not listed here get nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        addFragmentOnAttachListenerWhileAlive { fm, fragment ->
            if(fragment is ReorderExercisesFragmentNew) {
                fragment.setFragmentDragCallback(object : FragmentDragCallback {
                    override fun onGotDragData(currentDay: String?) {
                        // The dragged day arrives as JSON and is parsed into a new WorkoutDay
                        // object, which replaces both the plan's day and its page.
                        currentDay?.let {
                            val day = Extensions.gsonWithNumberPolicy.fromJson(
                                it,
                                WorkoutDay::class.java
                            )
                            // Nothing is updated until a day is selected
                            viewModel?.planCurrentDay?.let { dayIndex ->
                                viewModel?.currentPlan?.value?.workout_plan?.workout_days?.set(dayIndex, day)
                                provider?.presenter?.fragments
                                    ?.set(viewModel?.planCurrentDay!!, EditWorkoutDayFragmentNew(day))
                                provider?.presenter?.initViewPager()
                                // setCurrentItem is posted, so the jump to the edited day runs
                                // after the current main-thread work, including the rebuild, has
                                // finished.
                                provider?.presenter?.viewPager?.post {
                                    provider?.presenter?.viewPager?.setCurrentItem(
                                        dayIndex,
                                        true
                                    )
                                }
                            }
                        }
                    }

                })
            }
            if (fragment is ExercisesBottomSheet) {
                fragment.addExerciseCallback =
                    EditDetailedPlanNewFragment.ExercisesAddCallback(
                        this
                    )
            }
            // All three callbacks are set on the same instance, each wrapping this fragment.
            if (fragment is EditExerciseInstructionsFragment){
                fragment.setAddExerciseCallback(InstructionsAddExerciseCallback(this))
                fragment.setEditInstructonsCallback(
                    EditInstructionsCallbackImpl(
                        this
                    )
                )
                fragment.setEditCircuitInstructonsCallback(
                    EditCircuitInstructionsCallbackImpl(
                        this
                    )
                )
            }
            if(fragment is ReorderDaysFragment){
                fragment.reorderCallback = ReorderDayCallbackImpl(this)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_detailed_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) returns the same instance after a configuration change, so the
        // check below skips reloading a plan already held.
        viewModel =
            ViewModelProvider(this).get(EditDetailedPlanNewViewModel::class.java)
        childFragManager = childFragmentManager

        if (viewModel?.currentPlan?.value == null) {
            // A re-created process finds the arguments emptied below and reads the saved ones.
            val arguments = savedInstanceState ?: arguments
            viewModel?.currentPlanUUID =  arguments?.getString("planuuid")
            // onSaveInstanceState writes no plan key, so after a restore currentPlan stays null
            // here and only planuuid and the getPlan flag remain.
            viewModel?.currentPlan?.value = Gson().fromJson(arguments?.getString("plan"), KIOWorkoutPlanNew::class.java)
            viewModel?.currentUser =  Gson().fromJson(arguments?.getString("user"), KIOUser::class.java)
            if (arguments?.containsKey("getPlan") == true) {
                // Set only when the key exists, so needToGetPlan otherwise keeps its view model
                // default.
                viewModel?.needToGetPlan = arguments?.getBoolean("getPlan")
            }
            // A new plan overrides whatever was parsed from plan and starts with an empty
            // workout_days list.
            if (arguments?.getBoolean("createNewPlan") == true) {
                val plan = WorkoutPlan(workout_days = ArrayList())
                val newPlan = KIOWorkoutPlanNew(workout_plan = plan)
                viewModel?.currentPlan?.value = newPlan
                viewModel?.createNewPlan =  true
            }
        }
        // Built after loading, so the provider is given an already filled view model. A new
        // provider is made on each view creation.
        provider = EditDetailedPlanNewProvider(this,viewModel)

        // Once cleared, a later onViewCreated with no saved state reads nothing from arguments.
        arguments?.clear()

    }

    // What the arguments gave, so a re-created process opens the same plan for the same user.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("planuuid", viewModel?.currentPlanUUID)
        outState.putString("user", Gson().toJson(viewModel?.currentUser))
        // getPlan is true whenever a uuid exists, so a restore with planuuid set also sets
        // needToGetPlan to true.
        outState.putBoolean("getPlan", viewModel?.currentPlanUUID != null)
        // A saved true flag makes the restore build an empty new plan again.
        outState.putBoolean("createNewPlan", viewModel?.createNewPlan == true)
    }
}
