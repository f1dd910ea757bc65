package com.valterel.kahunas.supportingFiles.newModels

/** A body part an exercise trains and the volume it counts for it. */
data class ExerciseBodyPart(
    var body_part_id: Int? = null,
    var body_part_name: String? = null,
    var body_volume: String? = null
)
