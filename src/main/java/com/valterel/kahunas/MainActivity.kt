/*
 * Sets the main layout, registers a permission launcher with an empty result callback, and handles
 * the launch intent's push notification.
 */
package com.valterel.kahunas

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts

/** The app's single activity: it hosts the navigation graph. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        requestLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}
        // Skipped when the activity is recreated, so the same notification is not handled twice.
        if (savedInstanceState == null) handlePushNotification(intent)
    }
}
