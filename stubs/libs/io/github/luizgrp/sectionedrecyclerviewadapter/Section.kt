// Stand-in for the SectionedRecyclerViewAdapter library (io.github.luizgrp.sectionedrecyclerviewadapter 3.x):
// one section, an optional header followed by its content items.
package io.github.luizgrp.sectionedrecyclerviewadapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class Section(val sectionParameters: SectionParameters) {

    fun hasHeader(): Boolean = sectionParameters.headerResourceId != null

    /** Rows this section takes in the adapter: its header (if any) and its items. */
    fun getSectionItemsTotal(): Int = getContentItemsTotal() + if (hasHeader()) 1 else 0

    abstract fun getContentItemsTotal(): Int

    abstract fun getItemViewHolder(view: View): RecyclerView.ViewHolder

    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    open fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder =
        throw UnsupportedOperationException("You need to implement getHeaderViewHolder() if you set headerResourceId")

    open fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {}
}
