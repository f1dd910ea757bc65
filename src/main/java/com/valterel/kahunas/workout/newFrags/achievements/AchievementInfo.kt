package com.valterel.kahunas.workout.newFrags.achievements

/**
 * A personal record beaten while logging: its kind (KIOAchievementTypes value), the exercise
 * title, the old and new values and by how much the old one was beaten.
 */
data class AchievementInfo(
    var achievementType: String? = null,
    var title: String? = null,
    var oldData: String? = null,
    var newData: String? = null,
    var weightUnit: String? = null,
    var difference: String? = null
)
