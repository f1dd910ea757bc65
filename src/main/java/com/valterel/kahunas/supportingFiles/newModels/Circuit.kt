/*
 * Holds one circuit as Gson decodes it from the API. The JSON "tags" array fills tags_str. The
 * tags property is @Transient, so Gson skips it, and tagsList is derived from tags_str instead.
 */
package com.valterel.kahunas.supportingFiles.newModels

import com.google.gson.annotations.SerializedName

data class Circuit(
    val exercises: List<Exercise>? = null,
    val coach_uuid: String? = null,
    val created: String? = null,
    val is_editable: Int? = null,
    val is_emom: Int? = null,
    val no_of_exercise: Int? = null,
    val notes: String? = null,
    val rest_period: Int? = null,
    val rounds: String? = null,
    @SerializedName("tags") val tags_str: List<String>? = null,
    val title: String? = null,
    val updated_at: String? = null,
    val uuid: String? = null,
    @Transient val tags: List<Tag>? = null,
) {
    // Tags built from the non-empty serialized tag strings
    val tagsList: List<Tag>
        get() {
            // A null tags_str yields an empty list.
            val nonEmptyTags = arrayListOf<Tag>()
            tags_str?.forEach {
                // Skips empty strings, so ["a", "", "b"] gives two tags.
                if (it.isNullOrEmpty().not()) {
                    nonEmptyTags.add(Tag(it))
                }
            }
            // A fresh copy is built on every access.
            return nonEmptyTags.toList()
        }
}
