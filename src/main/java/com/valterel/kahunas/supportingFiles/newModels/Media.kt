package com.valterel.kahunas.supportingFiles.newModels

/**
 * A file stored on the server: exercise media (file_type is a KIOMediaType value) or a document
 * attached to a plan (a KIOFileType value).
 */
data class Media(
    val uuid: String? = null,
    val file_name: String? = null,
    val file_type: String? = null,
    val file_url: String? = null,
    val mobile_file_url: String? = null,
    val created_at: String? = null
)
