/*
 * Shows the screen at the end of a workout, where the user checks a finished or already logged
 * workout, sets its duration, difficulty and notes, and sends it to the server. onViewCreated
 * reads JSON and number arguments into fields, then runs the setup steps in a fixed order: theme,
 * slider, time and notes, click handlers, achievements list and template option. Pressing Finish
 * calls callApi, which either posts a multipart map as a new log or calls updateLogWorkout for an
 * edited one. Both paths share one callback; for a new log its success branch stops the stopwatch,
 * clears the stored active-workout keys and records the next plan day, and then a confirmation
 * pops the back stack. totalMinutes, diffLevel and saveTemplateIsChecked are written by the
 * picker, the slider and the template toggle, and are read when the request is built.
 */
package com.valterel.kahunas.workout.newFrags.completeWorkout

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.logWorkout.stopwatch.StopwatchServiceUtils
import com.valterel.kahunas.supportingFiles.BitmapUtils
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.DividerItemDecorator
import com.valterel.kahunas.supportingFiles.DurationPickerDialog
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.localNotificaitons.LocalNotificationsHelper
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.KIOAchievementTypes
import com.valterel.kahunas.supportingFiles.newModels.KIOPlanType
import com.valterel.kahunas.supportingFiles.newModels.PreparedNextWorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlanNoDays
import com.valterel.kahunas.workout.newFrags.achievements.AchievementInfo
import com.valterel.kahunas.workout.newFrags.logworkout.LogWorkoutViewModelNew
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody

/**
 * Fields are filled from arguments each time the view is created, and the controls on the screen
 * then overwrite them until Finish sends them.
 */
class CompleteWorkoutFragmentNew : Fragment() {

    /**
     * Parsed from either the "loggedWorkout" or the "currentworkoutday" argument. It supplies the
     * title, notes, stored difficulty, exercise log and achievements.
     */
    var currentWorkoutDay: WorkoutDay? = null
    var currentWorkoutPlan: WorkoutPlanNoDays? = null
    /**
     * True only when a "loggedWorkout" argument is present. It picks the update call over the
     * create call, takes the time from the stored log instead of the stopwatch, and skips the
     * stopwatch and next-day cleanup on success.
     */
    var isLoggedWorkout = false
    /**
     * Written in onViewCreated and by the duration picker; read by the Finish check and by both
     * request paths.
     */
    private var totalMinutes: Long = 0
    /**
     * Zero-based difficulty sent with the log. Only onSeeking writes it, mapping slider positions
     * 1 to 5 onto 0 to 4.
     */
    private var diffLevel: Int = 0

    /**
     * Flipped by the save-template row. When true, the request sends save_workout as 1 together
     * with the name typed in the template field.
     */
    private var saveTemplateIsChecked = false

    private var bitmapUtils: BitmapUtils? = null

    /**
     * Starting hours and minutes for the duration picker; only setTotalTime writes them.
     */
    private var pickerHours = 0
    private var pickerMins = 0

    /**
     * Number of plan days and the index of the day just done; preparedNextDay uses both to work
     * out which day comes next.
     */
    private var totalDaysSize: Int? = null
    private var dayPosition: Int? = null

    /**
     * Empty unless passed in arguments. selectedDate is turned into the UTC log date for both the
     * new and the update request.
     */
    private var selectedDate = ""
    private var selectedTime = ""

    /**
     * Filled by prepareAchievementsList from the day's exercises and handed to the adapter; a null
     * or empty list hides the achievements section.
     */
    private var achievementsList: ArrayList<AchievementInfo>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment manager adds the returned view to container.
        return inflater.inflate(R.layout.fragment_complete_workout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.title_text_view).text =
            getString(R.string.workout_completed)
        requireView().findViewById<TextView>(R.id.secondary_title_text_view).text =
            getString(R.string.check_your_results_here)

        // Needs a context, so it is built here once the fragment is attached; shareWorkout uses it
        // for the screenshot.
        bitmapUtils = BitmapUtils(requireContext())

