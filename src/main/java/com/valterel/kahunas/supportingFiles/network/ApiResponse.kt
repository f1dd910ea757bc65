package com.valterel.kahunas.supportingFiles.network

import com.google.gson.JsonElement

/** The envelope every API answer comes in. */
data class ApiResponse(
    var success: Boolean? = null,
    var message: String? = null,
    var data: JsonElement? = null
)
