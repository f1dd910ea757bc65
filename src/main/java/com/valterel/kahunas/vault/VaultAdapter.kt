/*
 * Shows the current folder's items as rows and decides both the icon and the tap action with the
 * same ordered tests: vault_type first, then file_type. init must be called first to supply the
 * host fragment and both callbacks. Until then a tap does nothing, because open stops when there
 * is no fragment. Folders and audio go back to the host. Video, images and other documents are
 * opened here, using the fragment's context or activity. updateItems swaps in a copy of the list
 * and redraws every row.
 */
package com.valterel.kahunas.vault

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.AttachmentsHelper
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.model.KIOVaultItem
import com.bumptech.glide.Glide
import com.stfalcon.imageviewer.StfalconImageViewer

/** The vault's folders and files: folders and audio go to the callbacks, other files open here. */
class VaultAdapter : RecyclerView.Adapter<VaultAdapter.ItemHolder>() {

    /**
     * Stays null until init runs. open uses it for its context and activity, so while it is null,
     * or while the fragment is detached and has no context, a tap is ignored.
     */
    private var fragment: VaultViewFragment? = null
    private var onAudio: (KIOVaultItem) -> Unit = {}
    private var onFolder: (KIOVaultItem) -> Unit = {}
    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not change the rows
     * until updateItems is called again.
     */
    private var items = ArrayList<KIOVaultItem>()

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.vault_item_icon)
        val name: TextView = view.findViewById(R.id.vault_item_name)
    }

    fun init(fragment: VaultViewFragment, onAudio: (KIOVaultItem) -> Unit, onFolder: (KIOVaultItem) -> Unit) {
        this.fragment = fragment
        this.onAudio = onAudio
        this.onFolder = onFolder
    }

    fun updateItems(items: ArrayList<KIOVaultItem>?) {
        // A null list becomes an empty copy, so the adapter shows zero rows rather than failing.
        this.items = ArrayList(items.orEmpty())
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.vault_item, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.vault_name
        // The folder test comes first, so a folder row gets the folder icon whatever its file_type
        // is. Only images load a thumbnail, through Glide from file_url. Every other kind gets a
        // fixed system drawable.
        when {
            item.vault_type == "folder" -> holder.icon.setImageResource(android.R.drawable.ic_menu_more)
            item.file_type == "image" -> Glide.with(holder.icon).load(item.file_url).centerCrop().into(holder.icon)
            item.file_type == "audio" -> holder.icon.setImageResource(android.R.drawable.ic_lock_silent_mode_off)
            item.file_type == "video" -> holder.icon.setImageResource(android.R.drawable.ic_media_play)
            else -> holder.icon.setImageResource(android.R.drawable.ic_menu_agenda)
        }
        // The listener captures the item bound at this moment. A later rebind replaces it.
        holder.itemView.setOnClickListener { open(item) }
    }

    private fun open(item: KIOVaultItem) {
        val context = fragment?.context ?: return
        // A missing URL is passed on as an empty string to the video player, the image viewer or
        // openDoc.
        val url = item.file_url.orEmpty()
        when {
            item.vault_type == "folder" -> onFolder(item)
            item.file_type == "audio" -> onAudio(item)
            item.file_type == "video" -> AttachmentsHelper.playVideo(url, context)
            // The viewer gets a one-element list, and its loader callback has Glide draw that URL
            // into the viewer's ImageView.
            item.file_type == "image" -> StfalconImageViewer.Builder(context, listOf(url)) { view: ImageView, image: String ->
                Glide.with(view).load(image).into(view)
            }.withHiddenStatusBar(false).show()
            else -> fragment?.activity?.let { Extensions.openDoc(it, url, item.vault_name.orEmpty()) }
        }
    }
}
