package com.valterel.kahunas.supportingFiles.newModels

/**
 * Answer to "may this program be edited": child_coach_editing_others_plan is 1 when a child coach
 * opens another coach's program, assigned_to the number of clients that have it.
 */
data class ReconfirmEditProgram(
    val child_coach_editing_others_plan: Int? = null,
    val assigned_to: Int? = null
)
