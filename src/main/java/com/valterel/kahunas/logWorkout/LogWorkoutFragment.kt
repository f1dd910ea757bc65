package com.valterel.kahunas.logWorkout

/**
 * The older log screen's shared state: whether a logged workout is being edited there.
 */
class LogWorkoutFragment {
    companion object {
        var editMode = false

        fun isEditMode(): Boolean = editMode
    }
}
