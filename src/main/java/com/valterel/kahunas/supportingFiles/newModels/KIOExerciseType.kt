package com.valterel.kahunas.supportingFiles.newModels

/** The three sections of a workout day. */
enum class KIOExerciseType(val value: Int) {
    WARMUP(0),
    WORKOUT(1),
    COOLDOWN(2)
}
