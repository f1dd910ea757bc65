package com.valterel.kahunas.supportingFiles.newModels

/** Kinds of personal records reported after a logged set. */
enum class KIOAchievementTypes(val value: String) {
    MAX_SET_VOLUME("max_set_volume"),
    MAX_WEIGHT("max_weight")
}
