/*
 * Edits a WorkoutPlan held in the shared view model's currentPlan. initUI finds the fields,
 * initTargets wires listeners on them, and setData copies the plan into them. Text listeners write
 * each edit straight back into the plan. Save rebuilds title, description and tags from the
 * fields, creating and storing a plan first when none exists. Subclasses swap the layout, the
 * document flag and addFile.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.MultiAutoCompleteTextView
import androidx.core.widget.doAfterTextChanged
import com.valterel.kahunas.BaseActivity
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlan

/**
 * Editor of a simple program: title, workout content (the plan's long description) and tags.
 */
open class EditSimplePlanNewFragment : EditPlanBaseNewFragment() {

    open val layoutId = R.layout.fragment_edit_simple_plan_new
    open val isDocumentPlan = false

    /**
     * This is read afresh on each use, so listeners see a plan set later. It is null while
     * currentPlan holds anything but a WorkoutPlan.
     */
    private val plan get() = viewModel?.currentPlan?.value as? WorkoutPlan

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun initUI() {
        titleField = requireView().findViewById(R.id.title_input_text)
        notesField = requireView().findViewById(R.id.notes_input_text)
        tagsAutoComplete = requireView().findViewById(R.id.tags_auto_complete)
        saveButton = requireView().findViewById(R.id.save_button)
    }

    override fun initTargets() {
        requireView().findViewById<View>(R.id.back_btn).setOnClickListener {
            (activity as? BaseActivity)?.backAction()
        }
        titleField?.doAfterTextChanged { plan?.title = it?.toString() }
        notesField?.doAfterTextChanged { plan?.long_desc = it?.toString() }
        tagsAutoComplete?.doAfterTextChanged { plan?.tags = tagsFromField() }
        tagsAutoComplete?.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
        viewModel?.tagsCouch?.observe(viewLifecycleOwner) { tags ->
            tagsAutoComplete?.setAdapter(
                ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, tags?.tags.orEmpty())
            )
        }
        saveButton?.setOnClickListener {
            // The new plan is put into currentPlan first, so later reads of plan and the text
            // listeners work on it.
            val plan = plan ?: WorkoutPlan().also { viewModel?.currentPlan?.value = it }
            plan.title = titleField?.text?.toString()
            plan.long_desc = notesField?.text?.toString()
            plan.tags = tagsFromField()
            savePlanPressed(isDocumentPlan, { addFile(it) }, plan.long_desc.orEmpty())
        }
    }

    override fun setData() {
        super.setData()
        val plan = plan ?: return
        titleField?.setText(plan.title)
        notesField?.setText(plan.long_desc)
        // Tags get a trailing ", " so the comma tokenizer starts a new token after them, and an
        // empty or null list clears the field. Example: [a, b] shows "a, b, ".
        tagsAutoComplete?.setText(plan.tags?.takeIf { it.isNotEmpty() }?.joinToString(", ", postfix = ", "))
    }

    /**
     * Splits on commas, trims each part and drops blanks, so "a, b, " gives [a, b]. It is null
     * when the field is missing.
     */
    private fun tagsFromField() =
        tagsAutoComplete?.text?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }

    /** Only a document program has files. */
    open fun addFile(strict: Boolean) {
    }
}
