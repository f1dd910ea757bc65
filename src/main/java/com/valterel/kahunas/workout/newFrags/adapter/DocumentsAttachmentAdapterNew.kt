/*
 * Shows a list of Media attachments as rows with a name, a creation date and either a PDF or a
 * generic document icon. Tapping a row that has a URL opens it through Extensions.openDoc, and an
 * optional delete button reports the row index. updateItems replaces the whole list and redraws
 * every row; onBindViewHolder fills each row through the holder's bind and then wires the delete
 * button. The adapter never removes items itself, so whoever handles itemDeleteCallback must
 * change the data and call updateItems for the rows to change.
 */
package com.valterel.kahunas.workout.newFrags.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.newModels.KIOFileType
import com.valterel.kahunas.supportingFiles.newModels.Media

/**
 * When this is null, rows are bound without touching the delete button; when it is set, every
 * bound row shows the button.
 */
class DocumentsAttachmentAdapterNew(
    var itemDeleteCallback: ((Int?) -> Unit)? = null
) : RecyclerView.Adapter<DocumentsAttachmentAdapterNew.DocumentsAttachmentViewHolder>() {
    /**
     * The adapter's own list; the rows change only when updateItems is called.
     */
    private val items: ArrayList<Media> = arrayListOf()

    // Function to update items and refresh the RecyclerView
    fun updateItems(newItems: ArrayList<Media>?) {
        // A null list leaves the current rows as they are, while an empty list clears them all.
        newItems?.let {
            items.clear()  // Clear the existing items
            items.addAll(it)  // Add new items
            notifyDataSetChanged()  // Notify the adapter that data has changed
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentsAttachmentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_document_attachment, parent, false)
        return DocumentsAttachmentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DocumentsAttachmentViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item = item)

        if (itemDeleteCallback != null){
            holder.itemView.findViewById<ImageButton>(R.id.file_delete_btn).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageButton>(R.id.file_delete_btn).setOnClickListener {
                // The index handed to the callback is the position this row had when it was bound,
                // captured in the click listener.
                itemDeleteCallback?.invoke(
                    position
                )
            }
        }
    }

    class DocumentsAttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            item: Media,
        ) {
            itemView.findViewById<TextView>(R.id.file_title).text = item.file_name ?: ""
            itemView.findViewById<TextView>(R.id.file_created_date).text = item.created_at ?: ""

            // Any other file_type, including null, gets the generic document icon.
            if (item.file_type == KIOFileType.PDF.value)
                itemView.findViewById<ImageView>(R.id.file_type_icon).setImageResource(R.drawable.ic_pdf)
            else
                itemView.findViewById<ImageView>(R.id.file_type_icon).setImageResource(R.drawable.ic_doc)

            // Rows with a null file_url get no click listener from this bind, and lose the one of
            // an earlier bind.
            itemView.setOnClickListener(null)
            item.file_url?.let { url ->
                itemView.setOnClickListener {
                    try {
                        // If the context leads to no activity, the tap does nothing; any exception
                        // from opening is printed and swallowed so the tap does not crash the
                        // list.
                        val activity = itemView.context?.getActivity()
                        if (activity != null) {
                            Extensions.openDoc(activity, url, item.file_name ?: "")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
