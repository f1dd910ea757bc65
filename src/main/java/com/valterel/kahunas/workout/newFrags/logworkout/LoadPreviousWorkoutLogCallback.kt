/*
 * Handles the result of the previous-workout-log request for LogWorkoutProviderNew. On success it
 * parses the response data into KIOPrevWorkoutLog and attaches it to the current workout day. Both
 * outcomes then set havePreviousLoggedData and call checkingBackstack.
 */
package com.valterel.kahunas.workout.newFrags.logworkout

import android.util.Log
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.KIOPrevWorkoutLog

class LoadPreviousWorkoutLogCallback(private val provider: LogWorkoutProviderNew):
    ApiHelper.ApiRequestCallback {
    override fun onResponse(response: ApiResponse?) {
        val previousLog = Extensions.getGsonWithNumberPolicy().fromJson(response?.data, KIOPrevWorkoutLog::class.java)
        provider.viewModel?.currentWorkoutDay?.prevWorkoutLog = previousLog
        provider.viewModel?.havePreviousLoggedData = true
        Extensions.logLargeString("$response", "$response")
        provider.checkingBackstack()
    }

    override fun onFailure(
        code: Int?,
        message: String?,
        response: ApiResponse?
    ) {
        Log.d("API", message.orEmpty())
        // The flag is set on failure as well, so checkingBackstack sees the same flag either way;
        // only the stored previous log differs.
        provider.viewModel?.havePreviousLoggedData = true
        provider.checkingBackstack()
    }
}
