package com.valterel.kahunas.supportingFiles.newModels

/**
 * One body-part row of the create-exercise screen: the options offered and the positions picked
 * in them.
 */
data class BodyPartModel(
    var bodyPartList: List<String>? = null,
    var volumeList: List<String>? = null,
    var selectedBodyPart: Int = 0,
    var selectedPartVolume: Int = 0
)
