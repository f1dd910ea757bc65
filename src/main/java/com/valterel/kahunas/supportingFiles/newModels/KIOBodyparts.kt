package com.valterel.kahunas.supportingFiles.newModels

/** The body parts an exercise can train. */
data class KIOBodyparts(
    var bodyparts: List<CEBodyPart>? = null
)
