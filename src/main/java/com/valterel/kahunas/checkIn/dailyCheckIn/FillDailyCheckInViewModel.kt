/*
 * Empty view model whose companion removes the saved daily check-in draft from DataManager under
 * "FillDailyCheckIn.currentCheckIn", without needing an instance.
 */
package com.valterel.kahunas.checkIn.dailyCheckIn

import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.DataManager

class FillDailyCheckInViewModel : ViewModel() {
    companion object {
        /**
         * Drops the daily check-in saved for later.
         */
        fun clearScreenCache() {
            DataManager.shared.deleteSavedString("FillDailyCheckIn.currentCheckIn")
        }
    }
}
