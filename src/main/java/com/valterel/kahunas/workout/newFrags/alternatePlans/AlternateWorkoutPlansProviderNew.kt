/*
 * Shows the workout plans assigned to the viewed user and lets the user pick one, add one or, for
 * coaches, delete or edit one by swiping. The constructor does all setup in a set order: it
 * creates the presenter's views, wires the click targets, installs the adapter and then requests
 * the assigned programs. The fetched list is stored once and shared by the view model, KIOUser and
 * the adapter. Swipe deletes and edits each start an API call and finish in its callback. Picking
 * a plan does not open a new screen; it hands a bundle back to the previous back-stack entry and
 * pops.
 */
package com.valterel.kahunas.workout.newFrags.alternatePlans

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.databinding.AlternateWorkoutPlansSingleItemNewBinding
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.Extensions.navigateTo
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.Extensions.showFailureMessage
import com.valterel.kahunas.supportingFiles.Extensions.topNavController
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.model.KIOUser
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper.ApiRequestCallback
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.AssignedProgram
import com.valterel.kahunas.supportingFiles.newModels.KIOAssignedProgram
import com.valterel.kahunas.supportingFiles.newModels.ReconfirmEditProgram
import com.valterel.kahunas.supportingFiles.newModels.ReplicateWorkoutProgram
import com.valterel.kahunas.uiUtils.Section
import com.valterel.kahunas.uiUtils.SwipeHelper
import com.google.gson.Gson

/**
 * Holds the fragment as controller and an optional view model; because the view model is nullable,
 * every read of the user or list falls back, for example to a count of 0 or a skipped request.
 */
