package com.valterel.kahunas.supportingFiles.clientFragment

/**
 * Hands the reordered workout day (JSON) back to the screen that opened the reorder sheet.
 */
interface FragmentDragCallback {
    fun onGotDragData(currentDay: String?)
}
