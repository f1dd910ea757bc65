// Stand-in for StfalconImageViewer (com.stfalcon:stfalcon-imageviewer), which no registry serves
// here: a full-screen dialog that pages horizontally through the images, each loaded into an
// ImageView by the caller's loader. Only the members the app calls.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.stfalcon.imageviewer.loader.ImageLoader

class StfalconImageViewer<T> private constructor(private val dialog: Dialog) {

    class Builder<T>(private val context: Context, private val images: List<T>, private val imageLoader: ImageLoader<T>) {
        private var hiddenStatusBar = true

        fun withHiddenStatusBar(value: Boolean) = apply { hiddenStatusBar = value }

        fun show(): StfalconImageViewer<T> {
            val pager = RecyclerView(context).apply {
                setBackgroundColor(Color.BLACK)
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                        object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                            // Plain ImageViews, so unlike the library's viewer there is no pinch
                            // zoom and no swipe-down to dismiss.
                            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            scaleType = ImageView.ScaleType.FIT_CENTER
                        }) {}

                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                        imageLoader.loadImage(holder.itemView as ImageView, images[position])

                    override fun getItemCount() = images.size
                }
            }
            PagerSnapHelper().attachToRecyclerView(pager)
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.setContentView(pager)
            if (!hiddenStatusBar) dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            dialog.show()
            return StfalconImageViewer(dialog)
        }
    }
}
