/*
 * At process start, hands the application context to DataManager, KIOThemeManager and ApiClient,
 * in that order, before any activity runs.
 */
package com.valterel.kahunas

import android.app.Application
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.network.ApiClient

/** Gives the app-wide managers their context. */
class KahunasApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        DataManager.init(this)
        KIOThemeManager.init(this)
        ApiClient.init(this)
    }
}
