package com.valterel.kahunas.supportingFiles.model

/** The kinds of file a user can attach. */
enum class KIOFileType {
    Document
}
