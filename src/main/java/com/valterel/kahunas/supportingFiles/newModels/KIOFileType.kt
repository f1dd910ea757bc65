package com.valterel.kahunas.supportingFiles.newModels

/** Values of Media.file_type for attached documents (other values are other documents). */
enum class KIOFileType(val value: String) {
    PDF("pdf")
}
