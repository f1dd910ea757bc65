package com.valterel.kahunas.supportingFiles.newModels

/** Values of Media.file_type for exercise media. */
enum class KIOMediaType(val value: String) {
    Image("image"),
    Video("video"),
    Vimeo("vimeo"),
    Youtube("youtube")
}
