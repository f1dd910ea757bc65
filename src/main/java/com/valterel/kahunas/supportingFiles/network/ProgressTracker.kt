package com.valterel.kahunas.supportingFiles.network

import android.app.ProgressDialog
import android.content.Context

/** A non-cancelable dialog that shows how much of an upload has been sent. */
@Suppress("DEPRECATION")
class ProgressTracker(val context: Context) {
    val progressDialog = ProgressDialog(context).apply {
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        setMessage("Uploading…")
        setCancelable(false)
        max = 100
    }

    fun show() = progressDialog.show()

    fun onProgress(percent: Int) {
        progressDialog.progress = percent
    }
}
