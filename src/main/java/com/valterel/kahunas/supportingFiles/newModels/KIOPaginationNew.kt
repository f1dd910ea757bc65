package com.valterel.kahunas.supportingFiles.newModels

/** Paging block of list responses; next_page is null on the last page. */
data class KIOPaginationNew(
    var current_page: Int? = null,
    var next_page: Int? = null,
    var per_page: Int? = null,
    var total: Int? = null,
    var last_page: Int? = null
)
