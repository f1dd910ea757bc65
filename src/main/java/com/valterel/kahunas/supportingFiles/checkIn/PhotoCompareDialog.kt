/*
 * A full-screen dialog that loads the first two entries of photos into two image views with Glide
 * and closes from its close button.
 */
package com.valterel.kahunas.supportingFiles.checkIn

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valterel.kahunas.R
import com.bumptech.glide.Glide

/** Shows two progress photos side by side. */
class PhotoCompareDialog(context: Context) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    /**
     * Set this through initPhotosList before the dialog is shown, because onCreate reads it only
     * once.
     */
    var photos = ArrayList<String>()
        private set

    // The list is copied: callers clear theirs once the dialog is shown.
    fun initPhotosList(list: ArrayList<String>) {
        photos = ArrayList(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_photo_compare)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // getOrNull hands Glide null for a missing entry instead of throwing, so a list with fewer
        // than two photos leaves a slot unfilled.
        listOf(R.id.compare_photo_first, R.id.compare_photo_second).forEachIndexed { index, id ->
            Glide.with(context).load(photos.getOrNull(index)).into(findViewById<ImageView>(id))
        }
        findViewById<TextView>(R.id.compare_close_button).setOnClickListener { dismiss() }
    }
}
