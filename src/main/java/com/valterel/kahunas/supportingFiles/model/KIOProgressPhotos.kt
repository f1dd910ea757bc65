package com.valterel.kahunas.supportingFiles.model

/** A client's progress photos, one entry per check-in date. */
class KIOProgressPhotos : ArrayList<KIOProgressPhotosItem>()

/** The photos taken on one date. */
data class KIOProgressPhotosItem(
    var date: String? = null,
    var photos: ArrayList<KIOProgressPhotosSubListItem>? = null
)
