/*
 * Drives a workout-logging screen. It builds the presenter, fills the day's set rows from the
 * previous log, renders the day, and wires every button and list callback to edits of the view
 * model's currentWorkoutDay. Rendering is deferred: a one-second delayed task either fetches the
 * previous log or goes straight to checkingBackstack, which applies any pending add, swap or PDF
 * result before drawing. A stopwatch service and local broadcasts feed the timer text and
 * stopwatchMillis, which completeWorkout forwards. The register and unregister methods are called
 * from outside, and they only act once initTimerService has created the receivers.
 */
package com.valterel.kahunas.workout.newFrags.logworkout

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.valterel.kahunas.BaseActivity
import com.valterel.kahunas.R
import com.valterel.kahunas.logWorkout.LogWorkoutFragment
import com.valterel.kahunas.logWorkout.restTimer.RestTimerDialog
import com.valterel.kahunas.logWorkout.stopwatch.StopwatchService
import com.valterel.kahunas.logWorkout.stopwatch.StopwatchServiceUtils
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.changeExtendedDateToTime
import com.valterel.kahunas.supportingFiles.Extensions.changeExtendedToShortFormat
import com.valterel.kahunas.supportingFiles.Extensions.forEachNested
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.Extensions.navigateTo
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.Extensions.showRepsDialog
import com.valterel.kahunas.supportingFiles.Extensions.topNavController
import com.valterel.kahunas.supportingFiles.localNotificaitons.LocalNotificationsHelper
import com.valterel.kahunas.supportingFiles.logWorkout.LogWorkoutBroadcastReceiver
import com.valterel.kahunas.supportingFiles.logWorkout.LogWorkoutCountdownBroadcastReceiver
import com.valterel.kahunas.supportingFiles.logWorkoutNew.ScheduleAlarmPermissionHandler
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.ExerciseList
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseGroupTypeStr
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.PreviousWorkoutLogModel
import com.valterel.kahunas.supportingFiles.newModels.Workout
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlanNoDays
import com.valterel.kahunas.workout.newFrags.achievements.AchievementDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import retrofit2.Call
import retrofit2.Response
import java.io.File
import java.util.Calendar

/**
 * Built with the fragment it serves and that fragment's view model. Constructing one starts the
 * loading, rendering and timer setup from the init block, so no separate start call is needed.
 */
class LogWorkoutProviderNew(var controller: LogWorkoutFragmentNew, var viewModel: LogWorkoutViewModelNew?) {

    companion object {
        /**
         * Key under which an added exercise arrives as a KIOExercise JSON string.
         * RESULT_FROM_SWAP_EXERCISE is instead read as a string inside the "swapbundle" Bundle.
         */
        const val RESULT_FROM_ADD_EXERCISE = "RESULT_FROM_ADD_EXERCISE"
        const val RESULT_FROM_SWAP_EXERCISE = "RESULT_FROM_SWAP_EXERCISE"
        /**
         * Overwritten by every init, so it refers to the provider constructed last.
         */
        var instance: LogWorkoutProviderNew? = null
    }

    /**
     * Created in init before anything that touches views, since initTargets and the render calls
     * reach every button, adapter and recycler view through it.
     */
    var presenter: LogWorkoutPresenterNew? = null

    /**
     * Only created for a workout that is not a logged one. While it is null, both notification
     * methods skip their work because the permission check does not yield true.
     */
    private var alarmPermissionHandler: ScheduleAlarmPermissionHandler? = null

    /**
     * Parts of the chosen log date and time, seeded by initDialogs. Month is stored 1-based as
     * Joda uses it, while the pickers work 0-based. Each picker callback rebuilds the full
     * DateTime from all five, so they must be set before a picker fires.
     */
    private var selectedYear: Int? = null
    private var selectedMonth: Int? = null
    private var selectedDay: Int? = null
    private var selectedMin: Int? = null
    private var selectedHour: Int? = null
    /**
     * Built once by initDialogs from the initial selectedDate; tapping the date or time field only
     * shows the existing dialog.
     */
    private var datePickerDialog: DatePickerDialog? = null
    private var timePickerDialog: TimePickerDialog? = null

    //Log Workout
    //Stopwatch Service
    private var logWorkoutBroadcastReceiver: LogWorkoutBroadcastReceiver? = null
    /**
     * Both receivers are created only in initTimerService, so for a logged workout they stay null
     * and the register and unregister methods do nothing.
     */
    private var logWorkoutCountdownBroadcastReceiver: LogWorkoutCountdownBroadcastReceiver? = null
    /**
     * Also null for logged workouts, which makes the stopwatch and rest timer buttons do nothing
     * then.
     */
    private var stopwatchServiceUtils: StopwatchServiceUtils? = null
    /**
     * Elapsed stopwatch time from the latest timer broadcast. completeWorkout passes it on, so it
     * is 0 if no broadcast has arrived yet.
     */
    private var stopwatchMillis: Long = 0
    /**
     * Set in initTimerService; both receivers are registered on this manager.
     */
    var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Order matters here. The presenter must exist before initTargets wires views, and
     * loadPreviousWorkoutLog only schedules work one second ahead, so its rendering always runs
     * after the rest of init has finished.
     */
    init {
        instance = this
        presenter = LogWorkoutPresenterNew(controller)
        loadPreviousWorkoutLog()

        initTargets()
        // For a logged workout no alarm prompt, rest timer or stopwatch is set up; the timer area
        // is hidden instead.
        if(!LogWorkoutFragmentNew.isLoggedWorkout){
            initAlarmPermisisonHandler()
            initRestTimer()
            initTimerService()
        } else {
            presenter?.hideTimer(true)
        }

        // For an empty simple plan the presenter gets the plan itself. The delayed task in
        // loadPreviousWorkoutLog also skips the request in this case.
        if(viewModel?.loggingEmptySimplePlan == true){
            presenter?.simplePlanLogging(viewModel?.currentWorkoutPlan)
        }

    }

