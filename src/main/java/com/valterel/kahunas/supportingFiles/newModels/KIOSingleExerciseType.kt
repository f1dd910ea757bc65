package com.valterel.kahunas.supportingFiles.newModels

/** Exercise type codes, the same as the "type" values sent when an exercise is created. */
enum class KIOSingleExerciseType(val value: Int) {
    SetsReps(1),
    Reps(2),
    Distance(3),
    Kcal(4),
    Time(5)
}
