/*
 * Lists workout programs as title rows with a case-insensitive title filter. updateItems replaces
 * the full list, setSearchText narrows what is shown, and a tap hands the program and its row
 * position to the listener from setOnItemClick.
 */
package com.valterel.kahunas.uiUtils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutProgram

/** Rows of workout programs; a search text keeps only the programs whose title contains it. */
class PlansAdapterNew : RecyclerView.Adapter<PlansAdapterNew.PlanViewHolder>() {
    private val items = ArrayList<KIOWorkoutProgram>()
    private var searchText = ""
    private var onItemClick: ((KIOWorkoutProgram, Int) -> Unit)? = null

    /**
     * Recomputed on every access, so the count and each bind see the current filter. For example,
     * the search "leg" keeps "Legs Day" and drops programs whose title is null.
     */
    private val shown: List<KIOWorkoutProgram>
        get() = if (searchText.isEmpty()) items else items.filter { it.title?.contains(searchText, true) == true }

    fun updateItems(newList: ArrayList<KIOWorkoutProgram>?) {
        items.clear()
        newList?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Only stores the text; shown reads it on the next count and bind.
     */
    fun setSearchText(text: String) {
        searchText = text
    }

    fun setOnItemClick(listener: (KIOWorkoutProgram, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PlanViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_plan_new, parent, false))

    override fun getItemCount() = shown.size

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val program = shown[position]
        holder.title.text = program.title
        // The reported position counts among the filtered rows, not the full list.
        holder.itemView.setOnClickListener { onItemClick?.invoke(program, holder.bindingAdapterPosition) }
    }

    class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.plan_title)
    }
}
