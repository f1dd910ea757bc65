/*
 * Each row binds two spinners to one BodyPartModel. A selection is written straight back into that
 * model, so the host reads the user's choices from bodyPartsList. Rows are added and removed with
 * single-item notifications. The delete button only reports the row's position through the
 * callback given to setDeleteRequest, so the host must then call removeSingleItem.
 */
package com.valterel.kahunas.workout.newFrags.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.newModels.BodyPartModel

/** Body-part rows of the create-exercise screen: a body part, its volume, and a delete button. */
class BodyPartsAdapter : RecyclerView.Adapter<BodyPartsAdapter.BodyPartViewHolder>() {

    /**
     * Public, and changed in place by the spinners, so it always holds the current selections as
     * indices.
     */
    val bodyPartsList = ArrayList<BodyPartModel>()
    private var deleteRequest: ((position: Int) -> Unit)? = null

    fun setDeleteRequest(callback: (position: Int) -> Unit) {
        deleteRequest = callback
    }

    fun addSingleItem(item: BodyPartModel) {
        bodyPartsList.add(item)
        // The new item is always appended, so its index is the last one.
        notifyItemInserted(bodyPartsList.size - 1)
    }

    fun removeSingleItem(position: Int) {
        // The position must be a valid index: removeAt throws otherwise.
        bodyPartsList.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BodyPartViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_body_part, parent, false)
    )

    override fun onBindViewHolder(holder: BodyPartViewHolder, position: Int) {
        val item = bodyPartsList[position]
        holder.itemView.findViewById<ImageButton>(R.id.body_part_delete_btn).setOnClickListener {
            // Read at click time, so rows removed earlier do not shift the reported index.
            // NO_POSITION is dropped.
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { deleteRequest?.invoke(it) }
        }
        // The selection is applied before the listener is attached. If the spinner later reports
        // that same index, the same value is simply written back.
        bindSpinner(holder.itemView.findViewById(R.id.body_part_spinner), item.bodyPartList, item.selectedBodyPart) {
            item.selectedBodyPart = it
        }
        bindSpinner(holder.itemView.findViewById(R.id.body_part_volume_spinner), item.volumeList, item.selectedPartVolume) {
            item.selectedPartVolume = it
        }
    }

    override fun getItemCount() = bodyPartsList.size

    private fun bindSpinner(spinner: Spinner, options: List<String>?, selected: Int, onSelected: (Int) -> Unit) {
        // A null options list gives an empty spinner.
        spinner.adapter = ArrayAdapter(spinner.context, R.layout.item_spinner_exercise_coach, options.orEmpty())
        spinner.setSelection(selected)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Stores the option's index, not its text.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = onSelected(position)
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    class BodyPartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
