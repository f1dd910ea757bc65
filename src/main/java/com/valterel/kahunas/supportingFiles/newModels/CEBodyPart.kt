package com.valterel.kahunas.supportingFiles.newModels

/** One body part offered on the create-exercise screen. */
data class CEBodyPart(
    var bodypart_id: Int? = null,
    var bodypart_name: String? = null
)