    /**
     * Fetches the last log of this day and copies its weight, reps and RPE into the matching set
     * rows of currentWorkoutDay. No data, a failure or a skipped request each call
     * checkingBackstack, which renders the day. With data, the filled day and the raw entries go
     * on to LoadPreviousWorkoutLogCallback instead.
     */
    private fun loadPreviousWorkoutLog() {
        val previousWorkoutLogOnResponse = object: ApiHelper.ApiRequestCallback{
            override fun onResponse(
                request: Call<out Any>?,
                response: Response<out Any?>?,
                className: String?
            ) {
                // A response for another model type is dropped without a render.
                if (className == ApiClient.PreviousWorkoutLogModel) {

                    var model = response?.body() as? PreviousWorkoutLogModel
                    // The elvis binds before >=, so a missing meta or size counts as 0 and falls
                    // to the else branch.
                    if (model?.meta?.dataSize ?: 0 >= 1) {

                        println("LWDEBUG: ${model?.data?.size}")
                        println(model)

                        // Marks the data as applied, so a later call of this method finds the flag
                        // set and skips the request.
                        viewModel?.havePreviousLoggedData = true

                        //set previous logs
                        for(previousLogItem in model?.data ?: listOf()){

                            // The lists are re-read for every entry. A missing section becomes a
                            // new empty list, which is written back after the loop.
                            var exerciseList = viewModel?.currentWorkoutDay?.exercise_list
                            var warmupList = exerciseList?.warmup ?: arrayListOf()
                            var cooldownList = exerciseList?.cooldown ?: arrayListOf()
                            var workoutList = exerciseList?.workout ?: arrayListOf()

                            // Set numbers are tried from 1 upward, and set 1 is always tried.
                            var isSetFound = true
                            var currentSet = 1

                            // Each pass handles one set number. For sets above 1, the loop only
                            // continues while some exercise in the workout section (not warmup or
                            // cooldown) has a row with that set number. Example: rows numbered 1
                            // to 3 give passes for sets 1, 2 and 3, and the check for set 4 ends
                            // the loop.
                            while(true) {
                                //check if set exists before searching
                                if (currentSet == 1) isSetFound = true
                                else {
                                    isSetFound = false
                                    for (workout in workoutList ?: arrayListOf()) {
                                        for (exercise in workout?.list ?: arrayListOf()) {
                                            for (log in exercise?.kiorest_logged_exercise ?: arrayListOf()) {
                                                if (log?.set_number == currentSet) {
                                                    isSetFound = true
                                                    break
                                                }
                                            }
                                            if(isSetFound) break
                                        }
                                        if(isSetFound) break
                                    }
                                }

                                // From here on isSetFound means "value not yet applied". The first
                                // matching row sets it to false, so for each server entry and set
                                // number only one row of the entry's exercise (exerciseArray) is
                                // filled, searched in warmup, then workout, then cooldown order.
                                if(!isSetFound) break

                                println("LWDEBUG: EXERCISE Exercise ${previousLogItem.exerciseArray} set $currentSet")

                                //warmup search
                                warmupList.forEachNested(
                                    { w ->
                                        w?.also { workout ->
                                            workout.list?.forEachNested({ workoutEx ->
                                                if (isSetFound && previousLogItem.exerciseArray?.contains(workoutEx?.exercise_uuid) == true) {
                                                    // Reached only for an exercise whose uuid is in the
                                                    // entry's exerciseArray while this set's value is
                                                    // still unapplied. Its rows are scanned for a
                                                    // set_number equal to currentSet.
                                                    workoutEx?.kiorest_logged_exercise?.forEachNested(
                                                        { loggedSet ->
                                                            loggedSet?.also { loggedSet ->
                                                                if(loggedSet.set_number == currentSet) {
                                                                    // The arrays are indexed by set number minus one, so
                                                                    // set 2 reads index 1. A missing element gives the
                                                                    // string "0" for weight and reps, while rpe becomes
                                                                    // null.
                                                                    loggedSet.weight = (previousLogItem?.weightArray?.getOrNull(
                                                                        currentSet - 1) ?: 0).toString()
                                                                    loggedSet.reps = (previousLogItem?.repsArray?.getOrNull(
                                                                        currentSet - 1) ?: 0).toString()
                                                                    loggedSet.rpe = previousLogItem?.rpeArray?.getOrNull(
                                                                        currentSet - 1)
                                                                    loggedSet.createdAt =
                                                                        previousLogItem?.weightArray?.getOrNull(
                                                                            currentSet - 1)
                                                                    isSetFound = false
                                                                    println("LWDEBUG Set $currentSet piece of found:")
                                                                    println(loggedSet)
                                                                    println("LWDEBUG exerciseIdlist new ${loggedSet.weight}")
                                                                }
                                                            }
                                                        }, currentSet - 1)
                                                }
                                            })
                                        }
                                    }, currentSet - 1)

                                //workout list search
                                workoutList?.forEachNested(
                                    { w ->
                                        w?.also { workout ->
                                            workout.list?.forEachNested({ workoutEx ->
                                                if (isSetFound && previousLogItem.exerciseArray?.contains(workoutEx?.exercise_uuid) == true) {
                                                    workoutEx?.kiorest_logged_exercise?.forEachNested(
                                                        { loggedSet ->
                                                            loggedSet?.also {
                                                                if (loggedSet.set_number == currentSet) {
                                                                    // Same fill as the warmup branch: values already in
                                                                    // the row are overwritten.
                                                                    loggedSet?.weight = (previousLogItem?.weightArray?.getOrNull(
                                                                        currentSet - 1) ?: 0).toString()
                                                                    loggedSet?.reps = (previousLogItem?.repsArray?.getOrNull(
                                                                        currentSet - 1) ?: 0).toString()
                                                                    loggedSet?.rpe = previousLogItem?.rpeArray?.getOrNull(
                                                                        currentSet - 1)
                                                                    loggedSet?.createdAt =
                                                                        previousLogItem?.weightArray?.getOrNull(
                                                                            currentSet - 1)
                                                                    isSetFound = false
                                                                    println("LWDEBUG Set $currentSet piece of found:")
                                                                    println(loggedSet)
                                                                }
                                                            }
                                                        }, currentSet - 1)
                                                }

                                            })
                                        }
                                    }, currentSet - 1)

                                //cooldown search
                                cooldownList?.forEachNested(
                                    { w ->
                                        w?.also { workout ->
                                            workout.list?.forEachNested({ workoutEx ->
                                                if (isSetFound && previousLogItem.exerciseArray?.contains(workoutEx?.exercise_uuid) == true) {
                                                    workoutEx?.kiorest_logged_exercise?.forEachNested(
                                                        { loggedSet ->
                                                            loggedSet?.also {
                                                                if (loggedSet.set_number == currentSet) {

                                                                    // Unlike warmup and workout, the cooldown branch
                                                                    // keeps any weight, reps or rpe already in the row
                                                                    // and only fills those that are null or empty.
                                                                    if(loggedSet.weight.isNullOrEmpty())
                                                                        loggedSet?.weight = (previousLogItem?.weightArray?.getOrNull(
                                                                            currentSet - 1) ?: 0).toString()
                                                                    if(loggedSet.reps.isNullOrEmpty())
                                                                    loggedSet?.reps = (previousLogItem?.repsArray?.getOrNull(
                                                                        currentSet - 1) ?: 0).toString()
                                                                    if(loggedSet.rpe.isNullOrEmpty())
                                                                    loggedSet?.rpe = previousLogItem?.rpeArray?.getOrNull(
                                                                        currentSet - 1)

                                                                    loggedSet?.createdAt =
                                                                        previousLogItem?.weightArray?.getOrNull(
                                                                            currentSet - 1)
                                                                    isSetFound = false
                                                                    println("LWDEBUG Set $currentSet piece of found:")
                                                                    println(loggedSet)
                                                                }
                                                            }
                                                        }, currentSet - 1)
                                                }
                                            })
                                        }
                                    }, currentSet - 1)

                                //increase set
                                currentSet++
                            }

                            // Writing back makes the defaulted empty lists part of the day.
                            // Existing lists were the same objects and were edited in place.
                            exerciseList?.warmup = warmupList
                            exerciseList?.cooldown = cooldownList
                            exerciseList?.workout = workoutList
                            viewModel?.currentWorkoutDay?.exercise_list = exerciseList
                        }

                        // Re-encodes the entries as a JSON tree so they can travel in an
                        // ApiResponse to the callback built for this provider.
                        LoadPreviousWorkoutLogCallback(this@LogWorkoutProviderNew)
                            .onResponse(ApiResponse(data = Gson().toJsonTree(model?.data)))

                    } else {
                        // No previous entries: render the day as it is.
                        checkingBackstack()
                    }

                }
            }

            // A failed call still renders the screen, only without previous values.
            override fun onFailure(request: Call<out Any?>?, t: Throwable?, className: String?) {
                checkingBackstack()
            }

            override fun onFailedRequest(
                request: Call<out Any?>?,
                response: Response<out Any?>?,
                className: String?
            ) {
                // The same applies to a response the helper treats as failed.
                checkingBackstack()
            }
        }

        // Runs one second later on the main thread. A null viewModel makes every comparison false,
        // so the request is skipped and the day renders directly.
        Handler(Looper.getMainLooper()).postDelayed({

            //loading previous logs only if not have
            if(viewModel?.havePreviousLoggedData == false &&
                        viewModel?.loggingEmptySimplePlan == false &&
                        viewModel?.resumingFromNotification == false)
                // The user uuid and day uuid are passed as they are, even if null.
                ApiClient.getPreviousWorkoutLog(
                    DataManager.shared.currentUser?.uuid,
                    viewModel?.currentWorkoutDay?.uuid,
                    previousWorkoutLogOnResponse
                )
            else
                checkingBackstack()

        }, 1000)

    }

