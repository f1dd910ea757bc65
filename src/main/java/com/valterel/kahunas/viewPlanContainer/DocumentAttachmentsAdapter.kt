/*
 * Shows a mixed list whose elements are matched by type. KIOAttachment supplies only a name. Media
 * supplies a name, a creation date and a URL. The icon depends only on whether the name ends in
 * .pdf. updateArrayItems replaces the whole list. The delete button does not remove anything
 * itself, so the host has to push the new list through updateArrayItems.
 */
package com.valterel.kahunas.viewPlanContainer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.model.KIOAttachment
import com.valterel.kahunas.supportingFiles.newModels.Media
import com.valterel.kahunas.uiUtils.Section

/**
 * Lists the documents of a plan of the given section: files just picked (KIOAttachment) and
 * files already on the server (Media). The delete button reports the row's position.
 */
class DocumentAttachmentsAdapter(
    val section: Section,
    private val deleteCallback: (Int) -> Unit
) : RecyclerView.Adapter<DocumentAttachmentsAdapter.ViewHolder>() {

    /**
     * Typed as Any so both kinds fit in one list. An element of any other type shows an empty name
     * and date and the doc icon, and cannot be opened.
     */
    private val items = ArrayList<Any>()

    fun updateArrayItems(newItems: ArrayList<Any>) {
        // Cleared and refilled from the caller's list, so the adapter never shares that list
        // object.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_document_attachment, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // KIOAttachment is tried first, then Media. The date and URL below come only from Media.
        val name = (item as? KIOAttachment)?.mediaPathName ?: (item as? Media)?.file_name
        val url = (item as? Media)?.file_url
        holder.itemView.findViewById<TextView>(R.id.file_title).text = name.orEmpty()
        holder.itemView.findViewById<TextView>(R.id.file_created_date).text = (item as? Media)?.created_at.orEmpty()
        // The check ignores case: "Plan.PDF" gets the PDF icon, while "plan.docx" or a missing
        // name gets the doc icon.
        val isPdf = name.orEmpty().endsWith(".pdf", true)
        holder.itemView.findViewById<ImageView>(R.id.file_type_icon)
            .setImageResource(if (isPdf) R.drawable.ic_pdf else R.drawable.ic_doc)
        holder.itemView.findViewById<ImageButton>(R.id.file_delete_btn).apply {
            // Set on every bind because holders are reused.
            visibility = View.VISIBLE
            setOnClickListener {
                // The position is read at click time rather than bind time, so it reflects rows
                // removed since binding. NO_POSITION, reported while a row is being removed, is
                // ignored.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) deleteCallback(pos)
            }
        }
        holder.itemView.setOnClickListener {
            val activity = Extensions.getActivity(it.context)
            // Only Media rows have a URL, so tapping a just-picked attachment does nothing. A
            // context that does not lead to an activity also does nothing.
            if (url != null && activity != null) Extensions.openDoc(activity, url, name.orEmpty())
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
