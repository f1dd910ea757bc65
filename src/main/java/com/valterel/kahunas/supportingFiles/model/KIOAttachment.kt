package com.valterel.kahunas.supportingFiles.model

import androidx.documentfile.provider.DocumentFile
import com.valterel.kahunas.supportingFiles.mediaPicker.UwMediaPickerMediaModel

/**
 * A file attached to a plan. isMediaPath is true for a file already on the server (mediaPathUUID
 * is its uuid); a new one carries the picked document or media.
 */
data class KIOAttachment(
    var mediaPath: String = "",
    var mediaPathName: String = "",
    var mediaPathUUID: String = "",
    var isMediaPath: Boolean = false
) {
    var document: DocumentFile? = null
    var miMedia: UwMediaPickerMediaModel? = null
}
