package com.valterel.kahunas.logWorkout

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.DataManager

class LogWorkoutViewModel : ViewModel() {
    companion object {
        /**
         * Drops the older log screen's saved workout, so it is not offered for resuming.
         */
        fun clearScreenCache() {
            DataManager.shared.deleteSavedString("LogWorkout.currentWorkout")
        }
    }
}
