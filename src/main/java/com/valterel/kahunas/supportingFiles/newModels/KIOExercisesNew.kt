package com.valterel.kahunas.supportingFiles.newModels

/** A page of exercise search results. */
data class KIOExercisesNew(
    var exercises: List<KIOExercise>? = null,
    var pagination: KIOPaginationNew? = null
)