    /**
     * Handles at most one pending navigation result per call, checked in the order add, swap, PDF.
     * Only when none is pending is the day rendered directly. In the add, swap and PDF branches
     * rendering happens inside the observer instead. A late call, after the screen's view has
     * gone, does nothing.
     */
    fun checkingBackstack() {
        if (controller.view == null) return
        // Pending results are looked up on the saved state of the current back stack entry.
        val backStackEntry = controller.findNavController().currentBackStackEntry
        val handle = backStackEntry?.savedStateHandle

        //exercise adding callback
        if (handle?.contains(RESULT_FROM_ADD_EXERCISE) == true) {
            // The observer is tied to the back stack entry, so LiveData hands it the stored value
            // once that entry is active.
            handle.getLiveData<String>(RESULT_FROM_ADD_EXERCISE).observe(
                backStackEntry!!
            ) {
                // Removing the key keeps a later call from taking this branch again and adding the
                // exercise twice.
                handle.remove<String>(RESULT_FROM_ADD_EXERCISE)
                val currentWorkoutDay = viewModel?.currentWorkoutDay

                // The result is a KIOExercise JSON string. It is converted and given default sets,
                // then appended as a new single-exercise "normal" group at the end of the workout
                // section.
                val selectedExercise = Gson().fromJson(it, KIOExercise::class.java).exerciseToWorkoutExercise()
                viewModel?.addDefaultSetForNewExercise(selectedExercise)
                val newWorkoutHolder = Workout(arrayListOf(selectedExercise), "normal")
                // Missing containers are created so the append has a target. With no
                // currentWorkoutDay nothing is added, but the render still runs.
                if (currentWorkoutDay?.exercise_list == null) {
                    currentWorkoutDay?.exercise_list = ExerciseList(null, null, arrayListOf(), null, null, null)
                }
                if(currentWorkoutDay?.exercise_list?.workout == null){
                    currentWorkoutDay?.exercise_list?.workout = arrayListOf<Workout>()
                }
                currentWorkoutDay?.exercise_list?.workout?.add(newWorkoutHolder)
                viewModel?.currentWorkoutDay = currentWorkoutDay
                // Re-rendering the whole day from currentWorkoutDay is what shows the new group.
                presenter?.setAllWorkoutData(viewModel?.currentWorkoutDay, LogWorkoutFragmentNew.isLoggedWorkout)
            }
        }

        //swap exercise callback
        else if(handle?.contains("swapbundle") == true) {
            println("BACKSTACK_SWAPBUNDLE")
            handle.getLiveData<Bundle>("swapbundle").observe(
                backStackEntry!!
            ) {
                handle.remove<Bundle>("swapbundle")
                // Bundle.getInt returns 0 for a missing key, so an absent position targets the
                // first item.
                val currentType = it.getInt("maintype")
                val mainposition = it.getInt("mainposition")
                val innerPositon = it.getInt("internalposition")
                val ex = Gson().fromJson(it.getString(RESULT_FROM_SWAP_EXERCISE), KIOExercise::class.java).exerciseToWorkoutExercise()
                viewModel?.addDefaultSetForNewExercise(ex)

                // Warmup and cooldown groups are chosen by internalposition, and their first
                // exercise is replaced. In the workout section, mainposition picks the group and
                // internalposition picks the exercise. The same swap is then passed to the
                // matching exercise_list method. An out-of-range index is caught and printed, and
                // the day is rendered anyway.
                if(currentType == KIOExerciseType.WARMUP.value) {
                    try {
                        viewModel?.currentWorkoutDay?.exercise_list?.warmup?.get(innerPositon)?.list?.set(0, ex)
                        viewModel?.currentWorkoutDay?.exercise_list?.swapWarmupExercise(ex, innerPositon)
                    } catch (e: Exception) { e.printStackTrace() }
                } else if(currentType == KIOExerciseType.WORKOUT.value) {
                    try {
                        viewModel?.currentWorkoutDay?.exercise_list?.workout?.get(mainposition)?.list?.set(innerPositon, ex)
                        viewModel?.currentWorkoutDay?.exercise_list?.swapWorkoutExercise(ex, mainposition, innerPositon)
                    } catch (e: Exception) { e.printStackTrace() }
                } else if(currentType == KIOExerciseType.COOLDOWN.value) {
                    try {
                        viewModel?.currentWorkoutDay?.exercise_list?.cooldown?.get(innerPositon)?.list?.set(0, ex)
                        viewModel?.currentWorkoutDay?.exercise_list?.swapCooldownExercise(ex, innerPositon)
                    } catch (e: java.lang.Exception) { e.printStackTrace() }
                }

                presenter?.setAllWorkoutData(viewModel?.currentWorkoutDay, LogWorkoutFragmentNew.isLoggedWorkout)
            }
        }

        //pdf viewer fragment callback
        else if(handle?.contains("RESULT_FROM_PDF_FRAGMENT") == true){
            // Each value posted under this key is opened through openDocFile, once.
            handle.getLiveData<String>("RESULT_FROM_PDF_FRAGMENT").observe(
                controller.viewLifecycleOwner
            ){
                // This observer follows the fragment's view lifecycle, unlike the other two
                // branches, which follow the back stack entry.
                handle.remove<String>("RESULT_FROM_PDF_FRAGMENT")
                openDocFile(it)
                presenter?.setAllWorkoutData(viewModel?.currentWorkoutDay, LogWorkoutFragmentNew.isLoggedWorkout)
            }
        }

        else {
            // No pending result, so the day is rendered immediately.
            presenter?.setAllWorkoutData(viewModel?.currentWorkoutDay, LogWorkoutFragmentNew.isLoggedWorkout)
        }

    }

