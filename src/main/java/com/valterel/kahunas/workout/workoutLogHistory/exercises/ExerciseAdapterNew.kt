/*
 * Shows a list of exercises in a RecyclerView, with optional multi-select add/remove toggles and a
 * media thumbnail per row. updateItems copies data into the adapter's list, and filteredArray
 * narrows it by searchText on every count and bind, so the rows always follow the current filter.
 * Each bind runs ExerciseViewHolder.bindNew, which applies the theme tint, sets the toggle icons
 * from isAddedToList, wires the toggle clicks, fills the text and then loads media with Glide.
 * Toggle clicks write isAddedToList back into the exercise object, so a later bind of that row
 * shows the same state.
 */
package com.valterel.kahunas.workout.workoutLogHistory.exercises

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.AttachmentsHelper
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOMediaType
import com.valterel.kahunas.supportingFiles.newModels.Media
import com.stfalcon.imageviewer.StfalconImageViewer

class ExerciseAdapterNew(private var multiSelect: Boolean = false) : RecyclerView.Adapter<ExerciseAdapterNew.ExerciseViewHolder>() {
    var onItemAddToList: ((item: KIOExercise, position: Int) -> Unit)? = null
    var onItemRemoveList: ((item: KIOExercise, position: Int) -> Unit)? = null
    var onItemClick: ((item: KIOExercise, position: Int) -> Unit)? = null
    var searchText: String = ""
    private val array = ArrayList<KIOExercise>()

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView only
     * reuses a holder for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to newArray
     * don't reach the adapter; null becomes an empty list.
     */
    fun updateItems(newArray: ArrayList<KIOExercise>?) {
        array.clear()
        array.addAll(newArray.orEmpty())
        notifyDataSetChanged()
    }

