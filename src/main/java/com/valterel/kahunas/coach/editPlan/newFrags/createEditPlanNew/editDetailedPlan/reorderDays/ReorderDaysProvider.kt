/*
 * Connects the reorder sheet's behaviour to its views. On creation it builds the presenter, sets
 * the header title, makes both close buttons run the same close action and fills the list.
 * ReorderDayCallback is the contract the opener implements to hear about each day move and about
 * the arrangement being finished.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.reorderDays

import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.topNavController

class ReorderDaysProvider(var controller : ReorderDaysFragment? = null,var viewModel: ReorderDaysViewModel? = null) {

    var presenter:ReorderDaysPresenter? = null


    init {
        presenter = ReorderDaysPresenter(controller)
        initTargets()
        loadData()
    }


    private fun initTargets() {
        presenter?.headerTitle?.text = controller?.context?.getString(R.string.rorder_days)
        presenter?.headerCloseBtn?.setOnClickListener {
            closeBtnAction()
        }
        presenter?.closeBtn?.setOnClickListener{
            closeBtnAction()
        }
    }

    private fun closeBtnAction(){
        controller?.reorderCallback?.onArrangementDone()
        // The arrangement-done notice is sent first, and then the top navigation back stack is
        // popped. If the fragment has no context, the method returns before navigating.
        Extensions.getActivity(controller?.context ?: return)?.topNavController()?.popBackStack()
    }
    private fun loadData() {
        presenter?.initRecyclerView()
    }



    /**
     * onDayMoved fires once per adapter move. onArrangementDone fires when the user closes the
     * sheet with either button.
     */
    interface ReorderDayCallback{
        fun onDayMoved(fromPos: Int, toPos: Int)
        fun onArrangementDone()
    }
}