    /**
     * Wires every button and adapter callback to the presenter's views, and runs once from init.
     * Each delete asks for confirmation, edits currentWorkoutDay and the logged copy through
     * deleteLoggedExercise, then refreshes the list. It also builds the date and time pickers,
     * which requires selectedDate in the "yyyy-MM-dd HH:mm:ss" form.
     */
    private fun initTargets(){
        presenter?.backBtn?.setOnClickListener {

            // Saving first keeps current edits when the user leaves with back. The back action
            // itself only runs when the host is a BaseActivity.
            viewModel?.saveData()

            if(controller.activity is BaseActivity)
                (controller.activity as? BaseActivity)?.backAction()
        }

        presenter?.addExerciseBtn?.setOnClickListener {
            // Flags for the exercise library screen, which is opened through the top-level nav
            // controller.
            var bundle = bundleOf("addtolist" to true,
                "requestfromaddexercise" to true)

            controller.context?.getActivity()?.topNavController()?.navigateTo(R.id.exercisefragment, bundle, true)
        }

        // The exercise menu's first row swaps the exercise for one picked in the library.
        listOf(presenter?.warmupAdapter, presenter?.workoutAdapter, presenter?.cooldownAdapter).forEach { adapter ->
            adapter?.exerciseEditRequest = { _, mainPosition, internalPosition ->
                val bundle = bundleOf("swapmaintype" to adapter.exerciseMainType,
                    "swapmainposition" to mainPosition, "swapinternalposition" to internalPosition)
                controller.context?.getActivity()?.topNavController()?.navigateTo(R.id.exercisefragment, bundle, true)
            }
        }

        //stop watch
        //pause
        presenter?.stopWatchPauseBtn?.setOnClickListener(View.OnClickListener {
            // Only the button visibility and the service state change here; the timer text follows
            // the service's broadcasts.
            presenter?.stopWatchPlayBtn?.visibility = View.VISIBLE
            presenter?.stopWatchPauseBtn?.visibility = View.GONE
            stopwatchServiceUtils?.pauseTimerService()
        })

        //play
        presenter?.stopWatchPlayBtn?.setOnClickListener(View.OnClickListener {
            presenter?.stopWatchPlayBtn?.visibility = View.GONE
            presenter?.stopWatchPauseBtn?.visibility = View.VISIBLE
            stopwatchServiceUtils?.resumeTimerService()
        })

        //date and time
        initDialogs()

        presenter?.dateEditText?.setOnClickListener{
            datePickerDialog?.show()
        }
        presenter?.timeEditText?.setOnClickListener{
            timePickerDialog?.show()
        }
        // Both fields are derived from the single selectedDate string; selectedTime is not read
        // here.
        presenter?.setSelectedDate(viewModel?.selectedDate?.let{ it.changeExtendedToShortFormat(it) })
        presenter?.setSelectedTime(viewModel?.selectedDate?.let{ it.changeExtendedDateToTime(it) })

        // All three sections show long reps text through the same dialog.
        presenter?.warmupAdapter?.repsLongTextCallback = { text, title -> controller.context.showRepsDialog(text, title) }
        presenter?.workoutAdapter?.repsLongTextCallback = { text, title -> controller.context.showRepsDialog(text, title) }
        presenter?.cooldownAdapter?.repsLongTextCallback = { text, title -> controller.context.showRepsDialog(text, title) }

        //delete callbacks
        //warmup
        presenter?.warmupAdapter?.exerciseDeteleRequest = { mainExerciseType: Int?, mainRVPosition: Int?, internalPosition: Int? ->
            controller.activity?.also { activity ->
                val negativeRunnable = DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                val positiveRunnable = DialogInterface.OnClickListener { dialog, which ->
                    if(internalPosition != null){
                        // internalPosition is used as the index into the warmup list. When the
                        // list becomes empty the section is hidden instead of re-bound.
                        viewModel?.currentWorkoutDay?.exercise_list?.warmup?.removeAt(internalPosition)
                        // The section list shrinks before deleteLoggedExercise runs, and both
                        // calls use the same indexes.
                        viewModel?.currentWorkoutDay?.exercise_list?.deleteLoggedExercise(mainExerciseType, mainRVPosition, internalPosition)

                        if(viewModel?.currentWorkoutDay?.exercise_list?.warmup?.size == 0){
                            presenter?.warmupTitle?.visibility = View.GONE
                            presenter?.warmupRecyclerView?.visibility = View.GONE
                            presenter?.warmupRecyclerView?.adapter?.notifyDataSetChanged()
                        } else {
                            presenter?.setWarmupData(viewModel?.currentWorkoutDay)
                        }
                    }
                    dialog.dismiss()
                }

                activity.showAlert(
                    "Delete Exercise?",
                    "This action cannot be undone!", "Delete",
                    positiveRunnable, "Cancel", negativeRunnable
                )
            }
        }

        //cooldown
        presenter?.cooldownAdapter?.exerciseDeteleRequest = { mainExerciseType: Int?, mainRVPosition: Int?, internalPosition: Int? ->
            controller.activity?.also { activity ->
                val negativeRunnable = DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                val positiveRunnable = DialogInterface.OnClickListener { dialog, which ->
                    if(internalPosition != null){
                        // Same rule as warmup: internalPosition is the index, and an emptied
                        // cooldown list hides its section.
                        viewModel?.currentWorkoutDay?.exercise_list?.cooldown?.removeAt(internalPosition)
                        viewModel?.currentWorkoutDay?.exercise_list?.deleteLoggedExercise(mainExerciseType, mainRVPosition, internalPosition)

                        if(viewModel?.currentWorkoutDay?.exercise_list?.cooldown?.size == 0){
                            presenter?.cooldownTitle?.visibility = View.GONE
                            presenter?.cooldownRecyclerView?.visibility = View.GONE
                            presenter?.cooldownRecyclerView?.adapter?.notifyDataSetChanged()
                        } else {
                            presenter?.setCooldownData(viewModel?.currentWorkoutDay)
                        }
                    }
                    dialog.dismiss()
                }

                activity.showAlert(
                    "Delete Exercise?",
                    "This action cannot be undone!", "Delete",
                    positiveRunnable, "Cancel", negativeRunnable
                )
            }
        }

        //workout
        presenter?.workoutAdapter?.circuitDeleteCallback = {
            controller.activity?.also { activity ->
                val negativeRunnable = DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                // The callback's value is the group index. The whole group is removed, and
                // deleteLoggedExercise gets -1 as the inner position with its last flag true. The
                // list is then refreshed as a whole.
                val positiveRunnable = DialogInterface.OnClickListener { dialog, which ->
                    if(it != null){
                        viewModel?.currentWorkoutDay?.exercise_list?.workout?.removeAt(it)
                        viewModel?.currentWorkoutDay?.exercise_list?.deleteLoggedExercise(KIOExerciseType.WORKOUT.value, it, -1, false, true)
                        presenter?.workoutRecyclerView?.adapter?.notifyDataSetChanged()
                    }
                }

                activity.showAlert("Delete Exercise?",
                    "This action cannot be undone!", "Delete",
                    positiveRunnable, "Cancel", negativeRunnable
                )
            }
        }
        presenter?.workoutAdapter?.exerciseDeteleRequest = { mainExerciseType: Int?, mainRVPosition: Int?, internalPosition: Int? ->
            controller.activity?.also { activity ->
                val negativeRunnable = DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                // A superset loses only the chosen exercise. Two or more left keep it a superset,
                // one left turns it into a normal group, and none left removes the group. Example:
                // deleting twice from a three-exercise superset leaves one exercise typed normal.
                // Any other group is removed whole.
                val positiveRunnable = DialogInterface.OnClickListener { dialog, which ->
                    if(mainRVPosition != null && internalPosition != null){
                        val workout = viewModel?.currentWorkoutDay?.exercise_list?.workout?.getOrNull(mainRVPosition)

                        if(workout?.type == "superset") {
                            workout?.list?.removeAt(internalPosition)
                            if(workout?.list?.size == 1) workout?.type = KIOExerciseGroupTypeStr.NORMAL.value
                            if(workout?.list?.size == 0) viewModel?.currentWorkoutDay?.exercise_list?.workout?.removeAt(mainRVPosition)
                            viewModel?.currentWorkoutDay?.exercise_list?.deleteLoggedExercise(mainExerciseType, mainRVPosition, internalPosition, true)
                        } else{
                            viewModel?.currentWorkoutDay?.exercise_list?.workout?.removeAt(mainRVPosition)
                            viewModel?.currentWorkoutDay?.exercise_list?.deleteLoggedExercise(mainExerciseType, mainRVPosition, internalPosition, false)
                        }

                        // The whole list is rebound because group positions may shift.
                        presenter?.workoutRecyclerView?.adapter?.notifyDataSetChanged()

                    }
                    dialog.dismiss()
                }

                activity.showAlert(
                    "Delete Exercise?",
                    "This action cannot be undone!", "Delete",
                    positiveRunnable, "Cancel", negativeRunnable
                )
            }
        }

        //achievements
        presenter?.workoutAdapter?.achievementRequest = {
            AchievementDialog(controller.requireContext(), it).show()
        }
        // Each tap opens a new dialog for the value passed by the adapter.
        presenter?.warmupAdapter?.achievementRequest = {
            AchievementDialog(controller.requireContext(), it).show()
        }
        presenter?.cooldownAdapter?.achievementRequest = {
            AchievementDialog(controller.requireContext(), it).show()
        }

        //reorder callbacks
        presenter?.warmupAdapter?.reorderExercisesCallback = {
            navigateToReorderExercises()
        }
        // Every section opens the same reorder sheet for the whole day.
        presenter?.cooldownAdapter?.reorderExercisesCallback = {
            navigateToReorderExercises()
        }

        presenter?.workoutAdapter?.reorderExercisesCallback = {
            navigateToReorderExercises()
        }

        //log workout
        presenter?.completeWorkoutBtn?.setOnClickListener(View.OnClickListener {
            completeWorkout()
        })

        //rest timer
        presenter?.restTimerPauseBtn?.setOnClickListener {
            // Pausing swaps the buttons and pauses only the countdown service, not the stopwatch.
            presenter?.restTimerPauseBtn?.visibility = View.GONE
            presenter?.restTimerPlayBtn?.visibility = View.VISIBLE
            stopwatchServiceUtils?.pauseCountdownTimerService()
        }

        presenter?.restTimerPlayBtn?.setOnClickListener {
            presenter?.restTimerPauseBtn?.visibility = View.VISIBLE
            presenter?.restTimerPlayBtn?.visibility = View.GONE
            stopwatchServiceUtils?.resumeCountdownTimerService()
        }

        // Closing stops the countdown service outright and hides the panel.
        presenter?.restTimerCloseBtn?.setOnClickListener {
            stopwatchServiceUtils?.stopCountdownTimerService()
            presenter?.restTimerView?.visibility = View.GONE
        }

        // The header button is always shown here and opens a fresh rest timer dialog.
        presenter?.headerRestTimerBtn?.visibility = View.VISIBLE
        presenter?.headerRestTimerBtn?.setOnClickListener { showRestTimerDialog() }

    }

