package com.valterel.kahunas.supportingFiles.clientFragment

import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.uiUtils.Section

/**
 * Lets a row's drag handle ask its list to start dragging the row, and reports the final order.
 */
interface StartDragListener {
    fun requestDrag(viewHolder: RecyclerView.ViewHolder?)
    fun requestDragEnd(array: ArrayList<Section>)
}
