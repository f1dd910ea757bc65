/*
 * Builds the shared create/edit workout program screen that subclasses specialise. On view
 * creation it takes its view model, copies the section type, the forClient flag and an optional
 * JSON plan from the arguments, may fetch the plan by uuid, and asks for tags. It then runs
 * initUI, setTheme, initTargets and setData in that order, so fields assigned in initUI are tinted
 * by setTheme. Saving checks the title and then either attachments or the long description. It may
 * ask whether to notify a client, uploads through the view model and closes the screen when no
 * error comes back.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.Extensions.showFailureMessage
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutPlanNew
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlan
import com.valterel.kahunas.supportingFiles.setCursorColor
import com.valterel.kahunas.uiUtils.Section
import com.google.gson.Gson

open class EditPlanBaseNewFragment : Fragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives a recreated view and
     * keeps any plan already held.
     */
    var viewModel: EditPlanNewViewModel? = null

    var titleField: EditText? = null
    var notesField: EditText? = null
    var tagsAutoComplete: MultiAutoCompleteTextView? = null

    var saveButton : Button? = null



    open fun initUI() {
    }

    open fun initTargets() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize the ViewModel
        viewModel = ViewModelProvider(this).get(EditPlanNewViewModel::class.java)
        // Stays null when the argument is missing or is not a Section.
        viewModel?.type = arguments?.getSerializable("type") as? Section

        viewModel?.forClient = arguments?.getBoolean("forClient") ?: (false)
        // The JSON argument is parsed only while the view model holds no plan, so a recreated view
        // keeps the plan already in memory.
        if (viewModel?.currentPlan?.value == null) {
            arguments?.getString("plan")?.let { jsonPlan ->
                viewModel?.setCurrentPlanFromJson(jsonPlan)
            }
        }
        // Both keys must be present; the fetched plan replaces currentPlan later, asynchronously.
        if (arguments?.containsKey("planuuid") == true && arguments?.containsKey("getPlan") == true) {
            loadData(arguments?.getString("planuuid"))
        }

        // A non-null message from the tag request is shown as a failure.
        viewModel?.getTags {
            it?.let { activity?.showFailureMessage(it) }
        }
        initUI()
        setTheme()
        initTargets()
        setData()

    }

    open fun setData() {
        // A plan with no uuid, a value that is not a WorkoutPlan, or no plan at all counts as new.
        if ((viewModel?.currentPlan?.value as? WorkoutPlan)?.uuid == null) {
            requireView().findViewById<TextView>(R.id.title_text_view).text = "Create program"

        } else {
            requireView().findViewById<TextView>(R.id.title_text_view).text = "Edit program"

        }
    }

    open fun setTheme() {
        val color = KIOThemeManager.shared.accentColor()
        if (color != null) {
            titleField?.let { setCursorColor(it, requireContext(), color) }
            notesField?.let { setCursorColor(it, requireContext(), color) }
            tagsAutoComplete?.let { setCursorColor(it, requireContext(), color) }
            saveButton?.setTextColor(color)

        }
    }

    /**
     * Checks run in order and stop at the first failure; no save happens until every check passes.
     */
    fun savePlanPressed(isFromDocumentPlan:Boolean = false, addFile:(strict: Boolean)->Unit, longDescRaw:String) {
        if (titleField?.text.isNullOrEmpty()) {
            titleField?.error = getString(R.string.field_is_required)
            return
        }
        if (isFromDocumentPlan) {
            // With a null view model the comparison with true is false, so the check passes.
            if (viewModel?.attachments?.isEmpty() == true) {
                activity?.showAlert(
                    "Error",
                    "Please Add File this field is required.",
                    "Add",
                    { dialog, _ ->
                        addFile(true)
                        dialog.dismiss()
                    },
                    null, null, "Ok",
                    { dialog, _ -> dialog.dismiss() }
                )
                return
            }
        }else {
            // A null long_desc gives null, not true, so only an empty string blocks the save; for
            // example null proceeds while "" shows the alert.
            if ((viewModel?.currentPlan?.value as? WorkoutPlan)?.long_desc?.isEmpty() == true) {
                activity?.showAlert(
                    "Error",
                    "Please add Workout Content this field is required.",
                    "Ok",
                    { dialog, _ ->
                        dialog.dismiss()
                    }
                )
                return
            }
        }

        // For a client plan the dialog's Yes or No button decides the notify argument.
        if (viewModel?.forClient ?: false) {
            activity?.showAlert(
                "Edit Plan",
                "Do you want to notify your client that this plan has been updated?",
                "Yes",
                { _, _ ->
                    savePlan(true, longDescRaw)
                },
                null, null, "No",
                { _, _ -> savePlan(false, longDescRaw) }
            )
        } else {
            savePlan(false, longDescRaw)
        }
    }

    fun savePlan(notify: Boolean, longDescRaw:String) {
        // The save button stays disabled until the upload callback runs, which blocks repeated
        // taps.
        setLoading(true)
        viewModel?.uploadPDFSimplePlan(requireContext(), longDescRaw) {
            setLoading(false)

            // A null result means success, and the screen closes.
            it?.let {
                activity?.showFailureMessage(it)
            } ?:run{
                activity?.onBackPressed()
            }
        }
    }

    fun setLoading(loading: Boolean) {
        saveButton?.isEnabled = !loading
    }

    private fun loadData(uuid: String?) {
       // A null uuid starts no request.
       uuid?.let {
           ApiClient.viewPlan(
               uuid,
               Section.WorkoutPlans,
               null,
               object : ApiHelper.ApiRequestCallback {
                   override fun onResponse(response: ApiResponse?) {
                       // A screen left before the answer has no view to show it in.
                       if (view == null) return
                       // When the response yields no plan, loadedPlan?.workout_plan is null and
                       // currentPlan is cleared.
                       val loadedPlan =
                           Gson().fromJson(response?.data, KIOWorkoutPlanNew::class.java)

                       // Apply the default weight unit to the loaded plan
                       loadedPlan?.setDefaultWeightUnit()

                       println("WORKOUT_PLAN_UUID $loadedPlan")
                       // The outer qualifier is needed because this block sits inside the
                       // anonymous callback object.
                       this@EditPlanBaseNewFragment.viewModel?.currentPlan?.value = loadedPlan?.workout_plan

                       // Refreshes the title, which now reads Edit program when the loaded plan
                       // has a uuid.
                       setData()
                   }

                   override fun onFailure(
                       code: Int?,
                       message: String?,
                       response: ApiResponse?
                   ) {
                       activity?.showFailureMessage(message)
                       // Without its program the form would save a new one, so the editor closes.
                       if (view != null) activity?.onBackPressed()
                   }
               })
       }
    }


}