    //reorder
    private fun navigateToReorderExercises() {
        // The day is serialized with the number-policy Gson from Extensions, so the sheet receives
        // a JSON copy, not the live object.
        val selectedBundle = bundleOf("currentWorkoutDay" to Extensions.getGsonWithNumberPolicy().toJson(viewModel?.currentWorkoutDay))
        controller.context?.getActivity()?.topNavController()?.navigateTo(R.id.reorderExerciseBottomSheetFragment, selectedBundle, true)
    }

    /**
     * Persists the active session under five "active_" keys, the same five that completeWorkout
     * deletes. The day and plan are written as JSON with explicit types. The simple plan flag is
     * written through toString, so a null viewModel stores "null". Days size and position are only
     * written when present.
     */
    fun saveWorkoutState(){
        println("TO_SAVE_DAY " + viewModel?.currentWorkoutDay)
        val planType = object : TypeToken<WorkoutPlanNoDays>() {}.getType()
        val dayType = object : TypeToken<WorkoutDay>() {}.getType()

        DataManager.shared.saveString(viewModel?.loggingEmptySimplePlan.toString(), "active_is_simple_plan")
        DataManager.shared.saveString(Extensions.getGsonWithNumberPolicy().toJson(viewModel?.currentWorkoutDay, dayType), "active_currentworkoutday")
        DataManager.shared.saveString(Extensions.getGsonWithNumberPolicy().toJson(viewModel?.currentWorkoutPlan, planType), "active_currentworkoutplan")
        viewModel?.totalDaysSize?.also {
            DataManager.shared.saveString(it.toString(), "active_totalDaysSize")
        }
        viewModel?.dayPosition?.also {
            DataManager.shared.saveString(it.toString(), "active_dayPosition")
        }
    }