        //unpack variables
        arguments?.getString("loggedWorkout")?.let {
            // Gson with the project's number policy parses the stored log, and the presence of
            // this argument alone marks the screen as editing an existing log.
            currentWorkoutDay =
                Extensions.getGsonWithNumberPolicy().fromJson(it, WorkoutDay::class.java)
            isLoggedWorkout = true
        }
        arguments?.getString("currentworkoutday")?.let {
            // Parsed after the logged-workout argument, so when both are given this day replaces
            // it while isLoggedWorkout stays true.
            currentWorkoutDay =
                Extensions.getGsonWithNumberPolicy().fromJson(it, WorkoutDay::class.java)
        }

        // The plan gives the plan type, uuid, title fallback and day list used by the template
        // option, the request and preparedNextDay.
        arguments?.getString("currentworkoutplan")?.let {
            currentWorkoutPlan =
                Extensions.getGsonWithNumberPolicy().fromJson(it, WorkoutPlanNoDays::class.java)
        }

        // totalMinutes holds whole minutes, not milliseconds: the picker stores hours * 60 +
        // minutes, and the zero check before saving reports "under one minute".
        if (!isLoggedWorkout) {
            // getLong gives 0 for a missing key, and that 0 goes through getRoundedMins like any
            // stopwatch value.
            arguments?.getLong("timemillis")?.let {
                totalMinutes = Extensions.getRoundedMins(it)
            }
        } else {
            // An edited log keeps the minute total already stored on it, and a missing total
            // becomes 0.
            totalMinutes = (currentWorkoutDay?.total_time ?: 0).toLong()
        }

        //variables to track preparing next day loop
        arguments?.getInt("totalDaysSize")?.let {
            // getInt gives 0 for a missing key, so whenever arguments exist both position fields
            // become non-null and preparedNextDay does its work. They stay null only when there
            // are no arguments at all.
            totalDaysSize = it
            println("COMPLEATE_TOTSL_DAYS $it")
        }

        arguments?.getInt("dayPosition")?.let {
            dayPosition = it
            println("COMPLEATE_DAY_POSITION $it")
        }

        arguments?.getString("selecteddate")?.let {
            selectedDate = it
        }

        arguments?.getString("selectedtime")?.let {
            selectedTime = it
        }

        // Falls back to the plan title when the day has none, and that title is also what
        // shareWorkout captures.
        requireView().findViewById<TextView>(R.id.workout_title)?.apply {
            text = currentWorkoutDay?.title ?: currentWorkoutPlan?.title
        }

