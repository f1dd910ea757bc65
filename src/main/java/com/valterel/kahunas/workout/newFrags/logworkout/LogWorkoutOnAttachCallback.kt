package com.valterel.kahunas.workout.newFrags.logworkout

import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.clientFragment.FragmentDragCallback
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay

/**
 * Takes the day reordered on the reorder sheet back into the log screen and shows it.
 */
class LogWorkoutOnAttachCallback(private val fragment: LogWorkoutFragmentNew) : FragmentDragCallback {
    override fun onGotDragData(currentDay: String?) {
        val day = Extensions.getGsonWithNumberPolicy().fromJson(currentDay, WorkoutDay::class.java) ?: return
        fragment.viewModel?.currentWorkoutDay = day
        fragment.provider?.presenter?.setAllWorkoutData(day, LogWorkoutFragmentNew.isLoggedWorkout)
    }
}