    /**
     * Refuses to finish when all three sections are null or empty, and keeps the saved session in
     * that case. Otherwise it clears the saved session and packs the day, plan, elapsed stopwatch
     * millis, simple plan flag and chosen date and time into a bundle. It then opens the
     * completion screen. For a logged workout the day also goes under loggedWorkout.
     */
    private fun completeWorkout(){
        if(viewModel?.currentWorkoutDay?.exercise_list?.warmup.isNullOrEmpty() &&
            viewModel?.currentWorkoutDay?.exercise_list?.workout.isNullOrEmpty() &&
            viewModel?.currentWorkoutDay?.exercise_list?.cooldown.isNullOrEmpty()){
            controller.activity?.also { activity ->
                val positiveRunnable = DialogInterface.OnClickListener { dialog, which -> }
                activity.showAlert(
                    "Complete Workout", "No exercises to log, please add an exercise",
                    "Ok", positiveRunnable
                )
            }
            return
        }

        DataManager.shared.deleteSavedString("active_is_simple_plan")
        DataManager.shared.deleteSavedString("active_currentworkoutday")
        DataManager.shared.deleteSavedString("active_currentworkoutplan")
        DataManager.shared.deleteSavedString("active_totalDaysSize")
        DataManager.shared.deleteSavedString("active_dayPosition")

        val bundle = Bundle()
        // Plain Gson is used here, not the number-policy instance that saveWorkoutState uses.
        bundle.putString("currentworkoutday", Gson().toJson(viewModel?.currentWorkoutDay))
        bundle.putString("currentworkoutplan", Gson().toJson(viewModel?.currentWorkoutPlan))
        bundle.putLong("timemillis", stopwatchMillis)
        bundle.putBoolean("logsimplepplan", viewModel?.loggingEmptySimplePlan ?: false)
        bundle.putString("selecteddate", viewModel?.selectedDate ?: null)
        bundle.putString("selectedtime",viewModel?.selectedTime ?: null)

        if(LogWorkoutFragmentNew.isLoggedWorkout) {
            bundle.putString("loggedWorkout", Gson().toJson(viewModel?.currentWorkoutDay))
        }
        bundle.putLong("timemillis", stopwatchMillis);
        // Days size and position are only added when the view model has them.
        viewModel?.totalDaysSize?.also { bundle.putInt("totalDaysSize", it) }
        viewModel?.dayPosition?.also { bundle.putInt("dayPosition", it) }

        controller.context?.getActivity()?.topNavController()?.navigateTo(R.id.completeWorkoutFragmentNew, bundle, true)
    }

    fun saveWorkout(){
        viewModel?.saveData()
    }

    //notifications
    fun initLocalNotification() {
        // Schedules the repeating reminder only when the alarm permission check passes, the
        // workout is not a logged one, and the user's rest timer notification switch is on.
        if (alarmPermissionHandler?.checkAlarmPermission() == true && !LogWorkoutFragmentNew.isLoggedWorkout && DataManager.shared.notificationRestTimerSwitchStatus) {
            LocalNotificationsHelper.shared.scheduleRepeatingNotification(
                controller.context,
                "\uD83D\uDC4B Are you still working out?",
                "Your workout is not finished and the timer is still running.",
                LocalNotificationsHelper.LogWorkoutNotificationId
            )
        }
    }

