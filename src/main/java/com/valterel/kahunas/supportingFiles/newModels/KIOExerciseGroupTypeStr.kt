package com.valterel.kahunas.supportingFiles.newModels

/** Values of Workout.type: how the exercises of one group are performed. */
enum class KIOExerciseGroupTypeStr(val value: String) {
    NORMAL("normal")
}
