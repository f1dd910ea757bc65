package com.valterel.kahunas.workout.newFrags.logworkout

import android.util.Log
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.KIOPrevWorkoutLog

class LogWorkoutProviderNewLoadPreviousWorkoutLogOnResponse1(private val provider: LogWorkoutProviderNew):
    ApiHelper.ApiRequestCallback {
    override fun onResponse(response: ApiResponse?) {
        val data1 = response?.data
        val model1 = Extensions.getGsonWithNumberPolicy().fromJson(data1, KIOPrevWorkoutLog::class.java)
        provider.viewModel?.currentWorkoutDay?.prevWorkoutLog = model1
        provider.viewModel?.havePreviousLoggedData = true
        Extensions.logLargeString("$response", "$response")
        // Runs after the flag is set, the same as in onFailure.
        provider.checkingBackstack()
    }

    override fun onFailure(
        code: Int?,
        message: String?,
        response: ApiResponse?
    ) {
        Log.d("API", message.orEmpty())
        // A failed request still sets the flag and continues, so the screen goes on without a
        // previous log.
        provider.viewModel?.havePreviousLoggedData = true
        provider.checkingBackstack()
    }
}
