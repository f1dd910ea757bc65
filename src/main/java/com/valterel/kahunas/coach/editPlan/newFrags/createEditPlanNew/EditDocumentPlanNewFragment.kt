/*
 * Extends the simple program editor with a list of document files kept in the view model's
 * attachments. setData seeds that list from the plan's server media when it is empty. Picking
 * files appends KIOAttachment entries. Deleting either drops a picked entry at once or removes a
 * Media only after the server confirms. Every change ends in showFiles, which hands the adapter a
 * copy of the list, so the adapter never holds the view model's own list.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.AttachmentsHelper
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.model.KIOFileType
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.Media
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlan
import com.valterel.kahunas.uiUtils.Section
import com.valterel.kahunas.viewPlanContainer.DocumentAttachmentsAdapter

/**
 * Editor of a PDF / Excel program: the simple editor's fields plus the program's files, of which
 * it needs at least one.
 */
class EditDocumentPlanNewFragment : EditSimplePlanNewFragment() {

    /**
     * This replaces the layout that onCreateView inflates, so it must hold the base editor's ids
     * as well as recycler_view and add_item_button, which initUI looks up.
     */
    override val layoutId = R.layout.fragment_edit_document_plan_new
    /**
     * The save button passes this to savePlanPressed as its first argument.
     */
    override val isDocumentPlan = true

    private var attachmentsHelper: AttachmentsHelper? = null
    private var adapter: DocumentAttachmentsAdapter? = null

    override fun initUI() {
        super.initUI()
        attachmentsHelper = AttachmentsHelper(this)
        // The adapter reports the row position of a delete tap, and deleteFilePressed asks for
        // confirmation before deleteFile acts on it.
        adapter = DocumentAttachmentsAdapter(Section.WorkoutPlans) { deleteFilePressed(it) }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<Button>(R.id.add_item_button).setOnClickListener { addFile(false) }
    }

    override fun setData() {
        super.setData()
        // The files on the server are listed once, when the plan is first shown.
        val media = (viewModel?.currentPlan?.value as? WorkoutPlan)?.media
        // The isEmpty check stops a second setData call from adding the same server media again.
        if (viewModel?.attachments?.isEmpty() == true && media != null) viewModel?.attachments?.addAll(media)
        showFiles()
    }

    /**
     * This override never reads strict.
     */
    override fun addFile(strict: Boolean) {
        // Picked files are appended after the existing entries, so picking the same file twice
        // gives two entries.
        attachmentsHelper?.attachFile(KIOFileType.Document) {
            viewModel?.attachments?.addAll(it)
            showFiles()
        }
    }

    private fun showFiles() {
        adapter?.updateArrayItems(ArrayList(viewModel?.attachments.orEmpty()))
    }

    private fun deleteFilePressed(position: Int) {
        // Without an attached activity no alert can be shown, so the tap is ignored.
        val activity = activity ?: return
        Extensions.showAlert(activity, "Delete this document", null, "Delete", { dialog, _ ->
            dialog.dismiss()
            deleteFile(position)
        }, "Cancel", { dialog, _ -> dialog.dismiss() })
    }

    /** A file on the server is deleted there first; a file only picked is just dropped. */
    private fun deleteFile(position: Int) {
        // A stale position, such as one past the end after an earlier delete, ends here with no
        // effect.
        val item = viewModel?.attachments?.getOrNull(position) ?: return
        val media = item as? Media
        if (media == null) {
            viewModel?.attachments?.remove(item)
            showFiles()
            return
        }
        val planUuid = (viewModel?.currentPlan?.value as? WorkoutPlan)?.uuid
        // The entry is removed by object rather than by the saved position, because the list may
        // change while the request runs. On failure the row stays and the server's message is
        // shown.
        ApiClient.dellMedia(media.uuid, planUuid, object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                viewModel?.attachments?.remove(media)
                showFiles()
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                activity?.let { Extensions.showFailureMessage(it, message) }
            }
        })
    }
}
