/*
 * Keeps the photo screen's user in LiveData, so observers are notified of it and it outlives
 * configuration changes.
 */
package com.valterel.kahunas.checkIn.viewDailyCheckIns.photos

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valterel.kahunas.supportingFiles.model.KIOUser

class ProgressPhotosViewModel : ViewModel() {
    // The client whose photos are shown.
    val currentUser = MutableLiveData<KIOUser?>()
}
