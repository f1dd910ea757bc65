/*
 * Empty view model whose companion deletes the saved check-in draft under
 * "FillCheckIn.currentCheckIn", callable without an instance.
 */
package com.valterel.kahunas.checkIn.fillCheckIn

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.DataManager

class FillCheckInViewModel : ViewModel() {
    companion object {
        /**
         * Drops the check-in saved for later.
         */
        fun clearScreenCache() {
            DataManager.shared.deleteSavedString("FillCheckIn.currentCheckIn")
        }
    }
}