    fun removeLocalNotification() {
        // Only the permission check gates removal. It cancels by the same notification id used
        // when scheduling.
        if (alarmPermissionHandler?.checkAlarmPermission() == true) {
            LocalNotificationsHelper().removeScheduledNotification(controller.context?.getActivity(), LocalNotificationsHelper.LogWorkoutNotificationId)
        }
    }

    /**
     * The second check runs last, so restTimerView ends visible exactly when the countdown is
     * running. The first check still sets the play and pause buttons and restores the last shown
     * value for a paused countdown.
     */
    private fun initRestTimer() {
        if (StopwatchService.isCountDownTimerPaused()) {
            presenter?.restTimerPauseBtn?.visibility = View.GONE
            presenter?.restTimerPlayBtn?.visibility = View.VISIBLE
            if (!LogWorkoutFragment.isEditMode()){
                presenter?.restTimerView?.visibility = View.VISIBLE
            }
            presenter?.restTimerValue?.text = DataManager.shared.lastRestTimerValue
        } else {
            presenter?.restTimerView?.visibility = View.GONE
        }
        if (StopwatchService.isCountDownTimerRunning()) {
            presenter?.restTimerView?.visibility = View.VISIBLE
        } else {
            presenter?.restTimerView?.visibility = View.GONE
        }
    }

    /**
     * Creates the service helper with the application context and both receivers, starts or resets
     * the stopwatch service, then syncs the buttons after 500 ms with the service's paused flag.
     * The receivers only start receiving once the register methods are called.
     */
    private fun initTimerService() {
        stopwatchServiceUtils = StopwatchServiceUtils(controller.requireActivity().applicationContext)
        localBroadcastManager = LocalBroadcastManager.getInstance(controller.requireContext())
        logWorkoutBroadcastReceiver = LogWorkoutBroadcastReceiver(object: LogWorkoutBroadcastReceiver.LogWorkoutBroadcastCallback{
            override fun onGetTimeValue(time: String, mills:Long) {
                try {
                    // The view is forced non-null. A broadcast arriving after the view is gone
                    // throws here, and the exception is caught, which leaves stopwatchMillis
                    // unchanged.
                    controller.view!!.findViewById<TextView>(R.id.log_workout_timer_textview).text = time
                    stopwatchMillis = mills;
                } catch (ex: NullPointerException) {
                    ex.printStackTrace()
                }
            }

        })
        logWorkoutCountdownBroadcastReceiver = LogWorkoutCountdownBroadcastReceiver(object: LogWorkoutCountdownBroadcastReceiver.LogWorkoutCountdownBroadcastCallback{
            override fun onGetCountdownTimeValue(time: String) {
                presenter?.restTimerValue?.text = time
            }

            // The start broadcast carries the rest period, and this side starts the countdown
            // service with it. In edit mode the panel stays hidden.
            override fun onCountdownTimerStart(restPeriod: String) {
                stopwatchServiceUtils?.startCountdownTimerService(restPeriod)
                if(!LogWorkoutFragment.isEditMode()){
                    presenter?.restTimerView?.visibility = View.VISIBLE
                    presenter?.restTimerPauseBtn?.visibility = View.VISIBLE
                    presenter?.restTimerPlayBtn?.visibility = View.GONE
                }
            }

            // Completion stops the service and hides the panel.
            override fun onCountdownTimerCompleted() {
                stopwatchServiceUtils?.stopCountdownTimerService()
                presenter?.restTimerView?.visibility = View.GONE
            }

        })

        // A stopped service is started fresh. A running one keeps its time unless the service
        // reports that timers should be reset.
        if (!Extensions.isServiceRunning(controller.requireContext(), controller.requireContext(), StopwatchService::class.java)) {
            if (!LogWorkoutFragmentNew.isLoggedWorkout) {
                stopwatchServiceUtils?.startTimerService()
            }
        } else {
            if (StopwatchService.getResetTimers()) stopwatchServiceUtils?.resetAll()
        }
        // Timer-only mode clears the paused flag and calls startTimerService again, even when the
        // service was already running.
        if (DataManager.shared.isTimerOnly) {
            StopwatchService.setTimerPaused(false)
            if (!LogWorkoutFragmentNew.isLoggedWorkout) {
                stopwatchServiceUtils?.startTimerService()
            }
            if (StopwatchService.isCountDownTimerRunning()) {
                presenter?.restTimerView?.visibility = View.VISIBLE
            } else {
                if (StopwatchService.isCountDownTimerPaused()) {
                    presenter?.restTimerView?.visibility = View.GONE
                }
            }
        }
        // Posted to the current thread's looper 500 ms later; the !! throws if the thread has no
        // looper.
        Handler(Looper.myLooper()!!).postDelayed({
            if (!StopwatchService.isTimerPaused()) {
                controller.view?.findViewById<ImageButton>(R.id.log_workout_pause_btn)?.visibility = View.VISIBLE
                controller.view?.findViewById<ImageButton>(R.id.log_workout_play_btn)?.visibility = View.GONE
            } else {
                // When paused, the saved timer text is shown only if one exists; otherwise the
                // buttons are left as they were.
                val stopwatchValue = DataManager.shared.savedTimerValue
                if (stopwatchValue.isNotEmpty()) {
                    controller.view?.findViewById<TextView>(R.id.log_workout_timer_textview)?.text = stopwatchValue
                    controller.view?.findViewById<ImageButton>(R.id.log_workout_play_btn)?.visibility = View.VISIBLE;
                    controller.view?.findViewById<ImageButton>(R.id.log_workout_pause_btn)?.visibility = View.GONE;
                }
            }
        }, 500)

        presenter?.stopWatchTimerView?.visibility = View.VISIBLE

    }

