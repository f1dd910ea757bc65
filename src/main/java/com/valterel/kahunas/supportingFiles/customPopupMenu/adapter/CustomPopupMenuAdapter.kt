/*
 * Renders each menu model as a row with its title, an optional icon and a red icon tint for REMOVE
 * and DELETE entries, and reports taps through a listener. The listener is handed to each holder
 * at bind time, so it must be set before rows bind; CustomPopupMenu sets it before attaching the
 * adapter. A tap passes the row's position and action type to that listener.
 */
package com.valterel.kahunas.supportingFiles.customPopupMenu.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.customPopupMenu.KIOActionType
import com.valterel.kahunas.supportingFiles.customPopupMenu.model.CustomPopupMenuModel

class CustomPopupMenuAdapter(var itemsList: ArrayList<CustomPopupMenuModel>): RecyclerView.Adapter<CustomPopupMenuAdapter.CustomPopupMenuViewHolder>() {

    /**
     * While this is null, bound rows ignore taps because of the safe call.
     */
    private var itemSelectedListener: CustomPopupMenuItemSelectedListener? = null

    fun setItemSelectedListener(callback: CustomPopupMenuItemSelectedListener?) {
        itemSelectedListener = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomPopupMenuViewHolder {
        val menuItemView = LayoutInflater.from(parent.context).inflate(R.layout.custom_popup_menu_item, parent, false)
        return CustomPopupMenuViewHolder(menuItemView)
    }

    override fun getItemCount(): Int {
        return itemsList.count()
    }

    override fun onBindViewHolder(holder: CustomPopupMenuViewHolder, position: Int) {
        holder.bind(itemsList[position],itemSelectedListener)
    }

    class CustomPopupMenuViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(model: CustomPopupMenuModel, callback: CustomPopupMenuItemSelectedListener?) {
            itemView.findViewById<TextView>(R.id.menu_item_title).text = model.itemTitle
            if(model.itemIcon != null) {
                // Copying into a local gives a non-null Int after the null check.
                val iconRes: Int = model.itemIcon
                itemView.findViewById<ImageView>(R.id.menu_item_icon).setImageDrawable(ResourcesCompat.getDrawable(itemView.context.resources, iconRes, itemView.context.theme))
            }
            if(model.itemActionType == KIOActionType.REMOVE || model.itemActionType == KIOActionType.DELETE) {
                val tint = itemView.context.getColor(R.color.newRedColor)
                itemView.findViewById<ImageView>(R.id.menu_item_icon).imageTintList = ColorStateList.valueOf(tint)
            }
            // If the row layout lacks this container, the safe call leaves the row without a click
            // handler.
            itemView.findViewById<ConstraintLayout>(R.id.item_main_container)?.setOnClickListener {
                // position is the holder's own position property, read when the tap happens, not a
                // value captured at bind.
                callback?.onItemSelected(position, model.itemActionType)
            }
        }
    }

    interface CustomPopupMenuItemSelectedListener {
        fun onItemSelected(itemPosition: Int, actionType: KIOActionType)
    }
}
