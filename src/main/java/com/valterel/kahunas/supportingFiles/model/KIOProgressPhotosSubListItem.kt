package com.valterel.kahunas.supportingFiles.model

/** One progress photo. */
data class KIOProgressPhotosSubListItem(
    var uuid: String? = null,
    var photo_url: String? = null
)
