/*
 * Shows one check-in date's progress photos as a section of a SectionedRecyclerViewAdapter, loaded
 * with Glide. Out of selection mode a tap opens the photo full screen, where the overlay can save
 * it to the device gallery or delete it on the server; a successful delete removes it from photos
 * and reports it through onDeleteAction. In selection mode a tap marks the photo and sends its URL
 * to the listener, once per URL. The selection-mode and clear flags are read from
 * ProgressPhotosProvider's companion on every bind.
 */
package com.valterel.kahunas.checkIn.viewDailyCheckIns.photos

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.model.KIOProgressPhotosItem
import com.valterel.kahunas.supportingFiles.model.KIOProgressPhotosSubListItem
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/** The photos of one check-in date: the date as header and the photos as grid cells. */
class ProgressPhotosSection(val item: KIOProgressPhotosItem, val listener: ProgressPhotosComparisonListener) :
    Section(SectionParameters.builder().itemResourceId(R.layout.progress_photos_item).headerResourceId(R.layout.progress_photos_section_header).build()) {

    var onDeleteAction: ((ProgressPhotosSection, KIOProgressPhotosSubListItem) -> Unit)? = null
    /**
     * A copy of the item's photo list, so deletes change this section only; a null list gives an
     * empty one.
     */
    val photos = ArrayList(item.photos.orEmpty())
    // URLs picked in this section for the current comparison.
    private val selected = HashSet<String>()

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.progress_photos_section_title)
    }

    class PhotoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.progress_photo_image)
        val check: ImageView = view.findViewById(R.id.progress_photo_check)
    }

    override fun getContentItemsTotal() = photos.size

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder = HeaderHolder(view)

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = PhotoHolder(view)

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as HeaderHolder).title.text = item.date
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val photo = photos[position]
        val url = photo.photo_url.orEmpty()
        (holder as PhotoHolder)
        Glide.with(holder.image).load(url).centerCrop().into(holder.image)
        // Binding any row empties the whole section's set when the provider asks for a clear or
        // selection mode is off, so ticks from an earlier comparison vanish as rows redraw.
        if (ProgressPhotosProvider.clearSelection || !ProgressPhotosProvider.isSelectionMode) selected.clear()
        holder.check.visibility = if (selected.contains(url)) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            if (!ProgressPhotosProvider.isSelectionMode) {
                showPhoto(it.context, photo)
            } else if (selected.add(url)) {
                holder.check.visibility = View.VISIBLE
                listener.onPhotoSelectedForComparison(url)
            }
        }
    }

    // Full screen photo with the overlay's save, delete and close.
    private fun showPhoto(context: Context, photo: KIOProgressPhotosSubListItem) {
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.progress_photo_viewer)
        Glide.with(context).load(photo.photo_url).into(dialog.findViewById<ImageView>(R.id.progress_photo_full_image))
        dialog.findViewById<ProgressPhotoOverlay>(R.id.progress_photo_overlay).apply {
            update(photo)
            onCloseClick = { dialog.dismiss() }
            onSaveClick = { savePhoto(context, it) }
            onDeleteClick = { deletePhoto(context, it, dialog) }
        }
        dialog.show()
    }

    private fun savePhoto(context: Context, photo: KIOProgressPhotosSubListItem) {
        Glide.with(context).asBitmap().load(photo.photo_url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Saved under a title of "progress_photo_" followed by the photo's uuid.
                MediaStore.Images.Media.insertImage(context.contentResolver, resource, "progress_photo_${photo.uuid}", null)
                Toast.makeText(context, R.string.photo_saved, Toast.LENGTH_SHORT).show()
            }

            // The bitmap is not kept after saving, so there is nothing to release here.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    private fun deletePhoto(context: Context, photo: KIOProgressPhotosSubListItem, dialog: Dialog) {
        ApiClient.deleteProgressPhoto(photo.uuid.orEmpty(), object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // Removed from this section's list before onDeleteAction runs, so the callback
                // sees the updated photos and count.
                photos.remove(photo)
                dialog.dismiss()
                onDeleteAction?.invoke(this@ProgressPhotosSection, photo)
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                // A failure leaves the photo and the viewer open and shows the message on the
                // hosting activity, if the context belongs to one.
                Extensions.getActivity(context)?.let { Extensions.showFailureMessage(it, message) }
            }
        })
    }
}
