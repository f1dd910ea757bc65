package com.valterel.kahunas.supportingFiles.newModels

/** A page of saved workouts. */
data class SavedTemplatesList(
    val workouts: List<SavedTemplate>? = null,
    val pagination: KIOPaginationNew? = null
)
