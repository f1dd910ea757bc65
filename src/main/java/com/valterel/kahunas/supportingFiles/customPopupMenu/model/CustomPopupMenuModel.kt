package com.valterel.kahunas.supportingFiles.customPopupMenu.model

import com.valterel.kahunas.supportingFiles.customPopupMenu.KIOActionType

/** One row of the custom popup menu: its title, icon (drawable id) and action. */
data class CustomPopupMenuModel(
    val itemTitle: String?,
    val itemIcon: Int?,
    val itemActionType: KIOActionType
)
