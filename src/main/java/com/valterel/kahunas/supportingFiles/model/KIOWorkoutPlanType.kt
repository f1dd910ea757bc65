package com.valterel.kahunas.supportingFiles.model

/** Plan type ids as strings: 1 detailed, 2 simple, 3 documents. */
enum class KIOWorkoutPlanType(val value: String) {
    Detailed("1"),
    Simple("2"),
    Documents("3")
}
