/*
 * Looks up the views of the reorder sheet from the fragment's view and tints the close button with
 * the accent colour. It then builds the days list with drag support. Handle presses become
 * ItemTouchHelper drags. Each move is flagged in the ViewModel and forwarded to the fragment's
 * reorderCallback. The view lookups run in the constructor, so it must be created after the
 * fragment's view exists. initRecyclerView must then be called to show the list.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays

import android.content.res.ColorStateList
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.clientFragment.ItemMoveCallback
import com.valterel.kahunas.supportingFiles.clientFragment.StartDragListener
import com.valterel.kahunas.uiUtils.Section

class ReorderDaysPresenter(var controller : ReorderDaysFragment? = null) {

    var headerTitle: TextView? = null
    var headerCloseBtn: ImageButton? = null
    var daysRecyclerView: RecyclerView? = null
    var closeBtn:Button? = null
    private var reorderDaysAdapter:ReorderDaysAdapter? = null
    var itemTouchHelper: ItemTouchHelper? = null

    /**
     * If controller or its view is null, every view reference stays null and later calls on them
     * do nothing.
     */
    init {
        initUI()
        setTheme()
    }

    private fun initUI(){
        headerTitle = controller?.view?.findViewById(R.id.header_main_title_bottom)
        headerCloseBtn = controller?.view?.findViewById(R.id.close_btn_bottom)
        daysRecyclerView = controller?.view?.findViewById(R.id.days_recycler_view)
        closeBtn = controller?.view?.findViewById(R.id.close_btn)
    }

    private fun setTheme(){
        KIOThemeManager.shared.accentColor()?.let { primary ->
            closeBtn?.backgroundTintList = ColorStateList.valueOf(primary)
        }
    }

    fun initRecyclerView() {
        // The adapter is given the ViewModel's daysList reference, so the swaps it makes act on
        // the list held there.
        reorderDaysAdapter = ReorderDaysAdapter(controller?.viewModel?.daysList)

        reorderDaysAdapter?.setDragListener(object : StartDragListener {
            override fun requestDrag(viewHolder: RecyclerView.ViewHolder?) {
                if (viewHolder != null) {
                    // itemTouchHelper is read only when a touch arrives, so assigning it after
                    // this listener is set still works.
                    itemTouchHelper?.startDrag(viewHolder)
                }
            }

            override fun requestDragEnd(array: ArrayList<Section>) {

            }


        }, object : ReorderDaysProvider.ReorderDayCallback {
            override fun onArrangementDone() {

            }

            // Every single move marks the tabs as rearranged before forwarding the positions to
            // the fragment's callback.
            override fun onDayMoved(fromPos: Int, toPos: Int) {
                controller?.viewModel?.setTabsRearranged(true)
                controller?.reorderCallback?.onDayMoved(fromPos,toPos)
            }

        })
        daysRecyclerView?.apply {
            layoutManager = LinearLayoutManager(controller?.requireContext(), RecyclerView.VERTICAL, false)
            adapter = reorderDaysAdapter
            // Creates the touch helper and attaches it once the adapter is in place, since the
            // move callback is built around that adapter.
            initItemTouchHelper()

        }
    }

    private fun initItemTouchHelper() {
        val callback = ItemMoveCallback(reorderDaysAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(daysRecyclerView)
    }
}
