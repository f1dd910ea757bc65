package com.valterel.kahunas.vault

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.model.KIOVaultItem

class VaultViewModel : ViewModel() {
    // The folder shown; null is the vault's root.
    var currentFolder: KIOVaultItem? = null
    var items = ArrayList<KIOVaultItem>()
    var nextPage = 1
    var loadMoreEnabled = true
    var isLoading = false
}
