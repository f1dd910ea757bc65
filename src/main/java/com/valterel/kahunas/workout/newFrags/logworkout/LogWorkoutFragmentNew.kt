/*
 * Hosts the log-workout screen. On its first view creation it fills LogWorkoutViewModelNew from
 * arguments that hold Gson JSON strings, flags and positions. It then prepares set data along one
 * of three paths and builds LogWorkoutProviderNew, which does the screen work. Resume and pause
 * pass the timer broadcast receivers, the local notification and state saving to the provider. An
 * attached ReorderExercisesFragmentNew is given a callback bound to this fragment, and system back
 * is routed to the presenter's back button.
 */
package com.valterel.kahunas.workout.newFrags.logworkout

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.addFragmentOnAttachListenerWhileAlive
import com.valterel.kahunas.supportingFiles.logWorkoutNew.LogDataHelper
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlanNoDays
import com.valterel.kahunas.workout.newFrags.exerciseActions.reorderExercises.ReorderExercisesFragmentNew

class LogWorkoutFragmentNew : Fragment() {

    var viewModel: LogWorkoutViewModelNew? = null

    var provider: LogWorkoutProviderNew? = null

    /** The system back callback of the current view (API 33 and up); it goes with the view. */
    private var backInvokedCallback: OnBackInvokedCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each ReorderExercisesFragmentNew attached while this listener is active gets a callback
        // bound to this fragment. ReorderExercisesProviderNew calls it with the reordered day as
        // JSON when save is pressed.
        addFragmentOnAttachListenerWhileAlive { fragmentManager, fragment ->
            when (fragment) {
                is ReorderExercisesFragmentNew -> {
                    fragment.fragmentDragCallback = LogWorkoutOnAttachCallback(this@LogWorkoutFragmentNew)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_log_workout_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(LogWorkoutViewModelNew::class.java)
        // The view model survives view recreation, for example a rotation. If a plan or day is
        // already present, argument parsing and set preparation are skipped and the existing data
        // is reused.
        if (viewModel?.currentWorkoutPlan == null && viewModel?.currentWorkoutDay == null) {
            // loggedWorkout supplies the day and marks the screen as showing a logged workout. If
            // a currentWorkoutDay argument is also present, it is parsed below and replaces that
            // day.
            if (arguments?.getString("loggedWorkout") != null) {
                viewModel?.currentWorkoutDay = Extensions.getGsonWithNumberPolicy().fromJson(
                    arguments?.getString("loggedWorkout"),
                    WorkoutDay::class.java
                )
                Extensions.logLargeString(
                    arguments?.getString("loggedWorkout"),
                    arguments?.getString("loggedWorkout")!!
                )
                // isLoggedWorkout lives in the companion object, so every instance shares it, and
                // it keeps its last value after this fragment is gone.
                isLoggedWorkout = true
            } else {
                isLoggedWorkout = false
            }
            if (arguments?.getString("currentWorkoutPlan") != null) {
                viewModel?.currentWorkoutPlan =
                    Extensions.getGsonWithNumberPolicy().fromJson(
                        arguments?.getString("currentWorkoutPlan"),
                        WorkoutPlanNoDays::class.java
                    )
            }
            if (arguments?.getString("currentWorkoutDay") != null) {
                viewModel?.currentWorkoutDay = Extensions.getGsonWithNumberPolicy().fromJson(
                    arguments?.getString("currentWorkoutDay"),
                    WorkoutDay::class.java
                )
            }
            if (arguments != null) {
                // getBoolean and getInt return false and 0 when a key is absent, so only the
                // bundle itself has to be non-null here.
                viewModel?.loggingEmptySimplePlan = arguments?.getBoolean("logsimplepplan")!!
            }
            if (arguments != null) {
                viewModel?.totalDaysSize = arguments?.getInt("totalDaysSize")!!
            }
            if (arguments != null) {
                viewModel?.dayPosition = arguments?.getInt("dayPosition")!!
            }
            val resumingFromNotification = arguments?.getBoolean("resumingFromNotification")
            // A null or false value takes the else branch. When resuming from a notification,
            // logged data is mapped onto the day and the logged lists are cleared. The lists are
            // then rebuilt in simple form and then in full form.
            if (resumingFromNotification != null && resumingFromNotification == true) {
                LogDataHelper.mapWorkoutDayLoggedData(viewModel?.currentWorkoutDay)
                viewModel?.resumingFromNotification = true
                viewModel?.currentWorkoutDay?.let {
                    it.exercise_list?.clearAllLoggedLists()
                }
                viewModel?.currentWorkoutDay?.let {
                    it.exercise_list?.prepareLoggedExerciseListSimple()
                }
                viewModel?.currentWorkoutDay?.let {
                    it.exercise_list?.prepareLoggedExerciseList()
                }
            } else {
                // Outside the notification path, a fresh workout gets default sets and a logged
                // workout has its data converted into the model.
                if (!isLoggedWorkout) {
                    viewModel?.addDefaultSets()
                } else {
                    viewModel?.convertDataInModel()
                }
            }
            // Data is fetched only when no argument supplied either a plan or a day.
            if (viewModel?.currentWorkoutPlan == null && viewModel?.currentWorkoutDay == null) {
                viewModel?.fetchData()
            }
            viewModel?.setDataEndTime()
        }
        // These run on every view creation, even when the view model's data was reused, because
        // each new view needs its own back callback and its own provider.
        registerBackPressed()
        provider = LogWorkoutProviderNew(this, viewModel)
    }

    override fun onResume() {
        super.onResume()
        // Receivers are registered here and unregistered in onPause, so they only act while the
        // screen is resumed. The rest timer is then checked and any local notification is removed.
        provider?.registerStopwatchBroadcastReceiver()
        provider?.registerCountdownBroadcastReceiver()
        provider?.checkIfRestTimerIsCompleted()
        provider?.removeLocalNotification()
    }

    override fun onPause() {
        super.onPause()
        // This mirrors onResume: the local notification is set up as the screen leaves the
        // foreground, and workout state is saved last.
        provider?.initLocalNotification()
        provider?.unRegisterStopwatchBroadcastReceiver()
        provider?.unRegisterCountdownBroadcastReceiver()
        provider?.saveWorkoutState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dispatcher belongs to the activity, so without this call the callback would stay
        // registered after the view is gone.
        backInvokedCallback?.let { requireActivity().onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it) }
        backInvokedCallback = null
    }

    override fun onDestroy() {
        super.onDestroy()
        provider?.removeLocalNotification()
    }


    private fun registerBackPressed() {
        // On API 33 and up the back gesture goes through OnBackInvokedDispatcher, with a callback
        // that onDestroyView unregisters; older versions use an OnBackPressedCallback tied to the
        // view lifecycle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // System back acts like the header back button
            backInvokedCallback = OnBackInvokedCallback {
                // Back behaviour lives in the presenter's back button; while the provider or
                // button is null, back does nothing.
                if (provider?.presenter?.backBtn != null) provider?.presenter?.backBtn?.performClick()
            }
            requireActivity().onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback!!
            )
        } else {
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        if (provider?.presenter?.backBtn != null) provider?.presenter?.backBtn?.performClick()
                    }
                }
            )
        }

    }

    companion object {
        /**
         * It is set on each first view creation from whether a loggedWorkout argument exists.
         */
        var isLoggedWorkout = false
    }
}
