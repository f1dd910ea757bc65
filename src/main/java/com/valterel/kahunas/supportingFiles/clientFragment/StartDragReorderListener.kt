package com.valterel.kahunas.supportingFiles.clientFragment

import androidx.recyclerview.widget.RecyclerView

/**
 * Starts a drag from a handle and reports where a reorder ended.
 */
interface StartDragReorderListener {
    fun requestDrag(viewHolder: RecyclerView.ViewHolder?)
    fun requestDragEnd(mainPosition: Int?, mainType: Int?, fromPos: Int?, toPos: Int?, isSuperOrCircuit: Boolean?)
}
