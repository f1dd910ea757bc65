/*
 * Pairs each of four diet plan kinds with its lowercase string.
 */
package com.valterel.kahunas.supportingFiles.model

/** Values of KIODietPlan.type. */
enum class KIODietPlanType(val value: String) {
    Full("full"),
    MacrosOnly("macros_only"),
    TotalForDay("total_for_day"),
    Documents("documents")
}