    fun registerStopwatchBroadcastReceiver(){
        // Both this method and its unregister counterpart do nothing while the receiver is null,
        // which is the case for logged workouts.
        if (logWorkoutBroadcastReceiver != null) {
            // Matches the single stopwatch action.
            val intentFilter = IntentFilter("com.valterel.kahunas.timer.action")
            localBroadcastManager?.registerReceiver(logWorkoutBroadcastReceiver!!, intentFilter)
        }
    }

    fun unRegisterStopwatchBroadcastReceiver(){
        if (logWorkoutBroadcastReceiver != null) {
            localBroadcastManager?.unregisterReceiver(logWorkoutBroadcastReceiver!!)
        }
    }

    fun registerCountdownBroadcastReceiver(){
        if (logWorkoutCountdownBroadcastReceiver != null) {
            // One receiver handles the tick, start and completion actions of the countdown.
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.valterel.kahunas.countdown.timer.action")
            intentFilter.addAction("com.valterel.kahunas.countdown.start.timer.action")
            intentFilter.addAction("com.valterel.kahunas.countdown.completed.timer.action")
            localBroadcastManager?.registerReceiver(logWorkoutCountdownBroadcastReceiver!!, intentFilter)
        }
    }

    fun unRegisterCountdownBroadcastReceiver(){
        if (logWorkoutCountdownBroadcastReceiver != null) {
            localBroadcastManager?.unregisterReceiver(logWorkoutCountdownBroadcastReceiver!!)
        }
    }

    fun checkIfRestTimerIsCompleted(){
        // Hides the rest timer whenever the service reports no running countdown, whatever
        // broadcasts were seen before.
        if (!StopwatchService.isCountDownTimerRunning()) {
            stopwatchServiceUtils?.stopCountdownTimerService()
            presenter?.restTimerView?.visibility = View.GONE
        }
    }

    fun showRestTimerDialog() {
        // Dismisses any dialog already open before creating a new one, so at most one is on
        // screen. Without a presenter nothing is shown.
        if (presenter?.restTimerDialog != null){
            presenter?.restTimerDialog?.dismiss()
        }
        if (presenter != null){
            presenter?.restTimerDialog = RestTimerDialog(controller.requireContext())
        }
        presenter?.restTimerDialog?.show()
    }

    private fun initDialogs() {
        val cal = Calendar.getInstance()
        // The pattern must match selectedDate exactly; a string in another form makes the parse
        // throw. Seeding all five fields here is what the picker callbacks rely on.
        val dateTime = DateTime.parse(viewModel?.selectedDate, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
        cal.setTime(dateTime.toDate())
        selectedYear = dateTime.year
        selectedMonth = dateTime.monthOfYear
        selectedDay = dateTime.dayOfMonth
        selectedHour = dateTime.hourOfDay
        selectedMin = dateTime.minuteOfHour

        initDatePickerDialog(dateTime)
        initTimePickerDialog(dateTime)
    }

    private fun initDatePickerDialog(dateTime: DateTime) {
        datePickerDialog = DatePickerDialog(controller.requireContext(), { view, year, month, dayOfMonth ->
            selectedYear = year
            // The picker's month is 0-based: the third month arrives as 2 and is stored as 3. The
            // dialog's start month subtracts one for the same reason.
            selectedMonth = month + 1
            selectedDay = dayOfMonth

            // Hour and minute come from the last picked or parsed values, so changing the date
            // keeps the time. The result, in the default time zone, updates log_date, selectedDate
            // and selectedTime together, and only the date field is refreshed.
            val date = DateTime(selectedYear!!, selectedMonth!!, selectedDay!!, selectedHour!!, selectedMin!!, DateTimeZone.getDefault())
            val dateString = date.toString("yyyy-MM-dd HH:mm:ss")
            viewModel?.currentWorkoutDay?.log_date = dateString
            viewModel?.selectedDate = dateString
            viewModel?.selectedTime = date.toLocalTime().toString("HH:mm")

            presenter?.let{
                it.setSelectedDate(
                    viewModel?.selectedDate?.let{ selectedDate ->
                        selectedDate.changeExtendedToShortFormat(selectedDate) })
            }

        }, dateTime.year, dateTime.monthOfYear - 1, dateTime.dayOfMonth)
    }

    private fun initTimePickerDialog(dateTime: DateTime) {
        timePickerDialog = TimePickerDialog(controller.requireContext(), { view, hourOfDay, minute ->
            selectedHour = hourOfDay
            selectedMin = minute

            // Mirrors the date picker: the date parts stay, only hour and minute change, and only
            // the time field is refreshed. The dialog uses 24-hour mode.
            val date = DateTime(selectedYear!!, selectedMonth!!, selectedDay!!, selectedHour!!, selectedMin!!, DateTimeZone.getDefault())
            val dateString = date.toString("yyyy-MM-dd HH:mm:ss")
            viewModel?.currentWorkoutDay?.log_date = dateString
            viewModel?.selectedDate = dateString
            viewModel?.selectedTime = date.toLocalTime().toString("HH:mm")

            presenter?.let{
                it.setSelectedTime(viewModel?.selectedTime)
            }


        }, dateTime.hourOfDay, dateTime.minuteOfHour, true)
    }

    private fun openDocFile(path: String) {
        val file = File(path)
        // The content URI comes from the FileProvider with the package name plus ".provider" as
        // authority. The viewer gets read access through the grant flag and is started in a new
        // task.
        val uri = FileProvider.getUriForFile(controller.requireContext(), controller.context?.packageName + ".provider", file)
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        // The file is always opened with the Word MIME type, whatever its extension.
        intent.setDataAndType(uri, "application/msword")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Any failure to start a viewer, such as none being installed, shows an error alert
        // instead.
        try {
            controller.context?.startActivity(intent)
        } catch (e: Exception) {

            controller.context?.getActivity()?.also {
                it.showAlert(
                    "Error",
                    "Unable to open the file",
                    "Ok",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }
                )
            }
        }

    }

    fun initAlarmPermisisonHandler() {
        // The handler exists at once so the notification methods can use it. The permission prompt
        // itself is delayed one second and only shown when the check returns false.
        alarmPermissionHandler = ScheduleAlarmPermissionHandler(controller.requireContext())

        Handler(Looper.getMainLooper()).postDelayed({
            if(alarmPermissionHandler?.checkAlarmPermission() == false){
                alarmPermissionHandler?.askForScheduleAlarmPermission()
            }
        }, 1000)
    }

}
