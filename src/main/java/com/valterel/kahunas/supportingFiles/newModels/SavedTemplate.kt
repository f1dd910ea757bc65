/*
 * Describes a saved template with nullable, null-defaulted fields; tags may hold elements of any
 * type.
 */
package com.valterel.kahunas.supportingFiles.newModels

data class SavedTemplate(
    val created: String? = null,
    val is_editable: Int? = null,
    val no_of_exercise: Int? = null,
    val tags: List<Any>? = null,
    val title: String? = null,
    val updated_at: String? = null,
    val uuid: String? = null
)
