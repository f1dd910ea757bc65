package com.valterel.kahunas.supportingFiles

import io.gleap.Gleap

/** How the feedback tool opens: the saved "kGleapMethod" ("Shake" by default, or "Triple Tap"). */
object GleapActivationMethod {
    fun updateGleapActivationMethod() {
        val method = DataManager.shared.getSavedString("kGleapMethod") ?: "Shake"
        Gleap.getInstance().setShakeToOpen(method == "Shake")
    }
}
