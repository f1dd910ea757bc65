// Stand-in for the SectionedRecyclerViewAdapter library (io.github.luizgrp.sectionedrecyclerviewadapter 3.x):
// lays out the added sections one after another, each as its header row and its item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.UUID

class SectionedRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_FOOTER = 1
        const val VIEW_TYPE_ITEM_LOADED = 2
        // Each section gets its own block of view types, so holders never cross sections.
        private const val VIEW_TYPE_QTY = 6
    }

    private val sections = ArrayList<Section>()
    private val viewTypeStart = HashMap<Section, Int>()
    private val sectionOfViewType = HashMap<Int, Section>()
    private var viewTypeCount = 0

    fun addSection(section: Section): String {
        sections.add(section)
        viewTypeStart[section] = viewTypeCount
        sectionOfViewType[viewTypeCount] = section
        viewTypeCount += VIEW_TYPE_QTY
        return UUID.randomUUID().toString()
    }

    fun removeAllSections() {
        sections.clear()
        viewTypeStart.clear()
        sectionOfViewType.clear()
    }

    /** The section's view type of the row: VIEW_TYPE_HEADER or VIEW_TYPE_ITEM_LOADED. */
    fun getSectionItemViewType(position: Int): Int = getItemViewType(position) % VIEW_TYPE_QTY

    // The section of an adapter position and the item index inside it (-1 for its header).
    private fun locate(position: Int): Pair<Section, Int> {
        var rest = position
        for (section in sections) {
            val total = section.getSectionItemsTotal()
            if (rest < total) return section to if (section.hasHeader()) rest - 1 else rest
            rest -= total
        }
        throw IndexOutOfBoundsException("Invalid position $position")
    }

    override fun getItemCount(): Int = sections.sumOf { it.getSectionItemsTotal() }

    override fun getItemViewType(position: Int): Int {
        val (section, index) = locate(position)
        return viewTypeStart.getValue(section) + if (index < 0) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM_LOADED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val section = sectionOfViewType.getValue(viewType - viewType % VIEW_TYPE_QTY)
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType % VIEW_TYPE_QTY == VIEW_TYPE_HEADER) {
            section.getHeaderViewHolder(inflater.inflate(section.sectionParameters.headerResourceId!!, parent, false))
        } else {
            section.getItemViewHolder(inflater.inflate(section.sectionParameters.itemResourceId!!, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, index) = locate(position)
        if (index < 0) section.onBindHeaderViewHolder(holder) else section.onBindItemViewHolder(holder, index)
    }
}
