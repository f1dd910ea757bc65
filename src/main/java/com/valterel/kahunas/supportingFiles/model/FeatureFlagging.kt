/*
 * Every field is nullable and defaults to null, so an absent flag reads as null rather than false.
 */
package com.valterel.kahunas.supportingFiles.model

/** Feature switches of the app. */
data class FeatureFlagging(
    val feature_flags: FeatureFlags? = null
) {
    data class FeatureFlags(
        val enable_new_nutrition: Flag? = null
    )

    data class Flag(
        val enabled: Boolean? = null
    )
}