        // initSlider runs before setTotalTime, so the listener is attached before the stored
        // difficulty is applied. The achievements and template steps read the day and plan, so
        // they must follow the argument parsing above.
        setTheme()
        initSlider()
        setTotalTime()
        initTargets()
        initAchievementsRecyclerview()
        initSaveTemplate()
    }

    /**
     * Does nothing when the theme manager has no accent color, which leaves the layout colors in
     * place.
     */
    private fun setTheme() {
        // The Cancel tint uses alpha 20 out of 255, so it is about 8% opaque; Finish is filled
        // with the full accent, and Cancel's text, the time text and the share icon take the
        // accent too.
        KIOThemeManager.getShared().accentColor()?.let { accentColor ->
            val backgroundTint = ColorUtils.setAlphaComponent(accentColor, 20)
            requireView().findViewById<MaterialButton>(R.id.complete_workout_finish)?.apply {
                setBackgroundColor(accentColor)
            }
            requireView().findViewById<MaterialButton>(R.id.complete_workout_cancel)?.apply {
                setTextColor(accentColor)
            }
            requireView().findViewById<MaterialButton>(R.id.complete_workout_cancel)?.apply {
                backgroundTintList = ColorStateList.valueOf(backgroundTint)
            }
            requireView().findViewById<TextView>(R.id.workout_time_textview)
                .setTextColor(accentColor)

            requireView().findViewById<ImageButton>(R.id.share_btn)?.apply {
                imageTintList = ColorStateList.valueOf(accentColor)
            }
        }
    }

    /**
     * Multiplies the stored total_time by 1000, so a stored 90 gives 90000.
     */
    private fun getDate(): Long {
        val time = currentWorkoutDay?.total_time ?: 0
        return time * 1000L
    }

    /**
     * Maps slider positions 1 to 5 onto diffLevel 0 to 4 and swaps the thumb for the matching
     * emoji drawable, so moving to 3 stores 2 and shows emoji_3. Any other progress, including
     * null params, leaves both unchanged.
     */
    private fun initSlider() {
        requireView().findViewById<IndicatorSeekBar>(R.id.workout_difficulty_emoji_slider)
            ?.apply {
                setOnSeekChangeListener(object : OnSeekChangeListener {

                    override fun onSeeking(p0: SeekParams?) {
                        when (p0?.progress) {
                            1 -> {
                                diffLevel = 0
                                // The slider is looked up again by id for the thumb. A drawable
                                // that cannot be loaded skips only the thumb change, because
                                // diffLevel is already set.
                                AppCompatResources.getDrawable(requireContext(), R.drawable.emoji_1)
                                    ?.let {
                                        requireView().findViewById<IndicatorSeekBar>(R.id.workout_difficulty_emoji_slider)
                                            ?.apply {
                                                setThumbDrawable(it)
                                            }
                                    }
                            }

                            2 -> {
                                diffLevel = 1
                                AppCompatResources.getDrawable(requireContext(), R.drawable.emoji_2)
                                    ?.let {
                                        requireView().findViewById<IndicatorSeekBar>(R.id.workout_difficulty_emoji_slider)
                                            ?.apply {
                                                setThumbDrawable(it)
                                            }
                                    }
                            }

                            3 -> {
                                diffLevel = 2
                                AppCompatResources.getDrawable(requireContext(), R.drawable.emoji_3)
                                    ?.let {
                                        requireView().findViewById<IndicatorSeekBar>(R.id.workout_difficulty_emoji_slider)
                                            ?.apply {
                                                setThumbDrawable(it)
                                            }
                                    }
                            }

                            4 -> {
                                diffLevel = 3
                                AppCompatResources.getDrawable(requireContext(), R.drawable.emoji_4)
                                    ?.let {
                                        requireView().findViewById<IndicatorSeekBar>(R.id.workout_difficulty_emoji_slider)
                                            ?.apply {
                                                setThumbDrawable(it)
                                            }
                                    }
                            }

                            5 -> {
                                diffLevel = 4
                                AppCompatResources.getDrawable(requireContext(), R.drawable.emoji_5)
                                    ?.let {
                                        requireView().findViewById<IndicatorSeekBar>(R.id.workout_difficulty_emoji_slider)
                                            ?.apply {
                                                setThumbDrawable(it)
                                            }
                                    }
                            }
                        }
                    }

                    // Touch start and stop need no handling, because onSeeking records each step.
                    override fun onStartTrackingTouch(p0: IndicatorSeekBar?) {

                    }

                    override fun onStopTrackingTouch(p0: IndicatorSeekBar?) {
                    }
                })
            }

    }

    /**
     * Besides the time, this presets the difficulty slider and the notes field from the workout
     * day.
     */
    private fun setTotalTime() {
        // The stored difficulty is zero-based, so +1 turns it into a slider position: level 2
        // shows position 3, and a missing level shows position 1.
        requireView().findViewById<IndicatorSeekBar>(R.id.workout_difficulty_emoji_slider)
            ?.apply {
                //set default difficulty level
                setProgress((currentWorkoutDay?.difficulty_level ?: 0).toFloat() + 1f)
            }
        println("Timev: passing value to func: $totalMinutes")
        // Expects hours, minutes and display text. A result of any other size leaves the picker at
        // 0 h 0 min and the time text as the layout set it.
        Extensions.getHoursAndMins(totalMinutes, date = totalMinutes).let { hoursAndMins ->
            println("Timev: values from func: $hoursAndMins")
            if (hoursAndMins.size == 3) {
                pickerHours = hoursAndMins[0].toInt()
                pickerMins = hoursAndMins[1].toInt()
                requireView().findViewById<TextView>(R.id.workout_time_textview).text = hoursAndMins[2]
            }
        }

        // Notes are prefilled from the day, so an edited log shows its earlier notes. callApi
        // reads this field back when sending.
        requireView().findViewById<EditText>(R.id.coach_notes_edittext).apply {
            setText(currentWorkoutDay?.notes ?: "")
        }
    }

    /**
     * Back and Cancel both pop one entry from the top navigation controller and send nothing.
     */
    private fun initTargets() {
        requireView().findViewById<ImageButton>(R.id.back_button)
            ?.setOnClickListener {
                context?.let { context ->
                    Extensions.getActivity(context)?.let { activity ->
                        Extensions.topNavController(activity)?.popBackStack()
                    }
                }
            }

        requireView().findViewById<MaterialButton>(R.id.complete_workout_finish)
            ?.setOnClickListener {
                // A total of zero whole minutes blocks sending and shows the error dialog instead;
                // any other total goes to callApi.
                if (totalMinutes.toInt() == 0) {
                    showTimeErrorDialog()
                } else {
                    callApi()
                }
            }

        requireView().findViewById<MaterialButton>(R.id.complete_workout_cancel)
            ?.setOnClickListener {
                context?.let { context ->
                    Extensions.getActivity(context)?.let { activity ->
                        Extensions.topNavController(activity)?.popBackStack()
                    }
                }
            }

        // Tapping the time row opens the duration picker, which rewrites totalMinutes and the
        // shown time.
        requireView().findViewById<ConstraintLayout>(R.id.workout_time_picker_container)
            ?.setOnClickListener {
                showTimerPicker()
            }

        // Turning the option on shows the name field and fills the checkmark; turning it off hides
        // the field and outlines the checkmark. The typed name stays in the hidden field.
        requireView().findViewById<ConstraintLayout>(R.id.save_template_complete_button)
            ?.setOnClickListener {
                if (saveTemplateIsChecked) {
                    requireView().findViewById<EditText>(R.id.save_template_edittext)
                        ?.visibility = View.GONE
                    saveTemplateIsChecked = false
                    updateCheckmarkButton(
                        backgroundView = requireView().findViewById<FrameLayout>(R.id.save_template_background_view),
                        checkmark = requireView().findViewById(R.id.save_template_complete_checkmark),
                        false
                    )
                } else {
                    requireView().findViewById<EditText>(R.id.save_template_edittext)
                        ?.visibility = View.VISIBLE
                    saveTemplateIsChecked = true
                    updateCheckmarkButton(
                        backgroundView = requireView().findViewById<FrameLayout>(R.id.save_template_background_view),
                        checkmark = requireView().findViewById(R.id.save_template_complete_checkmark),
                        true
                    )
                }
            }

        //show share icon
        requireView().findViewById<ImageButton>(R.id.share_btn)?.visibility = View.VISIBLE

        // The share button is shown and wired on every plan type.
        requireView().findViewById<ImageButton>(R.id.share_btn)?.setOnClickListener {
            shareWorkout()
        }
    }

    /**
     * isChecked true gives the filled accent circle with a white check; false gives the outlined
     * circle with the icon tint.
     */
    private fun updateCheckmarkButton(
        backgroundView: View,
        checkmark: ImageView,
        isChecked: Boolean
    ) {
        // With no accent color, the filled drawable keeps its own color while the check still
        // turns white.
        if (isChecked) {
            backgroundView.setBackgroundResource(R.drawable.new_circular_background_no_stroke)
            KIOThemeManager.getShared().accentColor()?.let { accentColor ->
                Extensions.changeDrawableBackgroundColor(
                    backgroundView,
                    backgroundView,
                    accentColor
                )
            }
            checkmark.imageTintList = ColorStateList.valueOf(
                requireContext().resources.getColor(
                    R.color.white,
                    requireContext().theme
                )
            )
        } else {
            backgroundView.setBackgroundResource(R.drawable.new_circular_background)
            checkmark.imageTintList = ColorStateList.valueOf(
                requireContext().resources.getColor(
                    R.color.iconTintColor,
                    requireContext().theme
                )
            )
        }
    }


    /**
     * Template saving is offered only for Simple and PDF plans. For Detailed, unknown or missing
     * plans the container keeps the visibility the layout gives it.
     */
    private fun initSaveTemplate() {
        if (currentWorkoutPlan?.type?.id == KIOPlanType.Simple.value || currentWorkoutPlan?.type?.id == KIOPlanType.PDF.value) {
            //show save template container
            requireView().findViewById<ConstraintLayout>(R.id.save_template_container)
                ?.visibility = View.VISIBLE
        }
    }

    /**
     * A new log sends the whole map built below. An update passes named arguments instead and
     * reuses only exerciseList and the shared callback.
     */
    private fun callApi() {
        requireView().findViewById<ProgressBar>(R.id.complete_workout_progress_bar).apply {
            visibility = View.VISIBLE
        }
        // Finish stays off while the log is sent, so it is sent once; a failure turns it back on.
        requireView().findViewById<MaterialButton>(R.id.complete_workout_finish)?.isEnabled = false

        // Every value is wrapped as a RequestBody part, so numbers and flags travel as text such
        // as "1" or "90".
        val params = HashMap<String, RequestBody>()

        // Only logDict of the exercise list is serialized; when it is missing, Gson writes the
        // text null.
        val exerciseList = Gson().toJson(currentWorkoutDay?.exercise_list?.logDict)

        // With the template option on, save_workout is 1 and the typed name is sent. Otherwise
        // save_workout is 0 and the name is the day title, then the plan title, then an empty
        // string.
        if (saveTemplateIsChecked) {
            params["save_workout"] = ApiClient.toRequestBody("1")
            params["workout_name"] =
                ApiClient.toRequestBody("${requireView().findViewById<EditText>(R.id.save_template_edittext)?.text}")
        } else {
            params["save_workout"] = ApiClient.toRequestBody("0")
            params["workout_name"] =
                ApiClient.toRequestBody(currentWorkoutDay?.title ?: currentWorkoutPlan?.title ?: "")
        }

        // program_type is set only for the three known plan types; any other or missing type sends
        // no program_type part.
        if (currentWorkoutPlan?.type?.id == KIOPlanType.Simple.value) {
            println("plan type: Simple -> ${currentWorkoutPlan?.type?.id}")
            params["program_type"] =
                ApiClient.toRequestBody("${KIOPlanType.Simple.value}")
        } else if (currentWorkoutPlan?.type?.id == KIOPlanType.PDF.value) {
            println("plan type: PDF -> ${currentWorkoutPlan?.type?.id}")
            params["program_type"] =
                ApiClient.toRequestBody("${KIOPlanType.PDF.value}")
        } else if (currentWorkoutPlan?.type?.id == KIOPlanType.Detailed.value) {
            println("plan type: Detailed -> ${currentWorkoutPlan?.type?.id}")
            params["program_type"] =
                ApiClient.toRequestBody("${KIOPlanType.Detailed.value}")
        }



        // Sent in the same minute units as totalMinutes; 1 h 30 min goes as "90".
        params["total_time"] = ApiClient.toRequestBody("$totalMinutes")
        // The picked local date is converted to a UTC string by the same helper the update path
        // uses.
        params["log_date"] =
            ApiClient.toRequestBody(Extensions.createUTCDateFromLocalString(selectedDate))
        // The workout uuid and token are passed without a fallback, while plan_uuid falls back to
        // an empty string.
        params["workout_uuid"] = ApiClient.toRequestBody(currentWorkoutDay?.uuid)
        // Sent as the zero-based level, so slider position 5 goes as "4".
        params["difficulty_level"] = ApiClient.toRequestBody("$diffLevel")
        params["notes"] =
            ApiClient.toRequestBody("${requireView().findViewById<EditText>(R.id.coach_notes_edittext)?.text}")
        params["plan_uuid"] = ApiClient.toRequestBody(
            currentWorkoutPlan?.uuid ?: ""
        )
        params["exercise_list"] = ApiClient.toRequestBody(exerciseList)

        params["token"] = ApiClient.toRequestBody(DataManager.getShared().currentUser?.user_token)
        // Marks the request as coming from the Android client.
        params["user_device"] = ApiClient.toRequestBody("android")


        val apiCallback = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse) {
                // An answer that comes after the screen has gone finds nothing to show.
                if (view == null) return
                // Success hides the progress bar but leaves Finish disabled, because the screen
                // navigates away after the dialog.
                requireView().findViewById<ProgressBar>(R.id.complete_workout_progress_bar)?.apply {
                    visibility = View.GONE
                }

                // The saved achievement list is deleted after every successful send, new or
                // edited.
                DataManager.getShared().deleteSavedString("achievementlist")
                // Only a new log owns a running stopwatch and an active-workout record, so only
                // that path tears them down.
                if (!isLoggedWorkout) {
                    //stop and clear stopwatch
                    StopwatchServiceUtils(requireActivity().applicationContext).stopTimerService()
                    // Handler() uses the calling thread's looper. The stored timer value and the
                    // log screen cache are cleared 500 ms after the stopwatch service is told to
                    // stop.
                    Handler().postDelayed(
                        {
                            DataManager.getShared().clearLogWorkoutTimerValue()
                            LogWorkoutViewModelNew.clearScreenCache()
                        },
                        500
                    )
                    // Removes the scheduled notification stored under LogWorkoutNotificationId.
                    LocalNotificationsHelper().removeScheduledNotification(
                        context?.let { context ->
                            Extensions.getActivity(
                                context
                            )
                        }, LocalNotificationsHelper.LogWorkoutNotificationId
                    )

                    // Deletes the three stored active_ keys for the day, the simple-plan flag and
                    // the plan.
                    DataManager.getShared().deleteSavedString("active_currentworkoutday")
                    DataManager.getShared().deleteSavedString("active_is_simple_plan")
                    DataManager.getShared().deleteSavedString("active_currentworkoutplan")

                    // Runs only for a new log, after the active keys are gone, so each completed
                    // workout moves the plan on by one day.
                    preparedNextDay()
                }
                // The message differs for new and edited logs, and navigation waits until the user
                // taps Ok.
                Extensions.getActivity(requireContext())?.let { activity ->
                    Extensions.showAlert(
                        activity,
                        "",
                        if (!isLoggedWorkout) "Workout saved successfully" else "Workout update successfully",
                        "Ok",
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // A new log returns to the plan screen and an edited log to the
                            // logged-workout screen, when that screen is on the back stack.
                            // Otherwise the stack pops to the graph's start destination, or -1 if
                            // there is no graph.
                            if (Extensions.isFragmentInBackStack(
                                    Extensions.topNavController(
                                        activity
                                    ),
                                    R.id.viewWorkoutPlanFragment
                                ) && !isLoggedWorkout
                            ) {
                                Extensions.topNavController(activity)?.popBackStack(
                                    R.id.viewWorkoutPlanFragment,
                                    false
                                )
                            } else if (Extensions.isFragmentInBackStack(
                                    Extensions.topNavController(
                                        activity
                                    ), R.id.logedWorkoutFragment
                                ) && isLoggedWorkout
                            ) {
                                Extensions.topNavController(activity)?.popBackStack(
                                    R.id.logedWorkoutFragment,
                                    false
                                )
                            } else {
                                Extensions.topNavController(activity)?.popBackStack(
                                    Extensions.topNavController(
                                        activity
                                    )?.graph?.startDestination ?: -1, false
                                )
                            }
                        })
                }
            }

            // Failure only hides the progress bar, turns Finish back on and shows the message. No
            // stored state is cleared, so Finish can be pressed again.
            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                if (view == null) return
                requireView().findViewById<ProgressBar>(R.id.complete_workout_progress_bar)?.apply {
                    visibility = View.GONE
                }
                requireView().findViewById<MaterialButton>(R.id.complete_workout_finish)?.isEnabled = true

                context?.let { context ->
                    Extensions.getActivity(context)?.let { activity ->
                        Extensions.showFailureMessage(activity, message)
                    }
                }
            }
        }

        // New logs post the map. Edits call updateLogWorkout only when the day has a logid;
        // otherwise no request is made.
        if (!isLoggedWorkout) {
            ApiClient.logWorkout(params, apiCallback)
        } else {
            currentWorkoutDay?.logid?.let {
                // log_date falls back from the picked date to the log's stored date and then to
                // the current UTC date. user_type is "1" for a coach and "0" otherwise.
                ApiClient.updateLogWorkout(
                    id = it,
                    workout_uuid = currentWorkoutDay?.workout_uuid ?: "",
                    log_date = Extensions.createUTCDateFromLocalString(selectedDate) ?: currentWorkoutDay?.log_date ?: Extensions.getCurrentDateUTC(),
                    user_uuid = currentWorkoutDay?.user_uuid ?: "",
                    coach_id = DataManager.getShared().currentUser?.uuid ?: "",
                    user_type = if (DataManager.getShared().currentUser?.isCoach == true) "1" else "0",
                    difficulty_level = diffLevel,
                    total_time = totalMinutes.toInt(),
                    notes = "${requireView().findViewById<EditText>(R.id.coach_notes_edittext)?.text}",
                    exercise_list = exerciseList,
                    callback = apiCallback
                )
            }

        }
        // Runs once the request call returns, whatever the outcome, with the serialized exercises
        // passed as both arguments.
        Extensions.logLargeString(
            exerciseList,
            exerciseList
        )
    }

    /**
     * Advances the plan position by one and wraps to 0 after the last day. With 5 days, position 4
     * becomes 5 and then 0, and position 1 becomes 2. The result is saved only if the plan's day
     * list has an entry at that index.
     */
    private fun preparedNextDay() {
        println("PREPARED_NEXT_DAY_IN_COMPLEATE ${totalDaysSize} || $dayPosition")
        if (totalDaysSize != null && dayPosition != null) {
            dayPosition = dayPosition?.plus(1)

            println("DAY_POSITION $dayPosition")

            // In Kotlin, ?: binds tighter than >=, so this reads (dayPosition ?: 0) >=
            // (totalDaysSize ?: 0); with totalDaysSize 0, any position wraps to 0.
            if (dayPosition ?: 0 >= totalDaysSize ?: 0) {
                dayPosition = 0
            }
            println("DAY_POSITION_ENDED $dayPosition")

            // With the same precedence, the day count (or 0) must exceed the new position, so a
            // plan with no days saves nothing.
            if (currentWorkoutPlan?.workout_days?.size ?: 0 > dayPosition ?: 0) {
                val preparedDay = PreparedNextWorkoutDay(
                    planUuid = currentWorkoutPlan?.uuid,
                    dayName = currentWorkoutPlan?.workout_days?.get(dayPosition ?: 0)?.title,
                    planDaysPosition = dayPosition,
                )

                // Keyed by plan uuid, so each plan keeps its own next day, and a later save for
                // the same plan replaces the earlier one.
                DataManager.getShared()
                    .saveString(Gson().toJson(preparedDay), "preparedDay${currentWorkoutPlan?.uuid}")
            }
        }
    }

    /**
     * Opens at pickerHours and pickerMins. Choosing 1 h 30 min sets totalMinutes to 60 + 30 = 90,
     * and the time text is rebuilt from getHoursAndMins.
     */
    private fun showTimerPicker() {
        val durationPickerDialog = DurationPickerDialog(
            requireContext(), pickerHours, pickerMins,
            object : DurationPickerDialog.DurationPickerCallback {
                override fun onDurationSelected(hours: Int, minutes: Int) {
                    totalMinutes = TimeUnit.HOURS.toMinutes(hours.toLong())
                    totalMinutes += TimeUnit.MINUTES.toMinutes(minutes.toLong())
                    requireView().findViewById<TextView>(R.id.workout_time_textview).text =
                        Extensions.getHoursAndMins(totalMinutes, date = totalMinutes)[2]
                }
            })

        durationPickerDialog.show()
    }

    /**
     * The list is built before the emptiness check. With no achievements the whole section is
     * hidden and no adapter or divider is attached.
     */
    private fun initAchievementsRecyclerview() {
        prepareAchievementsList()
        if (achievementsList.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.achievements_container)?.apply {
                visibility = View.GONE
            }
            return
        }
        requireView().findViewById<RecyclerView>(R.id.achievements_recyclerview)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The adapter holds the same list instance the fragment filled.
            adapter = AchievementsAdapter(achievementsList)
            addItemDecoration(DividerItemDecorator(context, true))
        }
    }

    /**
     * Shows one row per AchievementInfo, and a null list counts as zero rows.
     */
    class AchievementsAdapter(private var achievementsList: ArrayList<AchievementInfo>?) :
        RecyclerView.Adapter<AchievementsAdapter.AchievementsViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AchievementsViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_achievement, parent, false)
            return AchievementsViewHolder(view)
        }

        /**
         * Null-safe so the adapter can be built with a null list.
         */
        override fun getItemCount(): Int = achievementsList?.size ?: 0

        override fun onBindViewHolder(holder: AchievementsViewHolder, position: Int) {
            holder.bind(achievementsList?.get(position))
        }

        class AchievementsViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            /**
             * MAX_SET_VOLUME rows show the old and new values with a Reps suffix, and every other
             * type uses the item's weightUnit. In both cases the difference text is shown as
             * given.
             */
            fun bind(achievementInfo: AchievementInfo?) {

                // A null achievement fails this check and goes to the else branch, where every
                // field is read with safe calls.
                if (achievementInfo?.achievementType == KIOAchievementTypes.MAX_SET_VOLUME.value) {
                    itemView.findViewById<TextView>(R.id.exercise_title)?.apply {
                        text = achievementInfo.title
                    }

                    itemView.findViewById<TextView>(R.id.exercise_old_record)?.apply {
                        text = "${achievementInfo?.oldData}Reps"
                    }
                    itemView.findViewById<TextView>(R.id.exercise_new_record)?.apply {
                        text = "${achievementInfo?.newData}Reps"
                    }
                    itemView.findViewById<TextView>(R.id.record_beat_by)?.apply {
                        text = achievementInfo?.difference
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.exercise_title)?.apply {
                        text = achievementInfo?.title
                    }

                    itemView.findViewById<TextView>(R.id.exercise_old_record)?.apply {
                        text = "${achievementInfo?.oldData}${achievementInfo?.weightUnit}"
                    }
                    itemView.findViewById<TextView>(R.id.exercise_new_record)?.apply {
                        text = "${achievementInfo?.newData}${achievementInfo?.weightUnit}"
                    }
                    itemView.findViewById<TextView>(R.id.record_beat_by)?.apply {
                        text = achievementInfo?.difference
                    }
                }

                // The old record is struck through on every row, whatever its type.
                itemView.findViewById<TextView>(R.id.exercise_old_record)?.apply {
                    Extensions.showStrikeThrough(this, true)
                }
            }
        }
    }

    /**
     * Shown by Finish when totalMinutes is 0. Dismissing it leaves the screen unchanged so that a
     * time can be picked.
     */
    private fun showTimeErrorDialog() {
        context?.let { context ->
            Extensions.getActivity(context)?.let { activity ->
                Extensions.showAlert(
                    activity,
                    "Error",
                    "Client cannot log a workout in under one minute",
                    "Ok",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    })
            }
        }
    }


    /**
     * Shows the title and screenshot_view, captures screenshot_container with a watermark after
     * 200 ms and saves it to the gallery, then hides both views again at 300 ms. The first delay
     * gives the shown views a chance to lay out before capture, and the second keeps them visible
     * until the capture has run.
     */
    private fun shareWorkout() {
        requireView().findViewById<TextView>(R.id.workout_title)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.screenshot_view)?.visibility =
            View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed({
            // Each delayed step returns early if the view was destroyed while it waited.
            if (view == null) return@postDelayed
            val bitmapfromView =
                bitmapUtils?.getBitmapfromViewWithWatermark(
                    requireView().findViewById<LinearLayout>(
                        R.id.screenshot_container
                    )
                )
            // A null bitmap saves nothing.
            bitmapfromView?.let {
                bitmapUtils?.saveBitmapToGallery(
                    it,
                    true
                )
            }
        }, 200)
        // Posted on the main looper like the capture; the later delay keeps the hide step after
        // the capture.
        Handler(Looper.getMainLooper()).postDelayed({
            if (view == null) return@postDelayed
            requireView().findViewById<TextView>(R.id.workout_title)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.screenshot_view)?.visibility =
                View.GONE
        }, 300)
    }

    /**
     * Collects new_achievements_list from every exercise in warmup, workout and cooldown, in that
     * order. Null sections, groups, exercises and lists are skipped.
     */
    private fun prepareAchievementsList() {
        // The list is created only when absent, and items are appended to whatever it already
        // holds without clearing it.
        if (achievementsList == null) {
            achievementsList = ArrayList<AchievementInfo>()
        }

        currentWorkoutDay?.exercise_list?.warmup?.forEach { workout ->
            workout?.list?.forEach { exercise ->
                exercise?.new_achievements_list?.let { achievementsList?.addAll(it) }
            }
        }
        currentWorkoutDay?.exercise_list?.workout?.forEach { workout ->
            workout?.list?.forEach { exercise ->
                exercise?.new_achievements_list?.let { achievementsList?.addAll(it) }
            }
        }
        currentWorkoutDay?.exercise_list?.cooldown?.forEach { workout ->
            workout?.list?.forEach { exercise ->
                exercise?.new_achievements_list?.let { achievementsList?.addAll(it) }
            }
        }
    }

}
