package com.valterel.kahunas.supportingFiles.model

/** A folder (vault_type "folder") or file of the vault; file_type is "image", "audio", "video", ... */
data class KIOVaultItem(
    var uuid: String? = null,
    var vault_name: String? = null,
    var vault_type: String? = null,
    var file_type: String? = null,
    var file_url: String? = null
)
