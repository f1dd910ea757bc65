package com.valterel.kahunas.supportingFiles.newModels

/** A page of the coach's tags. */
data class TagsCouch(
    var tags: List<String>? = null,
    var pagination: KIOPaginationNew? = null
)
