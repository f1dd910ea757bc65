/*
 * Shows a LoadingDialog over the launched activity and checks that its progress bar is visible and
 * tinted with the accent color, and that a back press leaves the dialog showing.
 */
package com.valterel.kahunas.supportingFiles.dialogs

import android.view.View
import android.widget.ProgressBar
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoadingDialogTest : AppTest() {

    @Test
    fun theSpinnerShowsAndBackDoesNotCloseIt() {
        launch()
        val dialog = LoadingDialog(activity).apply { show() }
        idle()
        val bar = dialog.findViewById<ProgressBar>(R.id.loading_dialog_progress_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(activity.getColor(R.color.colorAccent), bar.indeterminateTintList!!.defaultColor)
        dialog.onBackPressed()
        idle()
        assertTrue(dialog.isShowing)
    }
}
