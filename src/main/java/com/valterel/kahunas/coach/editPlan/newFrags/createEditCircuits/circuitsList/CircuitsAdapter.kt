/*
 * Backs one RecyclerView list that shows circuits, programs or saved templates, picked by three
 * constructor flags. The adapter owns a separate list for each kind, filled through the
 * updateItems methods and shrunk through the deleteItem methods, and each change notifies the
 * RecyclerView. getItemCount and onBindViewHolder read the flags to choose which list to size and
 * bind. Every row uses one inflated layout, and the view holder fills it from the model. Row taps
 * and the Edit/Delete popup menu are passed to the callback interface for that kind, with the
 * model or its uuid and position.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.circuitsList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.customPopupMenu.CustomPopupMenu
import com.valterel.kahunas.supportingFiles.customPopupMenu.KIOActionType
import com.valterel.kahunas.supportingFiles.customPopupMenu.adapter.CustomPopupMenuAdapter
import com.valterel.kahunas.supportingFiles.newModels.Circuit
import com.valterel.kahunas.supportingFiles.newModels.SavedTemplate
import com.valterel.kahunas.supportingFiles.newModels.SingleWorkoutPlan

/**
 * A flag counts only when it is exactly true, so null behaves like false; with no flag set the
 * list stays empty.
 */
