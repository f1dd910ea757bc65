/*
 * Stand-in for the Gleap feedback SDK (io.gleap), which no registry here serves. It keeps the
 * state the app sets (feedback button, shake-to-open, opened) so the app's calls run; it shows no
 * feedback screen and sends nothing.
 */
package io.gleap

import android.app.Application

class Gleap private constructor() {
    var isFeedbackButtonShown = true
        private set
    var isShakeToOpen = false
        private set
    var openCount = 0
        private set

    fun showFeedbackButton(show: Boolean) {
        isFeedbackButtonShown = show
    }

    fun setShakeToOpen(enabled: Boolean) {
        isShakeToOpen = enabled
    }

    fun open() {
        openCount++
    }

    companion object {
        private val instance = Gleap()
        var apiKey: String? = null
            private set

        @JvmStatic
        fun initialize(key: String, application: Application) {
            apiKey = key
        }

        @JvmStatic
        fun getInstance() = instance
    }
}
