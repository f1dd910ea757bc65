package com.valterel.kahunas.supportingFiles.model

import com.valterel.kahunas.supportingFiles.newModels.AssignedProgram

/**
 * The signed-in user (saved as JSON by DataManager) or a client a coach works on. isCoach is read
 * both as a field and as isCoach().
 */
data class KIOUser(
    var uuid: String? = null,
    var email: String? = null,
    var user_token: String? = null,
    @JvmField var isCoach: Boolean = false,
    var isChildCoach: Boolean? = null,
    var check_in_day: String? = null
) {
    fun isCoach(): Boolean = isCoach

    companion object {
        /** The programs assigned to the client shown last. */
        var workout_plans_New: ArrayList<AssignedProgram>? = null
    }
}