class CircuitsAdapter(
    var isProgramsRequest: Boolean? = false,
    var isCircuitsRequest: Boolean? = false,
    var isTemplatesRequest: Boolean? = false
) :
    RecyclerView.Adapter<CircuitsAdapter.CircuitsAdapterViewHolder>() {

    /**
     * The adapter owns these three lists and copies entries into them, so replacing or clearing a
     * caller's list later does not change the rows shown.
     */
    private var circuitsList = arrayListOf<Circuit>()
    private var programsList = arrayListOf<SingleWorkoutPlan>()
    private var templatesList = arrayListOf<SavedTemplate>()

    /**
     * These callbacks are optional: while one is null, taps and menu choices for that kind do
     * nothing.
     */
    var circuitCallback: CircuitActionCallback? = null
    var programCallback: ProgramActionCallback? = null
    var templatesCallback: TemplateActionCallback? = null

    //methods
    fun updateItemsTemplates(newList: ArrayList<SavedTemplate>?) {
        // A null list is ignored and keeps the current rows; an empty list clears them.
        if (newList != null) {
            templatesList.clear()
            templatesList.addAll(newList)
            notifyDataSetChanged()
        }
    }

    fun updateItemsCircuit(newList: ArrayList<Circuit>?) {
        if (newList != null) {
            circuitsList.clear()
            circuitsList.addAll(newList)
            notifyDataSetChanged()
        }
    }

    fun updateItemsPrograms(newList: ArrayList<SingleWorkoutPlan>?) {
        if (newList != null) {
            programsList.clear()
            programsList.addAll(newList)
            notifyDataSetChanged()
        }
    }

    /**
     * The position is ignored when it is null or not below the list size, so a stale index past
     * the end removes nothing.
     */
    fun deleteItemProgram(position: Int?) {
        if (position != null) {
            if (programsList.size > position) {
                programsList.removeAt(position)
                notifyItemRemoved(position)
                // Rows from the removed index onward are rebound, so later rows pick up their
                // shifted positions.
                notifyItemRangeChanged(position, programsList.size)
            }
        }
    }

    fun deleteItemCircuit(position: Int?) {
        if (position != null) {
            if (circuitsList.size > position) {
                circuitsList.removeAt(position)
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, circuitsList.size)
            }
        }
    }

    fun deleteItemTemplate(position: Int?) {
        if (position != null) {
            if (templatesList.size > position) {
                templatesList.removeAt(position)
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, templatesList.size)
            }
        }
    }


    //overrides
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CircuitsAdapterViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.list_item_new, parent, false)
        return CircuitsAdapterViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        // Checks the circuits flag first, then programs, then templates, so with isCircuitsRequest
        // true and five circuits loaded this returns 5 whatever the other lists hold.
        if (isCircuitsRequest == true) {
            return circuitsList.size
        }
        if (isProgramsRequest == true) {
            return programsList.size
        }
        if (isTemplatesRequest == true) {
            return templatesList.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: CircuitsAdapterViewHolder, position: Int) {
        // Checks the programs flag first, then circuits, then templates, and binds the row from
        // the list matching that flag.
        if (isProgramsRequest == true) {
            programsList[position].let {
                holder.bindProgram(it, programCallback)
            }
        } else if (isCircuitsRequest == true) {
            circuitsList[position].let {
                holder.bindCircuit(it, circuitCallback)
            }
        } else if (isTemplatesRequest == true) {
            templatesList[position].let {
                holder.bindTemplate(it, templatesCallback)
            }
        }
    }

    //ViewHolder
    class CircuitsAdapterViewHolder(val itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Fills the row from a saved template and wires the row tap and the action button's
         * Edit/Delete menu to templatesCallback, which gets the model for edit and the uuid and
         * position for delete.
         */
        fun bindTemplate(model: SavedTemplate, templatesCallback: TemplateActionCallback?) {
            itemView.findViewById<TextView>(R.id.list_item_title).text = model.title
            itemView.findViewById<TextView>(R.id.list_item_exercises_value).text =
                "${model.no_of_exercise}"
            itemView.findViewById<TextView>(R.id.list_item_created_on_value).text =
                model.created

            // The container lookup is null-safe, so a layout without list_item_container simply
            // gets no row tap handler.
            itemView.findViewById<LinearLayout>(R.id.list_item_container)?.setOnClickListener {
                templatesCallback?.onItemClick(model)
            }


            itemView.findViewById<ImageButton>(R.id.circuit_action_button).setOnClickListener {
                CustomPopupMenu(
                    itemView.context,
                    it,
                    Extensions.generateCustomListItemsList(
                        listOf(
                            KIOActionType.EDIT,
                            KIOActionType.DELETE
                        )
                    ),
                    object : CustomPopupMenuAdapter.CustomPopupMenuItemSelectedListener {
                        override fun onItemSelected(
                            itemPosition: Int,
                            actionType: KIOActionType,
                        ) {
                            // The branches follow the order EDIT then DELETE given to the menu
                            // list above: index 0 is edit and index 1 is delete.
                            when (itemPosition) {

                                0 -> {
                                    templatesCallback?.onRequestEdit(model)
                                }

                                1 -> {
                                    // The position goes back with the uuid so the caller can pass
                                    // it to deleteItemTemplate once the delete is done.
                                    templatesCallback?.onRequestDelete(model.uuid, position)
                                }
                            }
                        }
                    })
            }
        }

        /**
         * Reuses the exercise-count field of the shared row layout to show the program's type
         * name, relabelling its title to "Type:".
         */
        fun bindProgram(model: SingleWorkoutPlan, programCallback: ProgramActionCallback?) {
            val color = KIOThemeManager.shared.accentColor()
            // When no accent colour is set, the text keeps whatever colour the view already has.
            if (color != null) {
                itemView.findViewById<TextView>(R.id.list_item_exercises_value)
                    .setTextColor(color)
            }
            itemView.findViewById<TextView>(R.id.list_item_title).text = model.title
            itemView.findViewById<TextView>(R.id.list_item_exercises_title).text = "Type:"
            // A program with no type leaves this field with null text.
            itemView.findViewById<TextView>(R.id.list_item_exercises_value).text = model.type?.name
            itemView.findViewById<TextView>(R.id.list_item_created_on_value).text =
                model.created_at

            itemView.findViewById<LinearLayout>(R.id.list_item_container)?.setOnClickListener {
                programCallback?.onItemClick(model)
            }


            // Builds the same two-entry Edit/Delete menu as the template row, but routes choices
            // to programCallback.
            itemView.findViewById<ImageButton>(R.id.circuit_action_button).setOnClickListener {
                CustomPopupMenu(
                    itemView.context,
                    it,
                    Extensions.generateCustomListItemsList(
                        listOf(
                            KIOActionType.EDIT,
                            KIOActionType.DELETE
                        )
                    ),
                    object : CustomPopupMenuAdapter.CustomPopupMenuItemSelectedListener {
                        override fun onItemSelected(
                            itemPosition: Int,
                            actionType: KIOActionType,
                        ) {
                            when (itemPosition) {

                                0 -> {
                                    // Program edit passes the whole model, while delete passes
                                    // only the uuid and position.
                                    programCallback?.onRequestEdit(model)
                                }

                                1 -> {
                                    programCallback?.onRequestDelete(model.uuid, position)
                                }
                            }
                        }
                    })
            }
        }


        /**
         * Fills the row from a circuit and, unlike the other two kinds, sends both edit and delete
         * as a uuid plus position rather than the model.
         */
        fun bindCircuit(model: Circuit, callback: CircuitActionCallback?) {
            itemView.findViewById<TextView>(R.id.list_item_title).text = model.title
            // A missing exercise count is shown as 0.
            itemView.findViewById<TextView>(R.id.list_item_exercises_value).text =
                "${model.no_of_exercise ?: 0}"
            itemView.findViewById<TextView>(R.id.list_item_created_on_value).text =
                model.created

            itemView.findViewById<LinearLayout>(R.id.list_item_container)?.setOnClickListener {
                callback?.onItemClick(model)
            }


            itemView.findViewById<ImageButton>(R.id.circuit_action_button).setOnClickListener {
                CustomPopupMenu(
                    itemView.context,
                    it,
                    Extensions.generateCustomListItemsList(
                        listOf(
                            KIOActionType.EDIT,
                            KIOActionType.DELETE
                        )
                    ),
                    object : CustomPopupMenuAdapter.CustomPopupMenuItemSelectedListener {
                        override fun onItemSelected(
                            itemPosition: Int,
                            actionType: KIOActionType,
                        ) {
                            when (itemPosition) {

                                0 -> {
                                    // Circuit edit passes the uuid and position rather than the
                                    // model, matching CircuitActionCallback.onRequestEdit.
                                    callback?.onRequestEdit(model.uuid, position)
                                }

                                1 -> {
                                    callback?.onRequestDelete(model.uuid, position)
                                }
                            }
                        }
                    })
            }
        }
    }

    //delegate
    interface CircuitActionCallback {
        /**
         * Called when the row container is tapped, with the bound circuit.
         */
        fun onItemClick(model: Circuit)

        /**
         * Called from the Delete menu entry; the position can be handed to deleteItemCircuit to
         * drop the row.
         */
        fun onRequestDelete(uuid: String?, position: Int?)

        /**
         * Called from the Edit menu entry with the circuit's uuid and the row's position.
         */
        fun onRequestEdit(uuid: String?, position: Int?)

    }

    /**
     * Program rows use this callback; edit gets the full model while delete gets the uuid and
     * position.
     */
    interface ProgramActionCallback {
        fun onItemClick(model: SingleWorkoutPlan)

        fun onRequestDelete(uuid: String?, position: Int?)

        fun onRequestEdit(model: SingleWorkoutPlan)

    }

    /**
     * Template rows use this callback, with the same split as programs: the model for edit and the
     * uuid and position for delete.
     */
    interface TemplateActionCallback {
        fun onItemClick(model: SavedTemplate)

        /**
         * The position can be handed to deleteItemTemplate to remove the row after a delete.
         */
        fun onRequestDelete(uuid: String?, position: Int?)

        fun onRequestEdit(model: SavedTemplate)

    }
}
