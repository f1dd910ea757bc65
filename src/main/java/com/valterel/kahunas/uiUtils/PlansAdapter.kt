/*
 * Lists plans as title rows, reusing PlansAdapterNew's view holder and row layout; callers fill it
 * with updateItems and receive taps through setOnItemClick.
 */
package com.valterel.kahunas.uiUtils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.model.KIOPlan

/** Rows of plans of any section (diet, supplement, check-in forms...). */
class PlansAdapter : RecyclerView.Adapter<PlansAdapterNew.PlanViewHolder>() {
    private val items = ArrayList<KIOPlan>()
    private var onItemClick: ((KIOPlan, Int) -> Unit)? = null

    /**
     * Copies the entries of the given list, so later changes to the caller's list do not show
     * here. Null leaves the list empty, and every row is redrawn.
     */
    fun updateItems(newList: ArrayList<KIOPlan>?) {
        items.clear()
        newList?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (KIOPlan, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PlansAdapterNew.PlanViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_plan_new, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PlansAdapterNew.PlanViewHolder, position: Int) {
        val plan = items[position]
        holder.title.text = plan.title
        // The position is read at tap time, so it follows moves made since binding. A tap before
        // any listener is set does nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(plan, holder.bindingAdapterPosition) }
    }
}
