/*
 * Shows the coach's list of workout programs, lets the coach search and page through it, and lets
 * the coach open, create, edit, delete or assign an entry. Each server page goes into
 * viewModel.array. The observer set up in initTargets passes each new value to the presenter,
 * which owns the views and the recycler adapter. Two cursors in the view model, pagination for the
 * plain list and searchPagination for searches, together with loadMoreEnabled, decide which page
 * loadData asks for next and whether rows are appended or replaced. Taps, swipes and dialogs lead
 * to navigation, the assign calls or the delete call.
 */
package com.valterel.kahunas.coach.plans.newFrag.workoutPlans

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions.closeSoftKeyboard
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.Extensions.navigateTo
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.Extensions.showFailureMessage
import com.valterel.kahunas.supportingFiles.Extensions.topNavController
import com.valterel.kahunas.supportingFiles.model.KIODietPlan
import com.valterel.kahunas.supportingFiles.model.KIODietPlanType
import com.valterel.kahunas.supportingFiles.model.KIOPlan
import com.valterel.kahunas.supportingFiles.model.KIOSupplementPlan
import com.valterel.kahunas.supportingFiles.model.KIOWorkoutPlanType
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.KIOPrograms
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutProgram
import com.valterel.kahunas.supportingFiles.newModels.Type
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlan
import com.valterel.kahunas.uiUtils.PlansAdapter
import com.valterel.kahunas.uiUtils.PlansAdapterNew
import com.valterel.kahunas.uiUtils.Section
import com.valterel.kahunas.uiUtils.SwipeHelper
import com.google.gson.Gson

/**
 * Ties the fragment, its view model and a presenter together for one screen. It is built once the
 * fragment's view exists, because initTargets reads controller.view with a non-null assertion and
 * observes with viewLifecycleOwner.
 */
