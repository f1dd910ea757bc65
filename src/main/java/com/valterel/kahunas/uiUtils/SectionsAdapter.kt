/*
 * Shows a fixed list of sections, each as a built-in single-line text row, and reports the tapped
 * section to onClick.
 */
package com.valterel.kahunas.uiUtils

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Rows naming the plan sections; a tap reports the section. */
class SectionsAdapter(
    private val sections: List<Section>,
    private val onClick: (Section) -> Unit
) : RecyclerView.Adapter<SectionsAdapter.SectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SectionViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun getItemCount() = sections.size

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        // The row shows the enum constant's name as written, such as WorkoutPlans.
        holder.title.text = sections[position].name
        // The section is looked up with the position from binding time.
        holder.title.setOnClickListener { onClick(sections[position]) }
    }

    class SectionViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