class AlternateWorkoutPlansProviderNew(
    var controller: AlternateWorkoutPlansFragmentNew,
    var viewmodel: AlternateWorkoutPlansViewModelNew?
) {

    /**
     * Set once in init; every view access goes through ?. and does nothing while this is null.
     */
    private var presenter: AlternateWorkoutPlansPresenterNew? = null

    /**
     * The adapter must be installed before loadData, because the load callback casts
     * recyclerView.adapter to AlternateWorkoutPlansAdapter and that cast fails on a missing
     * adapter.
     */
    init {
        presenter = AlternateWorkoutPlansPresenterNew(controller)
        initTargets()
        initRecyclerView()
        loadData()
    }

    /**
     * Implemented in initRecyclerView and passed to the adapter, which calls it when a row title
     * is tapped.
     */
    interface WorkoutPlanCallback {
        fun onWorkoutPlanSelected(plan: AssignedProgram)
    }

    /**
     * The add button and the add-plan text share one handler, so both obey the same five-plan
     * limit.
     */
    private fun initTargets() {
        presenter?.backButton?.setOnClickListener {
          controller.context?.getActivity()?.onBackPressed()
        }

        presenter?.addButton?.setOnClickListener {
            checkLimitOrNavigate()
        }

        presenter?.addPlanText?.setOnClickListener {
            checkLimitOrNavigate()
        }
    }

    /**
     * Parses response.data with Gson, then stores the same list instance in
     * KIOUser.workout_plans_New and viewmodel.plansListNew before handing it to the adapter.
     * Because all three hold one instance, later removals in deleteButton show up in each of them.
     */
    private fun loadData() {
        val completionHandler: ApiRequestCallback = object : ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                val kIOAssignedProgram: KIOAssignedProgram? =
                    Gson().fromJson(response?.data, KIOAssignedProgram::class.java)
                kIOAssignedProgram?.assigned_program.apply {
                    kIOAssignedProgram?.assigned_program?.let {
                        KIOUser.workout_plans_New = it as ArrayList<AssignedProgram>
                        viewmodel?.plansListNew = it as ArrayList<AssignedProgram>

                        (presenter?.recyclerView?.adapter as AlternateWorkoutPlansAdapter).updateList(viewmodel?.plansListNew)
                    }
                    // Only a missing assigned_program field shows the no-plans container here; an
                    // empty list leaves it hidden.
                    if (null == this@apply) {
                        showAssignPlanText()
                    }
                }
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                controller.activity?.showFailureMessage(message)
            }
        }
        // With no view model, user or uuid, no request is sent, and the list stays empty with no
        // message.
        viewmodel?.currentUser?.uuid?.let {
            ApiClient.getAssignedProgram(
                it, completionHandler
            )
        }
    }

    /**
     * Example: 5 loaded plans give a count of 5, which shows the limit dialog; 4 plans navigate to
     * the plans list. A null view model or list counts as 0, so the user is always navigated.
     */
    private fun checkLimitOrNavigate() {
        val currentCount = viewmodel?.plansListNew?.size ?: 0
        if (currentCount >= 5) {
            showMaxLimitDialog()
        } else {
            navigateToPlansListFragment(Section.WorkoutPlans)
        }
    }

    private fun showMaxLimitDialog() {
        controller.context?.getActivity()?.showAlert(
            "Reached Maximum Count",
            "You can assign maximum 5 program",
            "Ok",
            handlerApprove = { d, _ -> d.dismiss() })
    }

    /**
     * Passes the section and the viewed user serialized to JSON. That JSON string goes in through
     * putSerializable, since String is Serializable.
     */
    private fun navigateToPlansListFragment(section: Section) {
        val bundle = Bundle()
        bundle.putSerializable("plansSection", section)
        bundle.putSerializable("assignToUser", Gson().toJson(viewmodel?.currentUser))
        controller.context?.getActivity()
            ?.topNavController()
            ?.navigateTo(
                R.id.plansListFragmentNew,
                args = bundle
            )
    }

    /**
     * The adapter starts with a null list and shows zero rows until loadData calls updateList.
     */
    private fun initRecyclerView() {
        presenter?.recyclerView?.let { recyclerView ->
            recyclerView.layoutManager =
                LinearLayoutManager(controller.context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = AlternateWorkoutPlansAdapter(null, object : WorkoutPlanCallback {
                override fun onWorkoutPlanSelected(plan: AssignedProgram) {
                    // Saves the plan title, plan uuid and viewed user's uuid before openPlan pops
                    // the screen.
                    DataManager.shared.saveSelectedWorkoutPlan(plan.title, plan.uuid,viewmodel?.currentUser?.uuid)
                    openPlan(plan.uuid, Section.WorkoutPlans)
                }
            })
            // The coach check reads DataManager.shared.currentUser, not viewmodel.currentUser.
            if (DataManager.shared.currentUser?.isCoach() == true) {
                controller.context?.let { ctx -> setupSwipeHelper(recyclerView, ctx) }
            }
        }
    }

    /**
     * SwipeHelper asks for buttons by row position; each row gets a delete button and an edit
     * button, built for that position.
     */
    private fun setupSwipeHelper(recyclerView: RecyclerView, context: Context) {
        val itemTouchHelper = ItemTouchHelper(object : SwipeHelper(recyclerView) {
            override fun instantiateUnderlayButton(position: Int): List<SwipeHelper.UnderlayButton> {
                return listOf(deleteButton(position, context), editButton(position, context))
            }
        })
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Flow: the tap shows a confirm dialog. Delete marks the plan busy, rebinds its row so the
     * spinner shows, and calls the remove API. Cancel only rebinds the row.
     */
    internal fun deleteButton(position: Int, context: Context): SwipeHelper.UnderlayButton {
        // The plan is taken at the swipe, as an earlier delete may move it before the tap.
        val swipedPlan = viewmodel?.plansListNew?.getOrNull(position)
        // Redraws the swiped plan's row where it stands now.
        fun redrawSwipedRow() = viewmodel?.plansListNew?.indexOf(swipedPlan)?.takeIf { it >= 0 }
            ?.let { presenter?.recyclerView?.adapter?.notifyItemChanged(it) }
        return SwipeHelper.UnderlayButton(
            context,
            "",
            14.0f,
            R.color.transparent,
            object : SwipeHelper.UnderlayButtonClickListener {
                override fun onClick() {
                    context.getActivity()?.showAlert(
                        "",
                        "Delete workout plan?",
                        "Delete",
                        { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            // If no plan stood at the swiped position, Delete only dismisses the
                            // dialog.
                            swipedPlan?.let {
                                it.showProgress = true
                                redrawSwipedRow()
                                val completionHandler: ApiRequestCallback =
                                    object : ApiRequestCallback {
                                        override fun onResponse(response: ApiResponse?) {
                                            // The row is dropped only after the server confirms,
                                            // at the plan's index then, which an earlier delete may
                                            // have moved. On failure the list is left unchanged.
                                            val index = viewmodel?.plansListNew?.indexOf(it) ?: -1
                                            if (index >= 0) {
                                                viewmodel?.plansListNew?.removeAt(index)
                                                presenter?.recyclerView?.adapter?.notifyItemRemoved(index)
                                            }

                                            // A null list compares as null, not 0, so the no-plans
                                            // text appears only when a list exists and is empty.
                                            if (viewmodel?.plansListNew?.size == 0) {
                                                showAssignPlanText()
                                            }

                                            context.getActivity()?.showAlert("", "Plan removed successfully", "Okay", { d, _ -> d.dismiss() })
                                        }

                                        override fun onFailure(
                                            code: Int?,
                                            message: String?,
                                            response: ApiResponse?
                                        ) {
                                            // Clears the busy flag and rebinds the row at its
                                            // current index; if the plan is no longer in the list,
                                            // nothing is rebound.
                                            it.showProgress = false
                                            redrawSwipedRow()
                                            controller.activity?.showFailureMessage(message)
                                        }
                                    }

                                // Missing user or plan uuids are sent as empty strings rather than
                                // skipping the call.
                                ApiClient.removeAssignedProgram(
                                    viewmodel?.currentUser?.uuid ?: "",
                                    it.uuid ?: "",
                                    0,
                                    completionHandler
                                )
                            }
                        }, "Cancel",{dialogInterface,_->
                            dialogInterface.dismiss()
                            redrawSwipedRow()
                    })
                }
            },
            AppCompatResources.getDrawable(
                controller.requireContext(),
                R.drawable.ic_trash_new_16
            )
        )
    }

    /**
     * Like deleteButton, this captures the plan when the row is swiped. A tap on a plan with no
     * uuid does nothing.
     */
    internal fun editButton(position: Int, context: Context): SwipeHelper.UnderlayButton {
        val swipedPlan = viewmodel?.plansListNew?.getOrNull(position)
        return SwipeHelper.UnderlayButton(
            context,
            "",
            14.0f,
            R.color.transparent,
            object : SwipeHelper.UnderlayButtonClickListener {
                override fun onClick() {
                    swipedPlan?.let { selectedPlan ->
                        selectedPlan.uuid?.let {
                            reconfirmWorkoutProgram(it)
                        }
                    }
                }
            },
            AppCompatResources.getDrawable(
                controller.requireContext(),
                R.drawable.new_ic_edit
            ),
            true
        )
    }

    /**
     * Asks the server how an edit should proceed, then branches on
     * child_coach_editing_others_plan. A value of 1 confirms and then replicates the plan. A value
     * of 0 edits in place, but first asks about all clients when the plan is assigned to anyone.
     * Any other value does nothing.
     */
    private fun reconfirmWorkoutProgram(planUUID: String?) {
        val completionHandler: ApiRequestCallback = object : ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                val reConfirmEditProgram: ReconfirmEditProgram =
                    Gson().fromJson(response?.data, ReconfirmEditProgram::class.java)

                if (1 == reConfirmEditProgram.child_coach_editing_others_plan) {
                    controller.context?.getActivity()?.showAlert(
                        "Are you sure?",
                        "You are about to modify this workout. The updated version will be saved to your profile, allowing you to use it for other clients in the future",
                        "Yes",
                        { _, _ -> replicateWorkoutProgram(planUUID) },
                        null,
                        null,
                        "No",
                        { d, _ -> d.dismiss() })
                } else if (0 == reConfirmEditProgram.child_coach_editing_others_plan) { // Editing his own plan
                    // Elvis binds tighter than >, so this reads (assigned_to ?: 0) > 0. Example:
                    // assigned_to 3 shows the prompt, while null becomes 0 and goes straight to
                    // editing.
                    if (reConfirmEditProgram.assigned_to ?: 0 > 0) {
                        controller.context?.getActivity()?.showAlert(
                            "Are you sure?",
                            "Do you want to apply these changes to all clients who currently have this program?",
                            "Yes", { _, _ ->
                                navigateToEditPlan(
                                    planUUID ?: "", Section.WorkoutPlans, R.id.editDetailedPlanNewFragment
                                )
                            },
                            null,
                            null,
                            "No", { _, _ ->
                                replicateWorkoutProgram(planUUID)
                            })
                    } else {
                        navigateToEditPlan(
                            planUUID ?: "", Section.WorkoutPlans, R.id.editDetailedPlanNewFragment
                        )
                    }
                }
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                controller.context?.getActivity()?.showFailureMessage(message)
            }
        }
        // An empty user uuid is sent as null, not as an empty string.
        ApiClient.reconfirmEditWorkoutProgram(
            planUUID,
            if (viewmodel?.currentUser?.uuid.isNullOrEmpty()) null else viewmodel?.currentUser?.uuid,
            completionHandler
        )
    }

    /**
     * Asks the server to copy the plan, then opens the copy for editing using the plan_uuid from
     * the response, not the original uuid.
     */
    private fun replicateWorkoutProgram(planUUID: String?) {
        val completionHandler = object : ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                val replicatedProgram: ReplicateWorkoutProgram =
                    Gson().fromJson(response?.data, ReplicateWorkoutProgram::class.java)
                navigateToEditPlan(
                    replicatedProgram.plan_uuid ?: "", Section.WorkoutPlans, R.id.editDetailedPlanNewFragment
                )
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                controller.context?.getActivity()?.showFailureMessage(message)
            }
        }
        val params: HashMap<String, Any> = HashMap()
        params["plan_uuid"] = ApiClient.toRequestBody(planUUID)
        // user_id is sent only when the viewed user has a non-empty uuid; otherwise only plan_uuid
        // goes in the request.
        if (!viewmodel?.currentUser?.uuid.isNullOrEmpty()) {
            params["user_id"] = ApiClient.toRequestBody(viewmodel?.currentUser?.uuid)
        }
        ApiClient.replicateWorkoutProgram(params, completionHandler)
    }

    /**
     * Passes the plan uuid and user JSON to the editor, with forClient false and getPlan true.
     */
    private fun navigateToEditPlan(planUUID: String, type: Section, destinationId : Int) {
        val bundle = Bundle()
        bundle.putSerializable("type", type)
        bundle.putString("planuuid", planUUID)
        bundle.putString("user", Gson().toJson(viewmodel?.currentUser))
        bundle.putBoolean("forClient", false)
        bundle.putBoolean("getPlan", true)
        controller.context?.getActivity()
            ?.topNavController()
            ?.navigateTo(destinationId, args = bundle)
    }

    /**
     * Returns the choice to the previous screen rather than opening a new one. The bundle is
     * stored in the previous entry's savedStateHandle under "backstackbundle", and this must
     * happen before popBackStack. If there is no previous entry, the bundle is dropped but the pop
     * is still attempted.
     */
    private fun openPlan(planUUID: String?, type: Section) {
        val bundle = Bundle()
        bundle.putSerializable("plansSection", type)
        bundle.putString("planuuid", planUUID)
        bundle.putSerializable("user", Gson().toJson(viewmodel?.currentUser))
        controller.context?.getActivity()?.topNavController()?.previousBackStackEntry?.savedStateHandle?.set("backstackbundle",bundle)
        controller.context?.getActivity()?.topNavController()?.popBackStack()
    }

    /**
     * Only ever makes the no-plans container visible; nothing in this class hides it again.
     */
    internal fun showAssignPlanText() {
        presenter?.noPlansContainer?.visibility = View.VISIBLE
    }

    /**
     * Keeps a reference to the list it is given rather than a copy. The provider removes items
     * from that shared list and sends notifyItemRemoved itself.
     */
    class AlternateWorkoutPlansAdapter(
        private var list: ArrayList<AssignedProgram>?,
        private val callback: WorkoutPlanCallback?
    ) : RecyclerView.Adapter<AlternateWorkoutPlansAdapter.AlternateWorkoutPlansViewHolder>() {

        class AlternateWorkoutPlansViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val binding = AlternateWorkoutPlansSingleItemNewBinding.bind(itemView)
        }

        /**
         * Replaces the list reference and rebinds every row; passing null shows zero rows.
         */
        fun updateList(newList: ArrayList<AssignedProgram>?) {
            list = newList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AlternateWorkoutPlansViewHolder {
            return AlternateWorkoutPlansViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.alternate_workout_plans_single_item_new, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }

        /**
         * Tints the row spinner with the theme accent colour when one is set. Otherwise the
         * spinner keeps whatever tint it had before.
         */
        override fun onBindViewHolder(holder: AlternateWorkoutPlansViewHolder, position: Int) {
            KIOThemeManager.shared.accentColor()?.let {
                holder.binding.alternateWorkoutPlanProgressBar.indeterminateTintList = ColorStateList.valueOf(it)
            }
            holder.binding.alternateWorkoutPlanSingleTitle.text = list?.get(position)?.title

            holder.binding.alternateWorkoutPlanSingleTitle.setOnClickListener {
                // A click reads the list at the row's position at that time, which removals above
                // it have moved since this bind.
                list?.getOrNull(holder.adapterPosition)?.let { plan -> callback?.onWorkoutPlanSelected(plan) }
            }

            // INVISIBLE keeps the spinner's space in the layout, so the title does not shift when
            // a delete starts or fails.
            if (list?.get(position)?.showProgress == true) {
                holder.binding.alternateWorkoutPlanProgressBar.visibility = View.VISIBLE
            } else {
                holder.binding.alternateWorkoutPlanProgressBar.visibility = View.INVISIBLE
            }

            // Hides the separator on the last row only. Example: with 3 items, position 2 hides it
            // and positions 0 and 1 show it.
            if (position == itemCount - 1) {
                holder.binding.bottomSeparator.visibility = View.INVISIBLE
            } else {
                holder.binding.bottomSeparator.visibility = View.VISIBLE
            }
        }

    }

}
