/*
 * Drives a paged, searchable list screen that shows one of three kinds of item: circuits, workout
 * programs or saved workout templates, chosen by flags on CircuitsListViewModel. The provider
 * wires the presenter's header, search fields, scroll view and swipe-to-refresh to load functions
 * that call ApiClient, parse the reply with Gson, merge pages into lists kept on the view model
 * and hand them to CircuitsAdapter. The view model holds the shared paging state: pagination for
 * the plain list, searchPagination for searches, loadMoreEnabled, and userSearchApi, which tells
 * the scroll and refresh handlers whether to page through a search or the plain list. Adapter
 * callbacks open view, edit or create screens through the top nav controller or confirm deletes.
 * In picker mode they instead return the chosen circuit or template as JSON to the previous screen
 * and pop back.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.circuitsList

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.PopupMenu
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.navigateTo
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.model.KIOWorkoutPlanType
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.Circuit
import com.valterel.kahunas.supportingFiles.newModels.CircuitsList
import com.valterel.kahunas.supportingFiles.newModels.EditCircuit
import com.valterel.kahunas.supportingFiles.newModels.KIOPaginationNew
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutProgramsList
import com.valterel.kahunas.supportingFiles.newModels.ReconfirmEditProgram
import com.valterel.kahunas.supportingFiles.newModels.ReplicateWorkoutProgram
import com.valterel.kahunas.supportingFiles.newModels.SavedTemplate
import com.valterel.kahunas.supportingFiles.newModels.SavedTemplatesList
import com.valterel.kahunas.supportingFiles.newModels.SingleWorkoutPlan
import com.valterel.kahunas.supportingFiles.newModels.TemplateWorkoutDay
import com.valterel.kahunas.supportingFiles.newModels.Type
import com.valterel.kahunas.supportingFiles.newModels.WorkoutPlan
import com.valterel.kahunas.uiUtils.Section
import com.google.gson.Gson

/**
 * All work starts at construction: init wires every listener and issues the first request. Each
 * new instance therefore fires a network call for whichever kind of list the view model selects.
 */
class CircuitsListProvider(var controller: CircuitsListFragment, var viewModel: CircuitsListViewModel?) {
    /**
     * Every view reference below goes through this presenter with ?., so a null presenter turns
     * each UI step into a no-op instead of a crash.
     */
    var presenter: CircuitsListPresenter? = CircuitsListPresenter(controller)

    /**
     * Restores the screen from the view model. A non-empty lastSearchQuery reruns that search;
     * otherwise the plain list of the active kind loads from the stored pagination, and a null
     * pagination asks for page 1. If none of the three request flags is true, nothing is loaded.
     */
    init {
        initTargets()
        if(viewModel?.isProgramsRequest == true){
            if(viewModel?.lastSearchQuery.isNullOrEmpty()){
                loadDataPrograms(viewModel?.pagination)
            }else{
                search()
            }
        }else if(viewModel?.isCircuitsRequest == true){
            if(viewModel?.lastSearchQuery.isNullOrEmpty()){
                loadData(viewModel?.pagination)
            }else{
                search()
            }
        }else if(viewModel?.isSavedTemplatesRequest == true){
            if(viewModel?.lastSearchQuery.isNullOrEmpty()){
                loadDataTemplates(viewModel?.pagination)
            }else{
                search()
            }
        }
    }

