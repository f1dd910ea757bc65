/*
 * Shows a transparent overlay over a progress photo with save, delete and close controls,
 * forwarding each tap to a caller-set callback. The callbacks default to no-ops, so the caller
 * assigns them and then calls update with the photo, which binds every listener to that photo and
 * styles the controls white.
 */
package com.valterel.kahunas.checkIn.viewDailyCheckIns.photos

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.model.KIOProgressPhotosSubListItem

class ProgressPhotoOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each callback receives the photo passed to the latest update call, not one fixed at
     * creation.
     */
    var onSaveClick: ((KIOProgressPhotosSubListItem) -> Unit) = {}
    var onDeleteClick: (KIOProgressPhotosSubListItem) -> Unit = {}
    var onCloseClick: () -> Unit = {}

    init {
        inflate(context, R.layout.progress_photo_overlay, this)
        setBackgroundColor(Color.TRANSPARENT)
    }
    fun update(photo: KIOProgressPhotosSubListItem) {
        // Hide the delete button for test users
        val email = DataManager.getShared().currentUser?.email
        // A null email skips this check. Both the prefix and the domain are compared in lowercase,
        // so the delete button is hidden only when the whole address matches the test-account
        // pattern.
        if(email?.lowercase()?.startsWith("testuser") == true && email.lowercase().endsWith("@app.test.example")) {
            findViewById<ImageButton>(R.id.delete_progress_image).visibility = View.GONE
        }

        findViewById<ImageButton>(R.id.save_progress_image)?.imageTintList = ColorStateList.valueOf(Color.WHITE)
        findViewById<ImageButton>(R.id.delete_progress_image)?.imageTintList = ColorStateList.valueOf(Color.WHITE)
        findViewById<TextView>(R.id.close_progress_image)?.setTextColor(
            context.resources.getColor(
                R.color.white, context.theme))
        // The listeners are replaced on every update, so they always capture the most recent
        // photo.
        findViewById<ImageButton>(R.id.save_progress_image)?.setOnClickListener {
            onSaveClick(photo)
        }
        findViewById<ImageButton>(R.id.delete_progress_image)?.setOnClickListener {
            onDeleteClick(photo)
        }
        findViewById<TextView>(R.id.close_progress_image)?.setOnClickListener {
            onCloseClick()
        }
    }
}