class PlansListProviderNew(
    var controller: PlansListFragmentNew,
    var viewModel: PlansViewModelNew
) {

    /**
     * Created in init from the same fragment. Every view access here goes through it with safe
     * calls, so a null presenter turns the wiring into no-ops rather than crashes.
     */
    var presenter: PlansListPresenterNew? = null

    init {
        presenter = PlansListPresenterNew(controller)
        viewModel.type?.let {
            presenter?.setTitleForSection(it)
        }
        // The order matters. The presenter must exist before listeners are attached, and
        // refreshData runs last so the first page arrives after the observer and the search field
        // are wired.
        initTargets()
        setupSearch()
        refreshData()
    }

    private fun initTargets() {
        // Throws if the fragment's view has not been created yet.
        controller.view!!
            .findViewById<ImageButton>(R.id.back_btn).setOnClickListener {
                controller.activity?.onBackPressed()
            }

        // Observes for the life of the view only, so rows delivered after the view is destroyed
        // are not pushed to the presenter. The cast assumes the list holds workout programs.
        viewModel.array.observe(controller.viewLifecycleOwner) { new_array ->
            presenter?.updateList(new_array as ArrayList<KIOWorkoutProgram>)
        }

        presenter?.createButton?.setOnClickListener {
            createPressed()
        }

        setupRecycler()
    }

    /**
     * The hard cast on the next line requires the adapter to be a PlansAdapterNew; a missing or
     * different adapter throws here. Inside the handler, the first true branch wins: picking for a
     * calendar event takes priority over assigning to a client, and browsing is the fallback.
     */
    fun setupRecycler() {
        (presenter?.itemsRecycler?.adapter as PlansAdapterNew).setOnItemClick { workout, position ->
            when (true) {
                // The picked program goes back to the screen below as JSON under the key
                // addworkoutplan in its saved state. That screen reads it after navigateUp pops
                // this one.
                viewModel.calendarEvent -> {
                    controller.findNavController().previousBackStackEntry?.savedStateHandle?.set(
                        "addworkoutplan",
                        Gson().toJson(workout)
                    )
                    controller.findNavController().navigateUp()
                }
                (viewModel.assignToUser != null) -> {
                    // Assignment goes through two dialogs, confirm and then notify, before any
                    // request is sent.
                    assignPlanSelectedNew(workout)
                }
                else -> {
                    // Browsing opens the program viewer on the top-level nav controller and passes
                    // only the uuid. The viewer is expected to load the program itself.
                    val bundle: Bundle = Bundle()
                    bundle.putString("planuuid", workout.uuid)
                    controller.context?.let {
                        it.getActivity()
                            ?.topNavController()
                            ?.navigateTo(R.id.viewWorkoutPlanFragment, bundle)
                    }
                }
            }
        }


        (presenter?.itemsRecycler?.adapter as? PlansAdapter)?.setOnItemClick { _, position ->
            when (true) {
                (viewModel.assignToUser != null) -> {
                    // With this adapter the row is looked up by position in the current list.
                    // Anything that is not a KIOPlan, or a position outside the list, leads to no
                    // assignment.
                    val item = viewModel.array.value?.get(position)
                    if (item is KIOPlan) {
                        assignPlanSelected(item)
                    }
                }
                else -> {
                    val bundle: Bundle = Bundle()
                    when (viewModel.type) {
                        // Check-ins and Q&A forms are sent whole as JSON to the form viewer. Other
                        // sections not listed below do nothing on tap.
                        Section.CheckIns, Section.QnA -> {
                            bundle.putSerializable("plansSection", viewModel.type)
                            bundle.putString("checkInForm", Gson().toJson(viewModel.array.value?.get(position)))
                            controller.context?.let {
                                it.getActivity()?.topNavController()
                                    ?.navigateTo(R.id.viewCheckInFormFragment, bundle)
                            }
                        }
                        // Plans of these three sections are serialized whole, so the viewer gets
                        // the row as it was listed.
                        Section.DietPlans, Section.WorkoutPlans, Section.SupplementPlans -> {
                            bundle.putSerializable("plansSection", viewModel.type)
                            bundle.putString("plan", Gson().toJson(viewModel.array.value?.get(position)))
                            controller.context?.let {
                                it.getActivity()?.topNavController()
                                    ?.navigateTo(R.id.viewPlanContainerFragment, bundle)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        // Pull-to-refresh clears both cursors and re-enables paging, so the next search asks for
        // page 1 of whatever the search field currently holds.
        presenter?.swipeRefreshLayout?.setOnRefreshListener {
            viewModel.loadMoreEnabled = true
            viewModel.pagination = null
            viewModel.searchPagination = null
            search(presenter?.searchTextField?.text.toString())
        }

        // Bottom-of-list detection for infinite scroll. With content 2400 px tall in an 1800 px
        // viewport, diff is 600, and only scrollY exactly 600 triggers the next page.
        presenter?.scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { scrollView, _, scrollY, _, _ ->
            val height = scrollView.getChildAt(0).measuredHeight
            val diff: Int = (height - scrollView.measuredHeight)

            // Neither cursor is reset here, so loadData asks for the page after the last one
            // received. Once a "not found" failure sets loadMoreEnabled to false, reaching the
            // bottom does nothing until a refresh or a new search.
            if ((scrollY == diff) && viewModel.loadMoreEnabled) {
                presenter?.swipeRefreshLayout?.isRefreshing = true
                search(presenter?.searchTextField?.text.toString())
            }
        })

        // Swipe actions to edit and delete are added only to the workout-programs list, which
        // matches the only section loadData fetches.
        if (viewModel.type == Section.WorkoutPlans) {
            presenter?.itemsRecycler?.let {
                setupSwipeHelper(it)
            }
        }
    }

    fun setupSearch() {

        presenter?.searchTextField?.addTextChangedListener(object : TextWatcher {

            // Hides the clear button for null or empty text and shows it otherwise. Clearing the
            // field with setText fires this too, so the button hides itself.
            override fun afterTextChanged(s: Editable?) {
                // check it has text
                presenter?.clearButton?.visibility =
                    if (s?.isEmpty() ?: true) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Searches run only when the keyboard's search action is pressed, not on each keystroke.
        // The list cursor is left as it is; only the search cursor restarts at page 1.
        presenter?.searchTextField?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // redo the search, from its first page
                viewModel.loadMoreEnabled = true
                viewModel.searchPagination = null
                search(presenter?.searchTextField?.text.toString())
                controller.activity?.closeSoftKeyboard(presenter?.searchTextField)
                // Returning true consumes the action so the default IME handling does not also
                // run. Any other action returns false and is left to the default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // After setText clears the field, refreshData reads it back, so the request is made with
        // an empty search.
        presenter?.clearButton?.setOnClickListener {
            presenter?.searchTextField?.setText("")
            controller.activity?.closeSoftKeyboard(presenter?.searchTextField)
            // Clearing resets both cursors and paging, and the empty search then reloads page 1 of
            // the unfiltered list.
            refreshData()
        }
    }

    /**
     * search
     * pass the search text to this
     *
     * @param {text} String -- The search the user wants to preform
     */
    fun search(text: String) {

        // Delegates directly to loadData. The caller decides beforehand which cursor is reset, and
        // that determines which page is requested.
        loadData(text)
    }

    /**
     * refreshData
     * The user wants to refresh to list
     */
    fun refreshData() {
        // Re-enables paging and clears both cursors, so loadData requests page 1 of either the
        // plain list or the current search.
        viewModel.loadMoreEnabled = true
        viewModel.pagination = null
        viewModel.searchPagination = null
        search(presenter?.searchTextField?.text.toString())
    }

    /**
     * loadData
     * loads the next page of workout plans, filtered by the search text if there is one
     *@param {search} String? -- The search text
     */
    fun loadData(search: String? = null) {
        // Handles both plain listing and searching. It compares the search value captured at
        // request time to choose which cursor to update and how to merge rows.
        var callback = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // A null data body gives a null resp. Then the chosen cursor is set to null, the
                // spinner stops and the list is left unchanged.
                val resp = Gson().fromJson(response?.data, KIOPrograms::class.java)

                val rows = ArrayList<Any>()

                if (search.isNullOrEmpty()) {
                    // The cursor is taken from the response before merging. Page 1, or a missing
                    // pagination that counts as page 1, starts a fresh list. Page 3, for example,
                    // keeps the rows already shown and appends to them.
                    viewModel.pagination = resp?.pagination
                    if ((viewModel.pagination?.current_page ?: 1) > 1) {
                        rows.addAll(viewModel.array.value ?: emptyList())
                    }
                } else {
                    viewModel.searchPagination = resp?.pagination
                    if ((viewModel.searchPagination?.current_page ?: 1) > 1) {
                        rows.addAll(viewModel.array.value ?: emptyList())
                    }
                }

                // The spinner stops whether or not rows arrived. The list is republished only when
                // the response carries workout_plan.
                presenter?.swipeRefreshLayout?.isRefreshing = false
                resp?.workout_plan?.let {
                    rows.addAll(it)
                    // Publishing a new ArrayList triggers the observer from initTargets, which
                    // hands the merged rows to the presenter.
                    viewModel.array.value = rows
                }
            }

            // Non-"found" errors are shown to the user. Paging stays enabled and the list is left
            // unchanged.
            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                presenter?.swipeRefreshLayout?.isRefreshing = false

                // A message containing "found" in any case is taken as the end of results. Further
                // paging is disabled, and the list is emptied only when the first page was asked
                // for, i.e. the cursor of this list or search holds no page yet.
                if ((message ?: "").contains("found", true)) {
                    viewModel.loadMoreEnabled = false
                    // Example: with the cursor at page 2, a failed request for page 3 keeps the
                    // two loaded pages. With a null cursor, meaning page 1 failed, the value 0 is
                    // below 1 and the list is emptied.
                    if (((if (search.isNullOrEmpty()) viewModel.pagination else viewModel.searchPagination)?.current_page ?: 0) < 1) {
                        viewModel.array.value = ArrayList()
                    }
                } else {
                    // showFailureMessage receives the raw server message, which may be null.
                    controller.activity?.showFailureMessage(message)
                }
            }

        }

        // Only the workout-programs section makes a request. For any other section this method
        // returns without a call and leaves the spinner as it is.
        when (viewModel.type) {
            // get the search subject type
            Section.WorkoutPlans -> {
                presenter?.swipeRefreshLayout?.isRefreshing = true
                // A plain listing drops the search cursor, so a later search starts again from
                // page 1.
                if (search.isNullOrEmpty()) {
                    viewModel.searchPagination = null
                    // The next page is the cursor's current page plus one. A null cursor asks for
                    // page 1.
                    ApiClient.allWorkoutPlans(
                        (viewModel.pagination?.current_page ?: 0) + 1,
                        "",
                        null,
                        callback
                    )
                } else {
                    // A comma anywhere switches to tag search. "legs,push" searches by tag, while
                    // "legs" searches by name.
                    val searchType = if (search.contains(",")) {
                        "tag"
                    } else {
                        "name"
                    }
                    // Search paging uses its own cursor, so list paging and search paging do not
                    // disturb each other.
                    ApiClient.searchWorkoutPlan(
                        (viewModel.searchPagination?.current_page ?: 0) + 1,
                        searchType,
                        search,
                        callback
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Asks the coach to confirm changing the client's program to the selected one
     */
    private fun assignPlanSelectedNew(program: KIOWorkoutProgram) {

        // Label used in the dialog title and body. Sections not listed give an empty label, so the
        // title reads "Change " with nothing after it.
        val planString = when (viewModel.type) {
            Section.DietPlans -> "Nutrition Plan"
            Section.WorkoutPlans -> "Workout Program"
            Section.SupplementPlans -> "Supplement Plan"
            Section.CheckIns -> "Check in Form"
            else -> ""
        }

        // A program without a title reads "to this Workout Program" when the section is workout
        // plans.
        val body = "to " + (program.title ?: "this $planString")

        controller.activity?.showAlert(
            "Change $planString",
            body,
            "Change",
            { dialog, _ ->
                assignPlanAskNotifyNew(program)
                dialog.dismiss()
            },
            "Cancel",
            { dialog, _ ->
                dialog.dismiss()
            })

    }


    /**
     * Asks whether the client should be notified before assigning the program
     */
    private fun assignPlanAskNotifyNew(plan: KIOWorkoutProgram) {
        // Yes sends 1 and No sends 0 as the notify flag. Both buttons also dismiss the dialog
        // after starting the request.
        controller.activity?.showAlert(
            "Change Plan",
            "Do you want to notify your client that this plan has been updated?",
            "Yes",
            { dialog, _ ->
                assignPlanNew(plan, 1)
                dialog.dismiss()
            },
            "No",
            { dialog, _ ->
                assignPlanNew(plan, 0)
                dialog.dismiss()
            }
        )
    }

    /**
     * Assigns the program to the client
     *
     * @param notify 1 to notify the client, 0 otherwise
     */
    private fun assignPlanNew(plan: KIOWorkoutProgram, notify: Int) {

        // A missing client or program uuid is sent as an empty string rather than stopping the
        // call.
        ApiClient.assignProgram(
            viewModel.assignToUser?.uuid ?: "",
            plan.uuid ?: "",
            1,
            notify,
            object : ApiHelper.ApiRequestCallback {
                // On success the screen is popped, at once when there is no message, or after the
                // user taps Ok on the server's message.
                override fun onResponse(response: ApiResponse?) {
                    // show message if there is one

                    if (response?.message != null) {
                        controller.activity?.showAlert(
                            null,
                            response.message,
                            "Ok",
                            { dialog, _ ->
                                controller.activity?.onBackPressed()
                                dialog.dismiss()
                            },
                        )
                    } else {
                        controller.activity?.onBackPressed()
                    }
                }

                // Failure leaves the coach on the list with the error shown, so the assignment can
                // be tried again.
                override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                    controller.activity?.showFailureMessage(message)
                }

            })
    }


    /**
     * Asks the coach to confirm changing the client's plan to the selected one
     */
    private fun assignPlanSelected(plan: KIOPlan) {

        // Same label mapping as in assignPlanSelectedNew, used for the KIOPlan rows of the older
        // adapter.
        val planString = when (viewModel.type) {
            Section.DietPlans -> "Nutrition Plan"
            Section.WorkoutPlans -> "Workout Program"
            Section.SupplementPlans -> "Supplement Plan"
            Section.CheckIns -> "Check in Form"
            else -> ""
        }

        // The body falls back to "this <label>" when the plan has no title.
        val body = "to " + (plan.title ?: "this $planString")

        controller.activity?.showAlert(
            "Change $planString",
            body,
            "Change",
            { dialog, _ ->
                assignPlanAskNotify(plan)
                dialog.dismiss()
            },
            "Cancel",
            { dialog, _ ->
                dialog.dismiss()
            })
    }

    /**
     * Asks whether the client should be notified before assigning the plan
     */
    private fun assignPlanAskNotify(plan: KIOPlan) {
        // Yes sends 1 and No sends 0 as the notify flag to assignPlan.
        controller.activity?.showAlert(
            "Change Plan",
            "Do you want to notify your client that this plan has been updated?",
            "Yes",
            { dialog, _ ->
                assignPlan(plan, 1)
                dialog.dismiss()
            },
            "No",
            { dialog, _ ->
                assignPlan(plan, 0)
                dialog.dismiss()
            }
        )
    }

    /**
     * Assigns the plan to the client
     *
     * @param notify 1 to notify the client, 0 otherwise
     */
    private fun assignPlan(plan: KIOPlan, notify: Int) {
        // The client's uuid and check-in day, where present, come from the client being assigned
        // to. A missing check-in day is sent as an empty string.
        val uuid = viewModel.assignToUser?.uuid
        val planUUID = plan.planId
        val days = viewModel.assignToUser?.check_in_day ?: ""
        // Maps the section to the type code the assign call expects. Sections outside these four
        // give null.
        val type = when (viewModel.type) {
            Section.DietPlans -> "dp"
            Section.WorkoutPlans -> "wp"
            Section.SupplementPlans -> "sp"
            Section.CheckIns -> "checkin"
            else -> null
        }

        // With no client uuid, no plan id or no type code, nothing is sent and no message is
        // shown.
        if ((uuid == null) || (planUUID == null) || (type == null)) {
            return
        }

        // Success and failure are handled the same way as in assignPlanNew: pop the screen, with
        // an optional message first, or show the error.
        ApiClient.assignPlan(planUUID, type, uuid, days, notify, object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // show message if there is one

                if (response?.message != null) {
                    controller.activity?.showAlert(
                        null,
                        response.message,
                        "Ok",
                        { dialog, _ ->
                            controller.activity?.onBackPressed()
                            dialog.dismiss()
                        },
                    )
                } else {
                    controller.activity?.onBackPressed()
                }
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                controller.activity?.showFailureMessage(message)
            }

        })
    }

    /**
     * createDietPlan
     * Create a diet plan of type and show
     *
     * @param {type} String -- The type of diet plan to create
     */
    fun createDietPlan(type: String, fragmentId: Int) {
        // Starts from an empty diet plan with only its type set. It is sent as JSON to the chosen
        // editor fragment for creation.
        val dietPlan = KIODietPlan()
        dietPlan.type = type
        navigateToEditPlan(dietPlan, Section.DietPlans, fragmentId)
    }

    /**
     * Asks the user if what the type the macros diet plan should be
     */
    fun askMacrosDietPlanType() {
        // Three buttons: "Each Meal" creates a MacrosOnly plan, "Total for Day" creates a
        // TotalForDay plan, and Cancel dismisses. Both create buttons open the same diet editor.
        controller.activity?.showAlert(
            "Macro Only Plan",
            "Do you want to create macros for each meal or daily totals?",
            "Each Meal",
            { dialog, _ ->
                createDietPlan(KIODietPlanType.MacrosOnly.value, R.id.editDietPlanFragment)
            },
            "Cancel",
            { dialog, which ->
                dialog.dismiss()
            },
            "Total for Day",
            { dialog, which ->
                createDietPlan(KIODietPlanType.TotalForDay.value, R.id.editDietPlanFragment)
            }
        )
    }

    /**
     * createPressed()
     * The create button has been pressed. Show a menu of possible types the user can create
     *
     */
    fun createPressed() {
        // Menu item ids 1 to 3 are local to each section's menu and are matched in the click
        // listener just below. Only the block for the current section adds items.
        val popup = PopupMenu(controller.context, presenter?.createButton)
        if (viewModel.type == Section.DietPlans) {
            popup.menu.add(0, 1, 1, "Full Meal Plan")
            popup.menu.add(0, 2, 2, "Macro Only Plan")
            popup.menu.add(0, 3, 3, "PDF / Excel Plan")
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    1 -> {
                        createDietPlan(KIODietPlanType.Full.value, R.id.editDietPlanFragment)
                    }
                    // Macro-only plans need a second choice, so this item opens a dialog instead
                    // of creating a plan directly.
                    2 -> {
                        askMacrosDietPlanType()
                    }
                    // Document plans (PDF or Excel) open the document editor instead of the diet
                    // editor.
                    3 -> {
                        createDietPlan(
                            KIODietPlanType.Documents.value,
                            R.id.editDocumentPlanFragment
                        )
                    }
                }
                return@setOnMenuItemClickListener true
            }
        }

        if (viewModel.type == Section.SupplementPlans) {
            popup.menu.add(0, 1, 1, "Simple Plan")
            popup.menu.add(0, 2, 2, "PDF / Excel Plan")
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    1 -> {
                        // Both supplement options build an empty plan and differ only in the type
                        // value and the editor fragment they open.
                        val supplementPlan = KIOSupplementPlan()
                        supplementPlan.type = KIOWorkoutPlanType.Detailed.value
                        navigateToEditPlan(
                            supplementPlan,
                            Section.SupplementPlans,
                            R.id.editSupplementPlanFragment
                        )
                    }
                    2 -> {
                        val supplementPlan = KIOSupplementPlan()
                        supplementPlan.type = KIOWorkoutPlanType.Documents.value
                        navigateToEditPlan(
                            supplementPlan,
                            Section.SupplementPlans,
                            R.id.editDocumentPlanFragment
                        )
                    }
                }
                return@setOnMenuItemClickListener true
            }
        }

        if (viewModel.type == Section.WorkoutPlans) {
            popup.menu.add(0, 1, 1, "Simple Program")
            popup.menu.add(0, 2, 2, "PDF / Excel Program")
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    1 -> {
                        // A workout plan's type is a Type object built from the enum's numeric
                        // value and its name, not a plain string as for diet and supplement plans.
                        val plan = WorkoutPlan()
                        plan.type = Type(
                            KIOWorkoutPlanType.Simple.value.toInt(),
                            KIOWorkoutPlanType.Simple.toString()
                        )
                        navigateToEditPlan(
                            plan,
                            Section.WorkoutPlans,
                            R.id.editSimplePlanNewFragment
                        )
                    }
                    2 -> {
                        val plan = WorkoutPlan()
                        plan.type = Type(
                            KIOWorkoutPlanType.Documents.value.toInt(),
                            KIOWorkoutPlanType.Documents.toString()
                        )
                        navigateToEditPlan(
                            plan,
                            Section.WorkoutPlans,
                            R.id.editDocumentPlanNewFragment
                        )
                    }
                }
                return@setOnMenuItemClickListener true
            }
        }

        // Shown for every section. Any section other than the three above gets no items.
        popup.show()
    }

    /**
     * navigateToEditPlan()
     * Navigate to the edit plan for the creation of a new one
     *
     * @param {plan} Any -- The plan to be created
     */
    private fun navigateToEditPlan(plan: Any, type: Section, fragmentID: Int) {
        // New-plan variant: the whole plan goes as JSON, and forClient false marks it as a coach
        // template.
        val bundle = Bundle()
        bundle.putSerializable("type", type)
        bundle.putString(
            "plan",
            Gson().toJson(plan)
        )
        bundle.putBoolean("forClient", false)

        controller.context?.let {
            it.getActivity()?.topNavController()?.navigateTo(fragmentID, bundle)
        }
    }

    /**
     * Edit variant: it passes only the uuid, the current user as JSON and getPlan true, so the
     * editor loads the plan from its uuid instead of receiving it in the bundle.
     */
    private fun navigateToEditPlan(planUUID: String, type: Section, fragmentID: Int) {
        val bundle = Bundle()
        bundle.putSerializable("type", type)
        bundle.putString("planuuid", planUUID)
        bundle.putString("user", Gson().toJson(DataManager.shared.currentUser))
        bundle.putBoolean("forClient", false)
        bundle.putBoolean("getPlan", true)

        controller.context?.let {
            it.getActivity()?.topNavController()?.navigateTo(fragmentID, bundle)
        }
    }

    /**
     * setupSwipeHelper
     * Set the swipe helper to the intended target
     *
     * @param {target} RecyclerView
     */
    private fun setupSwipeHelper(target: RecyclerView) {
        // Every swiped row shows a delete button and an edit button, in that order, built for its
        // position.
        val swipeHelper = object : SwipeHelper(target) {
            override fun instantiateUnderlayButton(position: Int): List<UnderlayButton> {
                return listOf(
                    deleteButton(position, controller.requireContext()),
                    editButton(position, controller.requireContext())
                )
            }
        }

        // Attaching the helper is what enables swipe gestures on this recycler.
        ItemTouchHelper(swipeHelper).attachToRecyclerView(target)
    }

    /**
     * editButton
     *
     * @param {position} Int -- the position of the button in the recycler
     * @param {context} Context -- the context the button is shown in
     */
    internal fun editButton(
        position: Int,
        context: Context
    ): SwipeHelper.UnderlayButton {
        // A button with an empty label, an icon and a transparent color.
        return SwipeHelper.UnderlayButton(
            context,
            "",
            14.0F,
            R.color.transparent,
            object : SwipeHelper.UnderlayButtonClickListener {
                override fun onClick() {
                    // The row is looked up at click time from the current list. A position outside
                    // the list or a non-program row does nothing, and so does a program with no
                    // uuid.
                    val program = viewModel.array.value?.get(position) as? KIOWorkoutProgram ?: return
                    program.uuid?.let {
                        // Every swiped program opens the detailed editor, whatever the type the
                        // program was created with.
                        navigateToEditPlan(it, Section.WorkoutPlans, R.id.editDetailedPlanNewFragment)
                    }
                }
            },
            AppCompatResources.getDrawable(controller.requireContext(), R.drawable.new_ic_edit),
            true
        )
    }

    /**
     * deleteButton
     *
     * @param {position} Int -- the position of the button in the recycler
     * @param {context} Context -- the context the button is shown in
     */
    internal fun deleteButton(
        position: Int,
        context: Context
    ): SwipeHelper.UnderlayButton {
        // A button with an empty label and a trash icon. The delete runs only after the user
        // confirms.
        return SwipeHelper.UnderlayButton(
            context,
            "",
            14.0F,
            R.color.transparent,
            object : SwipeHelper.UnderlayButtonClickListener {
                override fun onClick() {
                    context.getActivity()?.showAlert(
                        "",
                        "Delete workout plan?",
                        "Delete",
                        { dialog, _ ->
                            val program = viewModel.array.value?.get(position) as? KIOWorkoutProgram
                            program?.let {
                                ApiClient.dellWorkoutPlan(program.uuid ?: "", object : ApiHelper.ApiRequestCallback {
                                    override fun onResponse(response: ApiResponse?) {
                                        // The same list is edited in place and set again, so
                                        // observers still receive a change. The adapter is then
                                        // told about the removal and that the rows after it moved.
                                        viewModel.array.value = viewModel.array.value?.also { it.removeAt(position) }
                                        presenter?.itemsRecycler?.adapter?.notifyItemRemoved(position)
                                        viewModel.array.value?.let { list ->
                                            presenter?.itemsRecycler?.adapter?.notifyItemRangeChanged(position, list.size)
                                        }
                                        // The success dialog is shown only after the row has been
                                        // removed locally.
                                        context.getActivity()?.showAlert(
                                            "",
                                            "Plan removed successfully",
                                            "Okay",
                                            { dialog, _ -> dialog.dismiss() },
                                        )
                                    }

                                    override fun onFailure(
                                        code: Int?,
                                        message: String?,
                                        response: ApiResponse?
                                    ) {
                                        // On failure the row stays in the list and the server
                                        // message is shown.
                                        controller.activity?.showFailureMessage(message)
                                    }

                                })
                            }
                            // The confirm dialog closes as soon as the request is sent, without
                            // waiting for the response.
                            dialog.dismiss()
                        },
                        "Cancel",
                        { dialog, _ ->
                            dialog.dismiss()
                        }
                    )
                }
            },
            AppCompatResources.getDrawable(controller.requireContext(), R.drawable.ic_trash_new_16)
        )
    }
}