    /**
     * Binds all listeners and ends by creating the adapter. The load functions cast the recycler's
     * adapter to CircuitsAdapter, so setupRecyclerView has to run before any reply arrives; init
     * keeps that order by calling this before loading.
     */
    private fun initTargets() {

        // The header is made visible only in picker mode, when a circuit or a workout template is
        // being chosen for a workout. Otherwise its visibility stays as the layout sets it.
        if(viewModel?.addCircuitToWorkout == true){
            presenter?.headerMainTitle?.text = controller.requireContext().getString(R.string.select_circuit)
            presenter?.headerView?.visibility = View.VISIBLE
        }else if(viewModel?.addTemplateToWorkout == true){
            presenter?.headerMainTitle?.text = controller.requireContext().getString(R.string.select_workout)
            presenter?.headerView?.visibility = View.VISIBLE
        }
        // Back pops the activity's top nav controller, while the close button below pops the
        // fragment's own nav controller; the two can be different controllers.
        presenter?.headerBackBtn?.setOnClickListener {
            controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                Extensions.topNavController(activity)?.popBackStack()
            }
        }
        // The create button follows the active list kind. Programs open a popup to choose the plan
        // type, circuits open the circuit editor with no bundle, and templates open the template
        // editor in create mode.
        presenter?.createNewButton?.setOnClickListener {
            if(viewModel?.isProgramsRequest == true){
                addNewPlan()
            }else if(viewModel?.isCircuitsRequest == true){
                controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                    Extensions.topNavController(
                        activity
                    )?.navigateTo(R.id.create_new_circuit_fragmnet, null, true)
                }
            }else if(viewModel?.isSavedTemplatesRequest == true){
                // editRequest false opens the template screen for a new template;
                // navigateToEditTempalte sends true together with a uuid.
                val bundle = Bundle()
                bundle.putBoolean("editRequest", false)
                controller.context?.let { Extensions.getActivity(it) }?.let {
                    activity ->
                    Extensions.topNavController(
                        activity
                    )?.navigateTo(R.id.create_workout_template, bundle, true)
                }

            }
        }
        presenter?.headerCloseBtn?.setOnClickListener {
            controller.findNavController().popBackStack()
        }

        // The keyboard's search key saves the typed text as lastSearchQuery before searching, so
        // init can rerun the same search when a new provider is built. Returning true consumes the
        // action; any other action returns false and falls through to default handling.
        presenter?.searchTextField?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Handle search action
                viewModel?.lastSearchQuery = presenter?.searchTextField?.text.toString()
                resetPages()
                search()

                true
            } else {
                false
            }
        }
        // The tag field's search key stores no query. search() reads this field's text directly
        // when coachPreferredSearchType is 1.
        presenter?.autoCompleteTextview?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                resetPages()
                search()

                true
            } else {
                false
            }
        }

        presenter?.searchTextField?.addTextChangedListener(object : TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear button is shown only while the name field holds text, so it disappears as
            // soon as the last character is deleted.
            override fun afterTextChanged(s: Editable?) {
                if(presenter?.searchTextField?.text.isNullOrEmpty()){
                    presenter?.clearButton?.visibility = View.GONE
                }else{
                    presenter?.clearButton?.visibility = View.VISIBLE
                }
            }

        })

        // Fires only when the scroll view sits exactly at the bottom. For content 2000 px tall in
        // an 800 px view, that is scrollY 1200.
        presenter?.scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if(scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight){
                // loadMoreEnabled goes false once a reply has no next_page, so reaching the bottom
                // after the last page sends nothing. userSearchApi decides whether the next page
                // comes from the search or from the plain list.
                if(viewModel?.loadMoreEnabled == true){
                    presenter?.swipeRefreshLayout?.isRefreshing = true
                    if(viewModel?.isProgramsRequest == true){
                        if(viewModel?.userSearchApi == true){
                            search()
                        }else{
                            loadDataPrograms(viewModel?.pagination)

                        }
                    }else if(viewModel?.isCircuitsRequest == true){
                        if(viewModel?.userSearchApi == true){
                            search()
                        }else{
                            loadData(viewModel?.pagination)

                        }
                    }else if(viewModel?.isSavedTemplatesRequest == true){
                        if(viewModel?.userSearchApi == true){
                            search()
                        }else{
                            loadDataTemplates(viewModel?.pagination)

                        }
                    }

                }
            }
        })

        // Refresh clears both paginations so the next request asks for page 1 and replaces the
        // list. It also re-enables paging, then reruns whichever mode, search or plain list, was
        // last active.
        presenter?.swipeRefreshLayout?.setOnRefreshListener {
            viewModel?.loadMoreEnabled = true
            viewModel?.pagination = null
            viewModel?.searchPagination = null
            if(viewModel?.isProgramsRequest == true){
                if(viewModel?.userSearchApi == true){
                    search()
                }else{
                    loadDataPrograms(viewModel?.pagination)

                }
            }else if(viewModel?.isCircuitsRequest == true){
                if(viewModel?.userSearchApi == true){
                    search()
                }else{
                    loadData(viewModel?.pagination)

                }
            }else if(viewModel?.isSavedTemplatesRequest == true){
                if(viewModel?.userSearchApi == true){
                    search()
                }else{
                    loadDataTemplates(viewModel?.pagination)

                }
            }
        }

        presenter?.createNewCircuit?.setOnClickListener {

        }

        // Clearing always empties the saved query and the field. Only when search results are on
        // screen does it also reset paging and reload page 1 of the plain list for the active
        // kind.
        presenter?.clearButton?.setOnClickListener {
            viewModel?.lastSearchQuery = ""
            presenter?.searchTextField?.setText("")
            if(viewModel?.userSearchApi == true){
                viewModel?.userSearchApi = false
                viewModel?.pagination = null
                viewModel?.searchPagination = null
                viewModel?.loadMoreEnabled = true
                if(viewModel?.isCircuitsRequest == true){
                    loadData(viewModel?.pagination)
                }else if(viewModel?.isProgramsRequest == true){
                    loadDataPrograms(viewModel?.pagination)
                }else if(viewModel?.isSavedTemplatesRequest == true){
                    loadDataTemplates(viewModel?.pagination)
                }
            }
        }

        setupRecyclerView()

    }

    /**
     * The adapter gets all three request flags, and a callback object is attached for each of the
     * three item kinds whatever kind the screen shows.
     */
    private fun setupRecyclerView() {
        val adapter = CircuitsAdapter(viewModel?.isProgramsRequest, viewModel?.isCircuitsRequest, viewModel?.isSavedTemplatesRequest)

        adapter.circuitCallback = object : CircuitsAdapter.CircuitActionCallback {
            // In picker mode a tap fetches the full circuit and hands it back to the previous
            // screen. Otherwise it opens the circuit view screen for that uuid.
            override fun onItemClick(model: Circuit) {
                if(viewModel?.addCircuitToWorkout == true){
                    loadCircuitDetails(model?.uuid)
                }else{
                    navigateToViewCircuit(model?.uuid)
                }
            }

            // For programs this path opens editDetailedPlanNewFragment by uuid, and a null uuid
            // becomes an empty string. Templates get no action here.
            override fun onRequestEdit(uuid: String?, position: Int?) {
                if(viewModel?.isProgramsRequest == true){
                    navigateToEditProgram(uuid ?: "", Section.WorkoutPlans, R.id.editDetailedPlanNewFragment)
                }else if(viewModel?.isCircuitsRequest == true){
                    navigateToEditCircuit(uuid)
                }
            }

            // The position is passed on with the uuid to the delete callback objects created after
            // confirmation.
            override fun onRequestDelete(uuid: String?, position: Int?) {
                deleteCircuit(uuid, position)
            }

        }

        adapter.programCallback = object : CircuitsAdapter.ProgramActionCallback {
            override fun onItemClick(model: SingleWorkoutPlan) {
                navigateToViewProgram(model?.uuid)
            }

            // Editing a program first asks the server how the edit may proceed;
            // reconfirmWorkoutProgram decides between editing in place and editing a copy.
            override fun onRequestEdit(model: SingleWorkoutPlan) {
                reconfirmWorkoutProgram(model)
            }

            override fun onRequestDelete(uuid: String?, position: Int?) {
                deleteProgram(uuid, position)
            }

        }
        adapter.templatesCallback = object : CircuitsAdapter.TemplateActionCallback {
            override fun onItemClick(model: SavedTemplate) {
                // In template picker mode a tap fetches the template's workout day and returns it
                // to the previous screen; otherwise it opens the template view.
                if(viewModel?.addTemplateToWorkout == true){
                    loadTemplateDetails(model?.uuid)
                }else{
                    navigateToViewTemplate(model)
                }
            }

            override fun onRequestEdit(model: SavedTemplate) {
                navigateToEditTempalte(model)
            }

            override fun onRequestDelete(uuid: String?, position: Int?) {
                deleteTemplate(uuid, position)
            }
        }

        presenter?.itemsRecycler?.adapter = adapter
    }

    /**
     * Only the search pagination is reset, and paging is turned back on for the new search. The
     * plain list's pagination is left as it is.
     */
    private fun resetPages(){
        viewModel?.searchPagination = null
        viewModel?.loadMoreEnabled = true
    }

    /**
     * Search type 0 searches by name with the saved query, and type 1 searches by tag with the tag
     * field's text. Paging uses searchPagination, so the first call after resetPages asks for page
     * 1. An empty query sends nothing, and any other search type does nothing.
     */
    private fun search() {
        if(viewModel?.coachPreferredSearchType == 0){
            val query = viewModel?.lastSearchQuery ?: presenter?.searchTextField?.text?.toString() ?: ""

            if (query.isNotEmpty()) {
                if(viewModel?.isCircuitsRequest == true){
                    loadDataSearch(query, viewModel?.searchPagination,"name")
                }else if(viewModel?.isProgramsRequest == true){
                    loadDataSearchPrograms(query, viewModel?.searchPagination,"name")
                }else if(viewModel?.isSavedTemplatesRequest == true){
                    loadDataSearchTemplates(query, viewModel?.searchPagination,"name")
                }

            }
        }else if(viewModel?.coachPreferredSearchType == 1){
            var query = presenter?.autoCompleteTextview?.text.toString()
            // Only one trailing comma is dropped: "legs,arms," becomes "legs,arms" and is then
            // sent as the tag query.
            if(query.endsWith(",", true)){
                query = query.dropLast(1)
            }
            if (query.isNotEmpty()) {
                if(viewModel?.isCircuitsRequest == true){
                    loadDataSearch(query, viewModel?.searchPagination,"tag")
                }else if(viewModel?.isProgramsRequest == true){
                    loadDataSearchPrograms(query, viewModel?.searchPagination,"tag")
                }else if(viewModel?.isSavedTemplatesRequest == true){
                    loadDataSearchTemplates(query, viewModel?.searchPagination,"tag")
                }
            }
        }

    }

    /**
     * Loads one page of circuits, 12 per page; a null pagination or a null next_page asks for page
     * 1. It also switches the screen back to plain-list mode by clearing userSearchApi and
     * lastSearchQuery.
     */
    private fun loadData(pagination: KIOPaginationNew?) {
        viewModel?.userSearchApi = false
        viewModel?.lastSearchQuery = ""
        presenter?.swipeRefreshLayout?.isRefreshing = true
        ApiClient.getCircuitsList(pagination?.next_page ?: 1, 12, object :
            ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // If the body is missing, dataResponse is null, so pagination becomes null and
                // paging is switched off, while the adapter keeps its old items.
                val dataResponse = Gson().fromJson(response?.data, CircuitsList::class.java)

                val array = ArrayList<Circuit>()
                viewModel?.pagination = dataResponse?.pagination
                // Pages after the first are appended to the items already held. With 12 items on
                // page 1, a reply with current_page 2 and 12 more gives 24. A reply for page 1
                // starts a fresh list, which is how refresh replaces everything.
                if((viewModel?.pagination?.current_page ?:1) > 1){
                    array.addAll(viewModel?.array ?: emptyList())
                }
                // A null next_page marks the last page and stops scroll paging. Only refresh,
                // clear and resetPages turn it back on.
                if(dataResponse?.pagination?.next_page == null){
                    viewModel?.loadMoreEnabled = false
                }
                presenter?.swipeRefreshLayout?.isRefreshing = false

                // The adapter is updated only when the reply carries a circuit array; without it,
                // viewModel.array keeps its previous contents.
                dataResponse?.circuit?.let {
                    array.addAll(it)
                    viewModel?.array = array

                    (presenter?.itemsRecycler?.adapter as CircuitsAdapter).updateItemsCircuit(viewModel?.array)
                }

            }

            // On failure the spinner is stopped and the server's message is shown, as long as the
            // fragment is still attached to a context.
            override fun onFailure(
                code: Int?,
                message: String?,
                response: ApiResponse?
            ) {
                presenter?.swipeRefreshLayout?.isRefreshing = false
                controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                    Extensions.showFailureMessage(activity, message)
                }

            }

        })
    }

    /**
     * Uses the same merge as loadData but tracks searchPagination and leaves pagination alone.
     * Results go into the same viewModel.array the plain list uses, so the first search page
     * replaces the plain list rather than adding to it.
     */
    private fun loadDataSearch(query: String, pagination: KIOPaginationNew?, type: String) {
        viewModel?.userSearchApi = true
        ApiClient.searchCircuitsList( pagination?.next_page ?: 1, 12,type, query, object :
            ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                val dataResponse = Gson().fromJson(response?.data, CircuitsList::class.java)

                val array = ArrayList<Circuit>()
                viewModel?.searchPagination = dataResponse?.pagination
                if((viewModel?.searchPagination?.current_page ?:1) > 1){
                    array.addAll(viewModel?.array ?: emptyList())
                }
                if(dataResponse?.pagination?.next_page == null){
                    viewModel?.loadMoreEnabled = false
                }
                presenter?.swipeRefreshLayout?.isRefreshing = false

                dataResponse?.circuit?.let {
                    array.addAll(it)
                    viewModel?.array = array

                    (presenter?.itemsRecycler?.adapter as CircuitsAdapter).updateItemsCircuit(viewModel?.array)
                }

            }

            override fun onFailure(
                code: Int?,
                message: String?,
                response: ApiResponse?
            ) {
                presenter?.swipeRefreshLayout?.isRefreshing = false
                controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                    Extensions.showFailureMessage(activity, message)
                }
            }

        })
    }





    /**
     * Programs are paged from viewModel.pagination's next_page, falling back to 1. The empty
     * string and null are passed to allWorkoutPlans as given, and lastSearchQuery is left
     * unchanged here.
     */
    private fun loadDataPrograms(pagination: KIOPaginationNew?) {
        viewModel?.userSearchApi = false
        presenter?.swipeRefreshLayout?.isRefreshing = true
        ApiClient.allWorkoutPlans( viewModel?.pagination?.next_page ?: 1,"", null,

            object : ApiHelper.ApiRequestCallback {

                override fun onResponse(response: ApiResponse?) {
                    // Programs arrive in workout_plan and are merged into programsArray by the
                    // same current_page rule the circuit list uses.
                    val dataResponse = Gson().fromJson(response?.data, KIOWorkoutProgramsList::class.java)

                    val array = ArrayList<SingleWorkoutPlan>()
                    viewModel?.pagination = dataResponse?.pagination
                    if((viewModel?.pagination?.current_page ?:1) > 1){
                        array.addAll(viewModel?.programsArray ?: emptyList())
                    }
                    if(dataResponse?.pagination?.next_page == null){
                        viewModel?.loadMoreEnabled = false
                    }
                    presenter?.swipeRefreshLayout?.isRefreshing = false

                    dataResponse?.workout_plan?.let {
                        array.addAll(it)
                        viewModel?.programsArray = array

                        (presenter?.itemsRecycler?.adapter as CircuitsAdapter).updateItemsPrograms(viewModel?.programsArray)
                    }

                }

                override fun onFailure(
                    code: Int?,
                    message: String?,
                    response: ApiResponse?
                ) {
                    presenter?.swipeRefreshLayout?.isRefreshing = false
                    controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                        Extensions.showFailureMessage(activity, message)
                    }
                }

            })

    }

    /**
     * Tag or name search over programs. It pages through searchPagination and shares programsArray
     * with the plain program list.
     */
    private fun loadDataSearchPrograms(query:String, pagination: KIOPaginationNew?, type: String) {
        viewModel?.userSearchApi = true
        ApiClient.searchWorkoutPlan(pagination?.next_page ?: 1,type, query,

            object : ApiHelper.ApiRequestCallback {

                override fun onResponse(response: ApiResponse?) {
                    val dataResponse = Gson().fromJson(response?.data, KIOWorkoutProgramsList::class.java)

                    val array = ArrayList<SingleWorkoutPlan>()
                    viewModel?.searchPagination = dataResponse?.pagination
                    if((viewModel?.searchPagination?.current_page ?:1) > 1){
                        array.addAll(viewModel?.programsArray ?: emptyList())
                    }
                    if(dataResponse?.pagination?.next_page == null){
                        viewModel?.loadMoreEnabled = false
                    }
                    presenter?.swipeRefreshLayout?.isRefreshing = false

                    dataResponse?.workout_plan?.let {
                        array.addAll(it)
                        viewModel?.programsArray = array

                        (presenter?.itemsRecycler?.adapter as CircuitsAdapter).updateItemsPrograms(viewModel?.programsArray)
                    }

                }

                override fun onFailure(
                    code: Int?,
                    message: String?,
                    response: ApiResponse?
                ) {
                    presenter?.swipeRefreshLayout?.isRefreshing = false
                    controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                        Extensions.showFailureMessage(activity, message)
                    }
                }

            })

    }



    /**
     * Templates are fetched 36 per page, with the page taken from viewModel.pagination's
     * next_page, falling back to 1.
     */
    private fun loadDataTemplates(pagination: KIOPaginationNew?) {
        viewModel?.userSearchApi = false
        presenter?.swipeRefreshLayout?.isRefreshing = true
        ApiClient.getSavedWorkoutTemplates( viewModel?.pagination?.next_page ?: 1, 36,

            object : ApiHelper.ApiRequestCallback {

                override fun onResponse(response: ApiResponse?) {
                    val dataResponse = Gson().fromJson(response?.data, SavedTemplatesList::class.java)

                    val array = ArrayList<SavedTemplate>()
                    viewModel?.pagination = dataResponse?.pagination
                    if((viewModel?.pagination?.current_page ?:1) > 1){
                        array.addAll(viewModel?.templatesArray ?: emptyList())
                    }
                    if(dataResponse?.pagination?.next_page == null){
                        viewModel?.loadMoreEnabled = false
                    }
                    presenter?.swipeRefreshLayout?.isRefreshing = false

                    dataResponse?.workouts?.let {
                        array.addAll(it)
                        viewModel?.templatesArray = array

                        (presenter?.itemsRecycler?.adapter as CircuitsAdapter).updateItemsTemplates(viewModel?.templatesArray)
                    }

                    // Each successful reply is written out in full through
                    // Extensions.logLargeString.
                    Extensions.logLargeString(response.toString(), response.toString())

                }

                override fun onFailure(
                    code: Int?,
                    message: String?,
                    response: ApiResponse?
                ) {
                    presenter?.swipeRefreshLayout?.isRefreshing = false
                    // The failure message is shown only while the fragment reports itself visible.
                    // A null or false isFragmentVisible suppresses it, and the spinner is stopped
                    // either way.
                    if(controller.isFragmentVisible == true){
                        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                            Extensions.showFailureMessage(activity, message)
                        }
                    }

                }

            })

    }

    /**
     * Template search, 36 per page, sharing templatesArray with the plain template list and paging
     * through searchPagination.
     */
    private fun loadDataSearchTemplates(query:String, pagination: KIOPaginationNew?, type: String) {
        viewModel?.userSearchApi = true
        ApiClient.searchSavedWorkoutTemplates(pagination?.next_page ?: 1,36, type, query,

            object : ApiHelper.ApiRequestCallback {

                override fun onResponse(response: ApiResponse?) {
                    val dataResponse = Gson().fromJson(response?.data, SavedTemplatesList::class.java)

                    val array = ArrayList<SavedTemplate>()
                    viewModel?.searchPagination = dataResponse?.pagination
                    if((viewModel?.searchPagination?.current_page ?:1) > 1){
                        array.addAll(viewModel?.templatesArray ?: emptyList())
                    }
                    if(dataResponse?.pagination?.next_page == null){
                        viewModel?.loadMoreEnabled = false
                    }
                    presenter?.swipeRefreshLayout?.isRefreshing = false

                    dataResponse?.workouts?.let {
                        array.addAll(it)
                        viewModel?.templatesArray = array

                        (presenter?.itemsRecycler?.adapter as CircuitsAdapter).updateItemsTemplates(viewModel?.templatesArray)
                    }

                }

                override fun onFailure(
                    code: Int?,
                    message: String?,
                    response: ApiResponse?
                ) {
                    presenter?.swipeRefreshLayout?.isRefreshing = false
                    controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                        Extensions.showFailureMessage(activity, message)
                    }
                }

            })

    }

    /**
     * Nothing is sent until the user taps Delete, and Cancel only dismisses. The provider and the
     * row position go to DeleteCircuitCallback, and a null uuid is sent as an empty string.
     * Without an attached activity no dialog appears.
     */
    private fun deleteCircuit(uuid: String?, position: Int?) {
        controller.activity?.let {

            it.showAlert(
                "Delete circuit?",
                "Once deleted, you will not be able to recover this.",
                "Delete", { _, _ ->
                    ApiClient.deleteCircuit(uuid ?: "", DeleteCircuitCallback(this, position))
                },
                null,
                null,
                "Cancel", { dialog, _ ->
                    dialog.dismiss()
                })
        }

    }

    /**
     * Same confirm-then-send pattern as deleteCircuit, sent through dellWorkoutPlan with a
     * DeleteProgramCallback.
     */
    private fun deleteProgram(uuid: String?, position: Int?) {
        controller.activity?.let {

            it.showAlert(
                "Delete workout program?",
                "Once deleted, you will not be able to recover this.",
                "Delete", { _, _ ->
                    ApiClient.dellWorkoutPlan(uuid ?: "", DeleteProgramCallback(this, position))
                },
                null,
                null,
                "Cancel", { dialog, _ ->
                    dialog.dismiss()
                })
        }

    }

    /**
     * Fetches the full circuit so the screen that opened this picker receives complete data rather
     * than the list row.
     */
    private fun loadCircuitDetails(uuid: String?) {
        ApiClient.getCircuit(uuid, object : ApiHelper.ApiRequestCallback {

            override fun onResponse(response: ApiResponse?) {

                val dataResponse = Gson().fromJson(response?.data, EditCircuit::class.java)

                // The circuit is stored as a JSON string under addCircuitToWorkout in the previous
                // back stack entry's SavedStateHandle, where that screen can read it after the pop
                // below. This has to happen before the pop, while the entry is still the previous
                // one.
                controller.findNavController().previousBackStackEntry?.savedStateHandle?.set("addCircuitToWorkout", Gson().toJson(dataResponse?.circuit))
                controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                    Extensions.topNavController(activity)?.popBackStack()
                }

            }

            override fun onFailure(
                code: Int?,
                message: String?,
                response: ApiResponse?
            ) {
                controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                    Extensions.showFailureMessage(activity, message)
                }
            }

        })
    }

    /**
     * Same confirm-then-send pattern for templates, although the dialog refers to the item as a
     * workout day.
     */
    private fun deleteTemplate(uuid: String?, position: Int?) {
        controller.activity?.let {

            it.showAlert(
                "Delete workout day?",
                "Once deleted, you will not be able to recover this.",
                "Delete", { _, _ ->
                    ApiClient.deleteTemplate(uuid ?: "",
                        DeleteTemplateCallback(this, position)
                    )
                },
                null,
                null,
                "Cancel", { dialog, _ ->
                    dialog.dismiss()
                })
        }

    }

    /**
     * isEditRequest together with circuituuid opens create_new_circuit_fragmnet for an existing
     * circuit; the create button opens the same destination with no bundle.
     */
    private fun navigateToEditCircuit(uuid: String?) {
        val bundle = Bundle()
        bundle.putBoolean("isEditRequest", true)
        bundle.putString("circuituuid", uuid)
        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
            Extensions.topNavController(
                activity
            )?.navigateTo(R.id.create_new_circuit_fragmnet, bundle, true)
        }
    }

    /**
     * Opens the circuit view with the uuid under the circuituuid key, the same key the edit route
     * uses.
     */
    private fun navigateToViewCircuit(uuid: String?) {
        val bundle = Bundle()
        bundle.putString("circuituuid", uuid)
        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
            Extensions.topNavController(
                activity
            )?.navigateTo(R.id.view_circuit_fragment, bundle, true)
        }
    }

    /**
     * Programs are viewed through viewWorkoutPlanFragment under the planuuid key, and navigateTo
     * is called without the third argument the circuit and template routes pass.
     */
    private fun navigateToViewProgram(uuid: String?) {
        val bundle = Bundle()
        bundle.putString("planuuid", uuid)
        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
            Extensions.topNavController(
                activity
            )?.navigateTo(R.id.viewWorkoutPlanFragment, bundle)
        }
    }


    /**
     * Builds the editor bundle: the section, the plan uuid, the current user as Gson JSON,
     * forClient false and getPlan true, then navigates to the given fragment id.
     */
    private fun navigateToEditProgram(planUUID: String, type: Section, fragmentId: Int) {
        val bundle = Bundle()
        bundle.putSerializable("type", type)
        bundle.putString("planuuid", planUUID)
        bundle.putString("user", Gson().toJson(DataManager.shared.currentUser))
        bundle.putBoolean("forClient", false)
        bundle.putBoolean("getPlan", true)

        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
            Extensions.topNavController(
                activity
            )?.navigateTo(fragmentId, bundle)
        }    }

    /**
     * Asks the server how an edit may proceed before any editor opens.
     * child_coach_editing_others_plan 1 leads to editing a copy, and 0 edits in place unless the
     * plan is assigned to clients. Any other value does nothing.
     */
    private fun reconfirmWorkoutProgram(model: SingleWorkoutPlan?) {

        val callback = object : ApiHelper.ApiRequestCallback {

            override fun onResponse(response: ApiResponse?) {

                val dataResponse = Gson().fromJson(response?.data, ReconfirmEditProgram::class.java)

                // a child coach editing another coach's plan edits a copy of it
                if(dataResponse.child_coach_editing_others_plan == 1){

                    // Yes copies the plan and opens the copy's editor; No only closes the dialog.
                    controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                        activity.showAlert(
                            "Are you sure?",
                            "You are about to modify this workout. The updated version will be saved to your profile, allowing you to use it for other clients in the future",
                            "Yes", { _, _ ->
                                replicateWorkoutProgram(model?.uuid)
                            },
                            null,
                            null,
                            "No", { dialog, _ ->
                                dialog.dismiss()
                            })
                    }

                }else if(dataResponse.child_coach_editing_others_plan == 0){
                    // an assigned program is either edited for all its clients or copied
                    if((dataResponse.assigned_to ?: 0) > 0){
                        // For a plan assigned to at least one client, Yes edits the shared plan
                        // for everyone and No makes a copy to edit instead.
                        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                            activity.showAlert(
                                "Are you sure?",
                                "Do you want to apply these changes to all clients who currently have this program?",
                                "Yes", { _, _ ->
                                    navigateToEditProgram(model)
                                },
                                null,
                                null,
                                "No", { _, _ ->
                                    replicateWorkoutProgram(model?.uuid)
                                })
                        }
                    }else{
                        // An unassigned plan (assigned_to null or 0) opens its editor at once.
                        navigateToEditProgram(model)
                    }

                }

            }

            override fun onFailure(
                code: Int?,
                message: String?,
                response: ApiResponse?
            ) {
                controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                    Extensions.showFailureMessage(activity, message)
                }
            }

        }

        // The request goes out only after the callback is built, with the second argument sent as
        // null.
        ApiClient.reconfirmEditWorkoutProgram(model?.uuid, null, callback)

    }



    /**
     * Asks the server to copy the plan, then opens the editor chosen by the returned copy's type
     * id.
     */
    private fun replicateWorkoutProgram(planUUID: String?) {

        val callback = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {

                val dataResponse = Gson().fromJson(response?.data, ReplicateWorkoutProgram::class.java)

                navigateToEditProgram(dataResponse.workout_plan)
            }

            override fun onFailure(
                code: Int?,
                message: String?,
                response: ApiResponse?
            ) {
                controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                    Extensions.showFailureMessage(activity, message)
                }
            }

        }

        val body: HashMap<String, Any?> = HashMap()
        // The uuid is wrapped by ApiClient.toRequestBody and sent as plan_uuid in the body map.
        body["plan_uuid"] = ApiClient.toRequestBody(planUUID)

        ApiClient.replicateWorkoutProgram(body, callback)
    }

    /**
     * Any type id other than 1, 2 or 3, or a null model or type, opens nothing. A null uuid
     * becomes an empty string.
     */
    private fun navigateToEditProgram(model: SingleWorkoutPlan?) {

        val planUUID = model?.uuid ?: ""
        when (model?.type?.id) {
            1 -> { // detailed
                navigateToEditPlan(planUUID, Section.WorkoutPlans, R.id.editDetailedPlanNewFragment)
            }
            2 -> { // simple
                navigateToEditPlan(planUUID, Section.WorkoutPlans, R.id.editSimplePlanNewFragment)
            }
            3 -> { // pdf / excel
                navigateToEditPlan(planUUID, Section.WorkoutPlans, R.id.editDocumentPlanNewFragment)
            }
        }
    }

    /**
     * The bundle matches the uuid overload of navigateToEditProgram, so both edit paths give the
     * plan editors identical arguments.
     */
    private fun navigateToEditPlan(planUUID: String, type: Section, fragmentId: Int) {
        val bundle = Bundle()
        bundle.putSerializable("type", type)
        bundle.putString("planuuid", planUUID)
        bundle.putString("user", Gson().toJson(DataManager.shared.currentUser))
        bundle.putBoolean("forClient", false)
        bundle.putBoolean("getPlan", true)

        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
            Extensions.topNavController(
                activity
            )?.navigateTo(fragmentId, bundle)
        }      }

    /**
     * Templates are opened under the key uuid, not the circuituuid or planuuid keys the other
     * screens use.
     */
    private fun navigateToViewTemplate(model: SavedTemplate?) {
        val bundle = Bundle()
        bundle.putString("uuid", model?.uuid)
        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
            Extensions.topNavController(
                activity
            )?.navigateTo(R.id.view_workout_template, bundle, true)
        }
    }

    /**
     * Works like loadCircuitDetails but returns the template's workout_day JSON under
     * addTemplateToWorkout; a null uuid is sent as an empty string.
     */
    private fun loadTemplateDetails(uuid: String?) {
        ApiClient.getTemplate(uuid ?: "", object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                val dataResponse = Gson().fromJson(response?.data, TemplateWorkoutDay::class.java)

                controller.findNavController().previousBackStackEntry?.savedStateHandle?.set("addTemplateToWorkout", Gson().toJson(dataResponse?.workout_day))
                controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                    Extensions.topNavController(activity)?.popBackStack()
                }
            }

            override fun onFailure(
                code: Int?,
                message: String?,
                response: ApiResponse?
            ) {
                controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
                    Extensions.showFailureMessage(activity, message)
                }
            }

        })
    }

    /**
     * editRequest true with the template's uuid opens create_workout_template for an existing
     * template.
     */
    private fun navigateToEditTempalte(model: SavedTemplate?) {
        val bundle = Bundle()
        bundle.putBoolean("editRequest", true)
        bundle.putString("uuid", model?.uuid)
        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
            Extensions.topNavController(
                activity
            )?.navigateTo(R.id.create_workout_template, bundle, true)
        }

    }

    /**
     * Shows a three-item menu anchored to the create button, where item ids 1, 2 and 3 select
     * detailed, simple and PDF/Excel programs.
     */
    private fun addNewPlan() {
        val popup = PopupMenu(controller.context, presenter?.createNewButton)
        popup.menu.add(0, 1, 1, "Detailed Program")
        popup.menu.add(0, 2, 2, "Simple Program")
        popup.menu.add(0, 3, 3, "PDF / Excel Program")

        popup.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                // A detailed program gets no prebuilt plan; its editor is opened with the
                // createNewPlan flag instead.
                1 -> navigateToCreateWorkoutPlan()
                2 -> {
                    // The plan is given its Type from KIOWorkoutPlanType.Simple's value converted
                    // with toInt() and its toString() name before being serialized into the
                    // bundle.
                    val planSimple: WorkoutPlan = WorkoutPlan()
                    planSimple.type = Type(
                        KIOWorkoutPlanType.Simple.value.toInt(),
                        KIOWorkoutPlanType.Simple.toString())
                    navigateToCreatePlan(planSimple, Section.WorkoutPlans, R.id.editSimplePlanNewFragment)
                }
                3 -> {
                    val planPDForExcel: WorkoutPlan = WorkoutPlan()
                    planPDForExcel.type = Type(
                        KIOWorkoutPlanType.Documents.value.toInt(),
                        KIOWorkoutPlanType.Documents.toString())
                    navigateToCreatePlan(planPDForExcel, Section.WorkoutPlans, R.id.editDocumentPlanNewFragment)
                }
            }
            // Returning true marks every menu click as handled, including ids outside 1 to 3.
            true
        }

        popup.show()
    }

    /**
     * The new plan travels as JSON under the plan key, with no planuuid or getPlan, so the editor
     * is handed the plan object itself.
     */
    private fun navigateToCreatePlan(plan: Any?, type: Section, fragmentId: Int) {
        val bundle = Bundle()
        bundle.putSerializable("type", type)
        bundle.putString("plan", Gson().toJson(plan))
        bundle.putBoolean("forClient", false)

        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
            Extensions.topNavController(
                activity
            )?.navigateTo(fragmentId, bundle, true)
        }
    }

    /**
     * Opens the detailed editor with createNewPlan true and no plan data.
     */
    private fun navigateToCreateWorkoutPlan() {

        val bundle = Bundle()
        bundle.putBoolean("createNewPlan", true)
        controller.context?.let { Extensions.getActivity(it) }?.let { activity ->
            Extensions.topNavController(
                activity
            )?.navigateTo(R.id.editDetailedPlanNewFragment, bundle, true)
        }
    }

}
