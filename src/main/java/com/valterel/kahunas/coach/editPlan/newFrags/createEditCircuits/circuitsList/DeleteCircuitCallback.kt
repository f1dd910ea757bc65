/*
 * Receives the result of a circuit delete request. On success it removes the row at position from
 * the list adapter and then shows the server's message in an Ok dialog; on failure it only shows
 * the failure message.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.circuitsList

import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse

class DeleteCircuitCallback(
    private val provider: CircuitsListProvider,
    private val position: Int?
) : ApiHelper.ApiRequestCallback {
    override fun onResponse(response: ApiResponse?) {
        // The non-null cast throws if the presenter, recycler or adapter is null, rather than
        // skipping the removal.
        val adapter = provider.presenter?.itemsRecycler?.adapter as CircuitsAdapter
        adapter.deleteItemCircuit(position)
        provider.controller.context?.getActivity()?.let {
            it.showAlert(null, response?.message, "Ok", { dialog, _ -> dialog.dismiss() })
        }
    }

    override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
        provider.controller.context?.getActivity()?.let {
            Extensions.showFailureMessage(it, message)
        }
    }
}