    /**
     * Assigning searchText sends no change notification, so the rows follow a new filter only
     * after something like updateItems notifies the adapter.
     */
    fun filteredArray(): ArrayList<KIOExercise> {
        return if (this.searchText.isEmpty()) {
            // With no search text this is the live backing list itself, not a copy.
            this.array
        } else {
            // Case-insensitive substring match on the title; a null title counts as "" and so
            // never matches non-empty text. Example: searchText "press" keeps "Bench Press" and
            // drops "Squat".
            ArrayList(this.array.filter { exercise ->
                exercise.title.orEmpty().contains(this.searchText, ignoreCase = true)
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exercise_new, parent, false)
        return ExerciseViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExerciseViewHolder, position: Int) {
        // The position is an index into the filtered list, which is rebuilt on each call, so it
        // matches the count reported by getItemCount.
        val exercise = filteredArray()[position]
        holder.bindNew(exercise, multiSelect == true, onItemAddToList, onItemRemoveList)
        holder.itemView.setOnClickListener {
            // The row click reports the exercise's index in the unfiltered list, found with
            // indexOf (equality), which gives -1 if the item is no longer there. This differs from
            // the add/remove callbacks, which get the holder's position in the filtered list.
            val index = array.indexOf(exercise)
            onItemClick?.invoke(exercise, index)
        }
    }

    override fun getItemCount(): Int {
        return filteredArray().count()
    }

    class ExerciseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Theme and multi-select visibility are set before the listeners and content. This means a
         * recycled holder for this position is reset before it shows new data.
         */
        fun bindNew(item: KIOExercise, multiSelect: Boolean, onItemAddToList: ((item: KIOExercise, position: Int) -> Unit)?, onItemRemoveFromList: ((item: KIOExercise, position: Int )-> Unit)?) {
            setTheme()
            enableMultiSelect(item, multiSelect)
            setClicklisteners(item, onItemAddToList, onItemRemoveFromList)

            itemView.findViewById<TextView>(R.id.title_text_view)?.text = item.title.orEmpty()
            // Shows only the first tag, or an empty string when the tags are null or empty.
            itemView.findViewById<TextView>(R.id.status_text_view)?.text = if(item.tags?.isNotEmpty() == true) item.tags?.get(0).orEmpty() else ""
            setMedia(item.media.orEmpty())
        }

        /**
         * When multi-select is off, nothing is changed, so the actions container keeps whatever
         * visibility the layout or an earlier bind gave it.
         */
        private fun enableMultiSelect(item: KIOExercise, enableMultiSelect: Boolean) {
            if (enableMultiSelect) {
                itemView.findViewById<LinearLayout>(R.id.exercise_actions_container)?.apply {
                    visibility = View.VISIBLE
                }
                // A null isAddedToList matches neither branch and leaves both icons as they were.
                if (item.isAddedToList == true) {
                    itemView.findViewById<ImageButton>(R.id.exercise_add_icon).apply {
                        visibility = View.GONE
                    }
                    itemView.findViewById<ImageButton>(R.id.exercise_checkmark_icon).apply {
                        visibility = View.VISIBLE
                    }
                } else if (item.isAddedToList == false) {
                    itemView.findViewById<ImageButton>(R.id.exercise_add_icon).apply {
                        visibility = View.VISIBLE
                    }
                    itemView.findViewById<ImageButton>(R.id.exercise_checkmark_icon).apply {
                        visibility = View.GONE
                    }
                }
            }
        }

        /**
         * If the theme manager has no accent colour, the icons keep their layout tint.
         */
        private fun setTheme() {
            KIOThemeManager.shared.accentColor()?.let {color ->
                itemView.findViewById<ImageButton>(R.id.exercise_add_icon).imageTintList = ColorStateList.valueOf(color)
                itemView.findViewById<ImageButton>(R.id.exercise_checkmark_icon).imageTintList = ColorStateList.valueOf(color)
            }
        }

        /**
         * ClickListeners for MultiSelect items
         */
        private fun setClicklisteners(
            item: KIOExercise,
            onItemAdd: ((item: KIOExercise, position: Int) -> Unit)?,
            onItemRemoveFromList: ((item: KIOExercise, position: Int) -> Unit)?
        ) {
            itemView.findViewById<ImageButton>(R.id.exercise_add_icon)?.setOnClickListener {
                itemView.findViewById<ImageButton>(R.id.exercise_add_icon)?.apply {
                    visibility = View.GONE
                }
                itemView.findViewById<ImageButton>(R.id.exercise_checkmark_icon)?.apply {
                    visibility = View.VISIBLE
                }
                // Writing the flag into the shared model object is what lets enableMultiSelect
                // restore the checkmark when this row is bound again.
                item.isAddedToList = true
                // position here is the holder's current adapter position, read when the click
                // happens, so it indexes the filtered list.
                onItemAdd?.invoke(item, position)
            }
            itemView.findViewById<ImageButton>(R.id.exercise_checkmark_icon)?.setOnClickListener {
                itemView.findViewById<ImageButton>(R.id.exercise_add_icon)?.apply {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<ImageButton>(R.id.exercise_checkmark_icon)?.apply {
                    visibility = View.GONE
                }
                item.isAddedToList = false
                onItemRemoveFromList?.invoke(item, position)
            }

        }

        /**
         * A video item takes priority over an image item. If there are several media entries of a
         * kind, the last non-null one in the list wins.
         */
        private fun setMedia(mediaList: List<Media?>) {
            // The early return hides the media button when no media entries exist at all.
            if (mediaList.isEmpty()) {
                itemView.findViewById<ConstraintLayout>(R.id.new_video_button)?.visibility = View.GONE
                return
            }
            var imageItem: String? = null
            var videoItem: String? = null
            for (media in mediaList) {
                media ?: continue

                if (media.file_type == KIOMediaType.Image.value) {
                    imageItem = media.file_url
                }
                if (media.file_type == KIOMediaType.Video.value
                    || media.file_type == KIOMediaType.Vimeo.value
                    || media.file_type == KIOMediaType.Youtube.value) {
                    // Video-like entries use the mobile URL for both playback and the derived
                    // thumbnail, not file_url.
                    videoItem = media.mobile_file_url
                }
            }

            if (!videoItem.isNullOrEmpty()) {
                // Uses the image URL when one exists; otherwise derives the thumbnail from the
                // stream path. Example: ".../abc/playlist.m3u8" becomes ".../abc/thumbnail.jpg". A
                // URL without that segment is passed on unchanged.
                val thumbnail = imageItem ?: videoItem?.replace("/playlist.m3u8", "/thumbnail.jpg")
                // Crops to fill the view, then rounds the corners with a 12-pixel radius.
                val requestOptions = RequestOptions()
                    .transforms(CenterCrop(), RoundedCorners(12))

                Glide.with(itemView.context)
                    .load(ApiHelper().getUrlWithHeaders(thumbnail))
                    .apply(requestOptions)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.findViewById<ConstraintLayout>(R.id.new_video_button)?.visibility = View.GONE
                            itemView.findViewById<ImageView>(R.id.new_video_play_button)?.visibility = View.GONE
                            // Returning false lets Glide go on with its normal failure handling
                            // for the target after the button is hidden.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            if (resource != null) {
                                itemView.findViewById<ConstraintLayout>(R.id.new_video_button)?.visibility = View.VISIBLE
                                itemView.findViewById<ImageView>(R.id.new_video_play_button)?.visibility = View.VISIBLE
                                itemView.findViewById<ImageView>(R.id.new_video_thumbnail).setImageDrawable(resource)
                            } else {
                                itemView.findViewById<ConstraintLayout>(R.id.new_video_button)?.visibility = View.GONE
                                itemView.findViewById<ImageView>(R.id.new_video_play_button)?.visibility = View.GONE
                            }
                            // Returning true tells Glide the listener has handled the result, so
                            // Glide won't set the drawable itself. That is why setImageDrawable is
                            // called by hand above.
                            return true
                        }
                    })
                    .into(itemView.findViewById<ImageView>(R.id.new_video_thumbnail))
                // The tap plays the mobile video URL, not the thumbnail that was loaded.
                itemView.findViewById<ConstraintLayout>(R.id.new_video_button)?.apply {
                    setOnClickListener {
                        videoItem?.let { it1 -> AttachmentsHelper.playVideo(it1, context) }
                    }
                }
            } else if (!imageItem.isNullOrEmpty()) {
                // Same transforms as the video thumbnail, so both kinds of media look alike in the
                // list.
                val requestOptions = RequestOptions()
                    .transforms(CenterCrop(), RoundedCorners(12))

                Glide.with(itemView.context)
                    .load(imageItem)
                    .apply(requestOptions)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.findViewById<ConstraintLayout>(R.id.new_video_button)?.visibility = View.GONE
                            // The play button isn't touched here; it keeps whatever visibility it
                            // had before.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            val thumbnailView = itemView.findViewById<ImageView>(R.id.new_video_thumbnail)
                            if (resource != null && thumbnailView != null) {
                                itemView.findViewById<ConstraintLayout>(R.id.new_video_button)?.visibility = View.VISIBLE
                                // A still image gets the thumbnail frame but no play overlay.
                                itemView.findViewById<ImageView>(R.id.new_video_play_button)?.visibility = View.GONE
                                thumbnailView.setImageDrawable(resource)
                            } else {
                                itemView.findViewById<ConstraintLayout>(R.id.new_video_button)?.visibility = View.GONE
                            }
                            // As in the video branch, true means the drawable has to be set by
                            // hand on the thumbnail view.
                            return true
                        }
                    })
                    .into(itemView.findViewById<ImageView>(R.id.new_video_thumbnail))
                // The full-screen viewer is given a list with just this one image, so it can't
                // page to other media of the exercise.
                val targetArray = arrayListOf(imageItem)
                itemView.findViewById<ConstraintLayout>(R.id.new_video_button)?.apply {
                    setOnClickListener {
                        // The viewer loads each image into its own view with Glide, without the
                        // rounded-corner transforms used in the list.
                        StfalconImageViewer.Builder(context, targetArray) { view, image ->
                            Glide.with(view.context)
                                .load(image)
                                .into(view)
                        }.withHiddenStatusBar(false)
                            .show()
                    }
                }
            } else {
                // Media that exist but have no usable image or video URL hide the button, the same
                // as an empty list.
                itemView.findViewById<ConstraintLayout>(R.id.new_video_button)?.visibility = View.GONE
            }

        }
    }

}
