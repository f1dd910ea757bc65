/*
 * Shows a modal spinner that the user cannot dismiss by back press or outside touch, tinted with
 * the theme manager's accent color when one is set.
 */
package com.valterel.kahunas.supportingFiles.dialogs

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.ProgressBar
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager

class LoadingDialog(context: Context): Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading_dialog)
        // Runs after setContentView so the progress bar can be found; a null accent keeps the
        // layout's own tint.
        setTheme()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun setTheme() {
        KIOThemeManager.shared.accentColor()?.let {
            findViewById<ProgressBar>(R.id.loading_dialog_progress_bar).indeterminateTintList = ColorStateList.valueOf(it)
        }
    }
}
