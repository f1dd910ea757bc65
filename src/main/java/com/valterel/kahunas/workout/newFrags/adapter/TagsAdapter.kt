/*
 * Shows a list of text tags as chips, with optional circuit styling and delete buttons, and
 * forwards delete taps to a TagAdapterCallback. The three flags set on the adapter are passed to
 * every bind, so changing one takes effect only on rows bound afterwards. updateItems replaces the
 * whole list, while removeItem takes out one entry and animates it. The callback only reports a
 * position, so its owner decides whether to call removeItem.
 */
package com.valterel.kahunas.workout.newFrags.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager

/**
 * Each flag is nullable, and bind treats null like false because it tests each one with == true.
 */
class TagsAdapter(
    var isEditMode: Boolean? = false,
    var isCircuit: Boolean? = false,
    var applyAccentColor: Boolean? = false,
) : RecyclerView.Adapter<TagsAdapter.TagsViewHolder>() {

    val tagsList: ArrayList<String> = arrayListOf()

    /**
     * The listener captures the callback at bind time, so rows bound while it is null pass nothing
     * on when tapped.
     */
    var callback: TagAdapterCallback? = null

    fun updateItems(newList: ArrayList<String>?) {
        newList?.let {
            this.tagsList.clear()
            this.tagsList.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * A null position does nothing. notifyItemRangeChanged rebinds the rows from the removed index
     * onward so they match the shifted list; for example, removing index 1 of three tags leaves
     * two and rebinds from index 1 with a count of 2.
     */
    fun removeItem(position: Int?) {
        position?.let {
            tagsList.removeAt(it)
            notifyItemRemoved(it)
            notifyItemRangeChanged(it, tagsList.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tag, parent, false)
        return TagsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tagsList.size
    }

    override fun onBindViewHolder(holder: TagsViewHolder, position: Int) {
        val item = tagsList[position]
        holder.bind(item, isEditMode, isCircuit, applyAccentColor, callback)
    }

    class TagsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            item: String,
            isEditMode: Boolean?,
            isCircuit: Boolean?,
            applyAccentColor: Boolean?,
            callback: TagAdapterCallback?,
        ) {
            itemView.findViewById<TextView>(R.id.tag_textview).text = item

            // Circuit styling uses the tag_background_circuit drawable, tinted with a color at
            // alpha 20, because (0.08 * 255).toInt() truncates 20.4 to 20, while the text takes
            // the same color at full opacity.
            if (isCircuit == true) {
                itemView.findViewById<LinearLayout>(R.id.main_container).background =
                    ResourcesCompat.getDrawable(
                        itemView.context.resources,
                        R.drawable.tag_background_circuit,
                        itemView.context.theme
                    )

                if (applyAccentColor == true) {
                    // If the theme manager returns no accent color, the circuit drawable is still
                    // set but neither the tint nor the text color changes.
                    KIOThemeManager.shared.accentColor()?.let { accentColor ->
                        val colorWithAlpha =
                            ColorUtils.setAlphaComponent(accentColor.toInt(), (0.08 * 255).toInt())

                        itemView.findViewById<LinearLayout>(R.id.main_container).backgroundTintList =
                            ColorStateList.valueOf(colorWithAlpha)
                        itemView.findViewById<TextView>(R.id.tag_textview)
                            .setTextColor(accentColor.toInt())
                    }
                } else {
                    val colorWithAlpha = ColorUtils.setAlphaComponent(
                        itemView.context.getColor(R.color.tagBackgroundColor),
                        (0.08 * 255).toInt()
                    )
                    itemView.findViewById<LinearLayout>(R.id.main_container).backgroundTintList =
                        ColorStateList.valueOf(colorWithAlpha)
                    itemView.findViewById<TextView>(R.id.tag_textview)
                        .setTextColor(itemView.context.getColor(R.color.tagBackgroundColor))

                }
            }

            if (isEditMode == true) {
                itemView.findViewById<ImageButton>(R.id.tag_delete_btn)?.visibility = View.VISIBLE

                itemView.findViewById<ImageButton>(R.id.tag_delete_btn)?.setOnClickListener {
                    // Here position is the holder's own position, read at tap time rather than
                    // taken from the bind index.
                    callback?.onDeleteTag(position)
                }
            } else {
                // Rows outside edit mode hide the button, which also covers recycled views that
                // showed it in an earlier bind.
                itemView.findViewById<ImageButton>(R.id.tag_delete_btn)?.visibility = View.GONE
            }
        }
    }

    interface TagAdapterCallback {
        fun onDeleteTag(position: Int?)
    }
}
