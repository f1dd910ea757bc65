/*
 * Fetches one workout template by the view model's uuid and shows it read-only in the views the
 * presenter exposes. Declared properties and the init block run in order, so the adapter and
 * presenter exist before the constructor wires the header buttons and starts the request. Only the
 * success callback stores the template in the view model and calls populateFields, which fills the
 * note, tags and exercise sections. The shared volumeAdapter is attached to its list first and
 * then filled from the per-body-part totals worked out for the workout section.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.viewTemplate

import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.floatOrNull
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.KIOExerciseType
import com.valterel.kahunas.supportingFiles.newModels.TemplateWorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.Workout
import com.valterel.kahunas.supportingFiles.newModels.WorkoutExercise
import com.valterel.kahunas.workout.newFrags.adapter.ExerciseAdapterNew
import com.valterel.kahunas.workout.newFrags.adapter.TagsAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson

class ViewWorkoutTemplateProvider(var controller: ViewWorkoutTemplate? = null,
                                  var viewModel: ViewWorkoutTemplateViewModel? = null) {
    /**
     * Created once per provider; initVolumeAdapter attaches it and totalVolumeCalulate fills it,
     * so both must use this same instance.
     */
    private val volumeAdapter: TagsAdapter = TagsAdapter(isEditMode = false, applyAccentColor = true)

    /**
     * Built from the same controller, so every view reference below comes through this presenter
     * and may be null.
     */
    var presenter: ViewWorkoutTemplatePresenter? = ViewWorkoutTemplatePresenter(controller)

    init {
        initTargets()
        loadData()
    }

    private fun initTargets()
    {
        // Back pops the top navigation controller; if the context or activity is gone, nothing
        // happens.
        presenter?.headerBackBtn?.setOnClickListener {
            controller?.context?.let { context ->
                Extensions.getActivity(context)?.let { it1 -> Extensions.topNavController(it1)?.popBackStack() }
            }
        }

        presenter?.headerEditBtn?.setOnClickListener {
            // The create screen reads these three keys; the template goes across as Gson JSON, not
            // as a live object.
            val bundle = Bundle()
            bundle.putString("currentTemplate", Gson().toJson(viewModel?.currentTemplate))
            bundle.putBoolean("gotTemplate", true)
            bundle.putBoolean("editRequest", true)

            // Each step of the activity and nav controller chain is null-checked, so a detached
            // fragment just ignores the tap.
            controller?.context?.let { it1 -> Extensions.getActivity(it1)?.let { it2 ->
                Extensions.topNavController(it2)?.let { it3 ->
                    Extensions.navigateTo(it3,R.id.create_workout_template,bundle,true)
                }
            }
            }
        }
    }

    /**
     * Runs only after a successful load, because every setter below reads
     * viewModel.currentTemplate.
     */
    private fun populateFields()
    {
        presenter?.headerTitle?.text = viewModel?.currentTemplate?.title
        // The edit button is shown only here, after a template has been stored for it to
        // serialize.
        presenter?.headerEditBtn?.visibility = View.VISIBLE

        setInstructions()
        setTags()
        initVolumeAdapter()
        setExercises()
    }

    private fun setInstructions()
    {
        // A null or empty note leaves the instructions container in its starting state.
        if(!viewModel?.currentTemplate?.additional_note.isNullOrEmpty())
        {
            presenter?.instructionsContainer?.visibility = View.VISIBLE

            presenter?.instructionsTextview?.text = viewModel?.currentTemplate?.additional_note
            presenter?.instructionsTextview?.setAnimationDuration(500L)
            presenter?.instructionsTextview?.setInterpolator(OvershootInterpolator())

            // Hide the expand button when the note already fits
            presenter?.instructionsTextview?.post {
                // Posting defers the check until the text has been laid out, so the ellipsis state
                // is real.
                if (!Extensions.hasEllipsis(presenter?.instructionsTextview)) {
                    presenter?.notesBtn?.visibility = View.GONE
                }
            }

            // Each tap flips the state: an expanded note collapses and shows the down arrow,
            // otherwise it expands and shows the up arrow.
            presenter?.notesBtn?.setOnClickListener {
                if (presenter?.instructionsTextview?.isExpanded == true) {
                    presenter?.instructionsTextview?.collapse()
                    presenter?.notesBtn?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            it.context.resources,
                            R.drawable.ic_arrow_down,
                            it.context.theme
                        )
                    )
                } else {
                    presenter?.instructionsTextview?.expand()
                    presenter?.notesBtn?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            it.context.resources,
                            R.drawable.ic_arrow_up,
                            it.context.theme
                        )
                    )
                }
            }
        }
    }

    private fun setTags()
    {
        // The tags list is built only when the template has at least one tag.
        if(!viewModel?.currentTemplate?.tags.isNullOrEmpty())
        {
            presenter?.tagsContainer?.visibility = View.VISIBLE
           initTagsRecyclerview()
        }
    }

    private fun initTagsRecyclerview() {
        // A fresh adapter is made per call, unlike volumeAdapter; FlexboxLayoutManager wraps tags
        // onto new rows.
        val adapater = TagsAdapter(isCircuit = false, isEditMode = false)
        presenter?.tagsRecyclerview?.layoutManager =
            FlexboxLayoutManager(presenter?.tagsRecyclerview?.context, FlexDirection.ROW, FlexWrap.WRAP)
        presenter?.tagsRecyclerview?.adapter = adapater

        (presenter?.tagsRecyclerview?.adapter as TagsAdapter).updateItems(viewModel?.currentTemplate?.tags as ArrayList<String>)
    }

    private fun initVolumeAdapter() {
        // Only attaches the adapter; totalVolumeCalulate decides whether the volume views become
        // visible.
        presenter?.volumeRecyclerView?.layoutManager =
            FlexboxLayoutManager(presenter?.volumeRecyclerView?.context, FlexDirection.ROW, FlexWrap.WRAP)
        presenter?.volumeRecyclerView?.adapter = volumeAdapter
    }

    /**
     * Each of the three sections is shown only if its list is non-empty. Volume totals come from
     * the workout section alone, before any adapter is built.
     */
    private fun setExercises() {
        val warmupExercise = viewModel?.currentTemplate?.exercise_list?.warmup
        val workoutExercise = viewModel?.currentTemplate?.exercise_list?.workout
        val cooldownExercise = viewModel?.currentTemplate?.exercise_list?.cooldown
        totalVolumeCalulate(workoutExercise)

        if (!warmupExercise.isNullOrEmpty()) {
            presenter?.warmupTitle?.visibility = View.VISIBLE
            presenter?.warmupRecyclerView?.visibility = View.VISIBLE

            // Warmup groups are flattened into one list of their exercises. For example, groups
            // with 2 and 3 exercises give a list of 5.
            var flatWarmupList = ArrayList<WorkoutExercise>()
            for (child in warmupExercise) {
                child?.list?.let { it1 -> flatWarmupList.addAll(it1) }
            }
            // Warmup passes only the flat list, workout passes only the groups, and cooldown
            // passes both.
            val warmupAdapter = ExerciseAdapterNew(null, null, flatWarmupList, KIOExerciseType.WARMUP.value)
            warmupAdapter.repsLongTextCallback = { repsTextView, exercise ->
                Extensions.showRepsDialog(controller?.requireContext(),repsTextView, exercise)
            }

            presenter?.warmupRecyclerView?.layoutManager =
                LinearLayoutManager(presenter?.warmupRecyclerView?.context, RecyclerView.VERTICAL, false)
            (presenter?.warmupRecyclerView?.layoutManager)?.isItemPrefetchEnabled = true
            presenter?.warmupRecyclerView?.adapter = warmupAdapter
        }

        if (!workoutExercise.isNullOrEmpty()) {
            presenter?.workoutTitle?.visibility = View.VISIBLE
            presenter?.workoutRecyclerView?.visibility = View.VISIBLE

            val workoutAdapter = ExerciseAdapterNew(null, workoutExercise, null, KIOExerciseType.WORKOUT.value)
            workoutAdapter.repsLongTextCallback = { repsTextView, exercise ->
                Extensions.showRepsDialog(controller?.context,repsTextView, exercise)
            }

            presenter?.workoutRecyclerView?.layoutManager =
                LinearLayoutManager(controller?.context, RecyclerView.VERTICAL, false)
            (presenter?.workoutRecyclerView?.layoutManager)?.isItemPrefetchEnabled = true
            presenter?.workoutRecyclerView?.adapter = workoutAdapter
        }

        if (!cooldownExercise.isNullOrEmpty()) {
            presenter?.cooldownTitle?.visibility = View.VISIBLE
            presenter?.cooldownRecyclerView?.visibility = View.VISIBLE

            val flatCoolDownList = ArrayList<WorkoutExercise>()
            for (child in cooldownExercise) {
                child?.list?.let { flatCoolDownList.addAll(it) }

            }
            val cooldownAdapter =
                ExerciseAdapterNew(null, cooldownExercise, flatCoolDownList, KIOExerciseType.COOLDOWN.value)
            cooldownAdapter.repsLongTextCallback = { repsTextView, exercise ->
                Extensions.showRepsDialog(controller?.context,repsTextView, exercise)
            }

            presenter?.cooldownRecyclerView?.layoutManager =
                LinearLayoutManager(controller?.context, RecyclerView.VERTICAL, false)
            (presenter?.cooldownRecyclerView?.layoutManager)?.isItemPrefetchEnabled = true

            presenter?.cooldownRecyclerView?.adapter = cooldownAdapter
        }
    }

    // Sums each body part's volume, weighted by the exercise's sets
    private fun totalVolumeCalulate(workouts: List<Workout?>?)
    {
        // Keys are body part names, with a null name stored as "". Worked example: sets "3" with
        // Chest body_volume "0.5" adds 1.5. A second exercise whose sets floatOrNull maps to null
        // counts as 1 set, so Chest "2" brings the total to 3.5. A missing body_volume adds 0.
        val volumeByBodyPart = HashMap<String?,Float>()
        workouts?.forEach { workout ->
            workout?.list?.forEach { exercise ->
                val sets = exercise?.sets?.floatOrNull() ?: 1F
                exercise?.bodypart?.forEach { bodypart ->
                    val volume = (bodypart?.body_volume ?: "0.00").toFloat()
                    val oldTotalVolume = volumeByBodyPart.get(bodypart?.body_part_name ?: "") ?: 0F
                    val newVolume = oldTotalVolume + (volume * sets)
                    volumeByBodyPart[bodypart?.body_part_name ?: ""] = newVolume
                }
            }
        }

        // Returning here leaves the volume title and list in their starting state.
        if (volumeByBodyPart.isEmpty()) return

        println("VOLUME_BODYPART $volumeByBodyPart")

        // Only a logged-in coach sees the totals; other users get no volume views.
        if (DataManager.shared.currentUser == null) return

        if (DataManager.shared.currentUser!!.isCoach) {
            presenter?.totalVolumeTitle?.visibility = View.VISIBLE
            presenter?.volumeRecyclerView?.visibility = View.VISIBLE

            var ourVolume = ArrayList<String>()

            volumeByBodyPart.entries.forEach {
                // A float such as 3.0 prints as "3.0", and removing ".0" gives "Chest 3", while
                // 3.5 stays "Chest 3.5". HashMap iteration order is unspecified, so the tag order
                // is not fixed.
                ourVolume.add("${it.key} ${it.value.toString().removeSuffix(".0")}")
            }


            println("OUR_VOLUMSE $ourVolume")

            // Fills the adapter that initVolumeAdapter has already attached, since populateFields
            // calls that before setExercises.
            volumeAdapter.updateItems(ourVolume)
        }
    }

    private fun loadData()
    {
        // A missing uuid is sent as an empty string rather than skipping the request.
        ApiClient.getTemplate(viewModel?.uuid ?: "", object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {

                // The payload is parsed as a TemplateWorkoutDay, and only its workout_day is kept.
                val template = Gson().fromJson(response?.data, TemplateWorkoutDay::class.java)

                // This must be stored before populateFields, which reads nothing but the view
                // model.
                viewModel?.currentTemplate = template.workout_day

                Extensions.logLargeString(response.toString(), response.toString())

                populateFields()
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                // A failure shows the server message through the activity, and only while a
                // context is still attached.
                controller?.context?.let { Extensions.getActivity(it) }
                    ?.let { Extensions.showFailureMessage(it, message) }
            }

        })
    }
}
