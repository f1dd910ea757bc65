package com.valterel.kahunas.uiUtils

/**
 * The library sections a plans list or plan editor works on. Passed in bundles with
 * putSerializable (enums are Serializable).
 */
enum class Section {
    WorkoutPlans,
    DietPlans,
    SupplementPlans,
    CheckIns,
    QnA
}
