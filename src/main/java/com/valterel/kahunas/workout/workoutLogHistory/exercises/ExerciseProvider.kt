/*
 * Runs an exercise list screen. It sets up the header, the name or tag search inputs, a
 * search-type spinner, list callbacks and tag suggestions, then loads the first page as soon as it
 * is constructed. Every search path ends in loadData, which picks a request type and a pagination
 * cursor from the view model. sendApiRequest then writes the parsed page into the view model's
 * array LiveData, and an observer pushes that into the presenter's list. The view model holds two
 * cursors, pagination for unfiltered browsing and searchPagination for filtered results; setting
 * either to null restarts that mode at page 1.
 */
package com.valterel.kahunas.workout.workoutLogHistory.exercises

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.MultiAutoCompleteTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOExercisesNew
import com.valterel.kahunas.supportingFiles.newModels.KIOPaginationNew
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch
import com.google.gson.Gson

/**
 * Every step reaches the view model through safe calls, so with a null viewModel each flag check
 * is false and loadData falls through to its last branch. The init order matters: the presenter
 * must exist before any init step runs, and initTargets wires the list callbacks before loadData
 * fetches.
 */
class ExerciseProvider(var controller:ExerciseFragment,var viewModel:ExerciseViewModel?) {
    /**
     * Holds the exercises ticked through the adapter's add and remove callbacks. Whether it is
     * empty decides if addExercisesButton is shown. add does not check for duplicates, and remove
     * drops only the first equal entry.
     */
    private val multiSelectList:ArrayList<KIOExercise> = ArrayList()
    private var presenter:ExercisePresenter?=null
    init {
        presenter = ExercisePresenter(controller)
        initTargets()
        initExerciseSearchSpinner()
        initTags()
        loadData()
    }
    private fun initTargets(){
        // Later branches overwrite this title. If both showHeader and requestFromAddExercise are
        // true, the add-exercise string wins because it is set last.
        presenter?.headerMainTitle?.setText("Add Exercise")

        if (controller.viewModel?.showHeader == true){
            presenter?.headerView?.visibility = View.VISIBLE
            presenter?.headerMainTitle?.setText(controller.context?.resources?.getString(
                R.string.exercises_lib))
        }
        if (viewModel?.requestFromAddExercise==true){
            presenter?.headerMainTitle?.setText(controller.context?.resources?.getString(
                R.string.add_exercise_camel))
        }

        if (viewModel?.addExerciseToList==true) {
            presenter?.headerView?.visibility = View.VISIBLE
        }
        // Each new array value replaces the presenter's list. The cast relies on sendApiRequest
        // filling its ArrayList<Any> only with parsed exercises.
        viewModel?.array?.observe(controller.viewLifecycleOwner, Observer {
            presenter?.updateList(it as ArrayList<KIOExercise>)
        })

        // The search button reads the field of the selected search type.
        presenter?.serchButton?.setOnClickListener {
            // Only searchPagination is cleared, so a new query starts at page 1 while the browse
            // cursor keeps its place.
            resetPages()
            search((if (viewModel?.coachPreferredSearchType == 1) presenter?.autoCompleteTextview else presenter?.searchTextField)?.text.toString())
        }
        // Back goes up on the activity's top-level nav controller, not this fragment's own
        // controller.
        presenter?.headerBackBtn?.setOnClickListener {
            controller.context?.let { Extensions.getActivity(it) }
                ?.let { Extensions.topNavController(it) }
                ?.navigateUp()
        }

       // Only the IME search action is consumed. Returning false for other actions leaves them to
       // the default handling.
       presenter?.searchTextField?.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    resetPages()
                    search(presenter?.searchTextField?.text.toString())
                    true
                }
                else -> false
            }
        }

        presenter?.addExercisesButton?.setOnClickListener {
            if (multiSelectList.size > 0){
                // The result keys are written only when something is selected, but navigateUp runs
                // either way, so with an empty selection the screen just closes. The selection is
                // stored as a JSON array, with addMultipleExercises set to true.
                controller.findNavController().previousBackStackEntry?.savedStateHandle?.set("addMultipleExercises",true)
                controller.findNavController().previousBackStackEntry?.savedStateHandle?.set("RESULT_FROM_ADD_EXERCISE",Gson().toJson(multiSelectList))
            }
            controller.findNavController().navigateUp()

        }


        presenter?.autoCompleteTextview?.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    viewModel?.searchPagination = null
                    if(viewModel?.coachPreferredSearchType == 0){
                        search(presenter?.searchTextField?.text.toString())
                    }else if (viewModel?.coachPreferredSearchType == 1){
                        // Trimming comes before the comma check because the tokenizer appends a
                        // comma and a space. For example, "legs, arms, " trims to "legs, arms,"
                        // and then becomes "legs, arms".
                        var search = presenter?.autoCompleteTextview?.text?.toString()?.trim()

                        // Drop the separator the comma tokenizer leaves after the last tag
                        if (search?.endsWith(",", ignoreCase = true) == true) {
                            search = search.dropLast(1)
                        }

                        search(search ?: "")
                    }

                    true
                }
                else -> false
            }
        }

        presenter?.clearButton?.setOnClickListener {
            // Both cursors are cleared and both fields are emptied, which also hides the clear
            // button through the text watchers. loadData is then called with no text, so it sends
            // the unfiltered or stored-tag request, depending on the flags.
            viewModel?.pagination = null
            viewModel?.searchPagination = null
            presenter?.searchTextField?.setText("")
            presenter?.autoCompleteTextview?.setText("")
            loadData()
        }


        presenter?.searchTextField?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Fires for every edit, including programmatic setText calls, so the clear button
            // always follows the field's content.
            override fun afterTextChanged(s: Editable?) {
                showClearButton(s.toString())
            }

        })
        presenter?.autoCompleteTextview?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                showClearButton(s.toString())
            }

        })

        // The casts in setupRecycler throw if the recycler's adapter is null or is not an
        // ExerciseAdapterNew, so the presenter must attach one before this runs.
        setupRecycler()
    }

    private fun resetPages(){
        viewModel?.searchPagination = null
    }

    fun setupRecycler(){
        (presenter?.itemsRecycler?.adapter as ExerciseAdapterNew)?.onItemAddToList = { exercise, i ->
            multiSelectList.add(exercise)
            (presenter?.itemsRecycler?.adapter as ExerciseAdapterNew)!!.notifyItemChanged(i)

            if (multiSelectList.size > 0){
                // The button appears once the first exercise is ticked.
                presenter?.addExercisesButton?.visibility = View.VISIBLE
            }
        }

        (presenter?.itemsRecycler?.adapter as ExerciseAdapterNew)?.onItemRemoveList = { exercise, i ->
            multiSelectList.remove(exercise)
            (presenter?.itemsRecycler?.adapter as ExerciseAdapterNew)!!.notifyItemChanged(i)

            if (multiSelectList.size <= 0){
                // The button hides again only when the last ticked exercise is removed.
                presenter?.addExercisesButton?.visibility = View.GONE
            }
        }


        (presenter?.itemsRecycler?.adapter as ExerciseAdapterNew).onItemClick = { exercise, i ->
            if (viewModel?.disbaleItemClick==false) {


                // Clicks are ignored unless disbaleItemClick is exactly false, so a null view
                // model or a null flag blocks them too. The modes are checked in order: return to
                // the previous screen, then swap, then open details.
                if (viewModel?.addExerciseToList==true) {
                    controller.findNavController().previousBackStackEntry?.savedStateHandle?.set(
                        "RESULT_FROM_ADD_EXERCISE",
                        Gson().toJson(exercise)
                    )
                    // Marks the result as a single JSON object. addExercisesButton stores a JSON
                    // array under the same key and sets this flag to true.
                    controller.findNavController().previousBackStackEntry?.savedStateHandle?.set("addMultipleExercises",false)
                    controller.findNavController().previousBackStackEntry?.savedStateHandle?.set("addExerciseSection",viewModel?.addExerciseSection)
                    controller.findNavController().navigateUp()
                }else if(viewModel?.swapExercise == true){
                    val bundle = Bundle()
                    bundle.putString("RESULT_FROM_SWAP_EXERCISE",Gson().toJson(exercise))
                    // Missing swap positions are sent as -1.
                    bundle.putInt("maintype",viewModel?.swapMainType?:-1)
                    bundle.putInt("mainposition",viewModel?.swapMainPosition?:-1)
                    bundle.putInt("internalposition",viewModel?.swapInternalPosition?:-1)
                    controller.findNavController().previousBackStackEntry?.savedStateHandle?.set("swapbundle",bundle)
                    controller.findNavController().navigateUp()
                }
                else {
                    println("PRESSED_POSITION $i || $exercise")
                    val arguments = Bundle()
                    arguments.putSerializable("exercise", Gson().toJson(exercise))
                    arguments.putSerializable("user", Gson().toJson(viewModel?.currentUser))
                    controller.context?.let { Extensions.getActivity(it) }
                        ?.let { Extensions.topNavController(it) }
                        ?.let { navController ->
                            with(Extensions) {
                                // navigateTo is an extension declared inside Extensions, so it can
                                // only be reached within with(Extensions).
                                navController.navigateTo(R.id.exerciseDetailsNewFragment, arguments)
                            }
                        }
                }
            }
        }

        presenter?.swipeRefreshLayout?.setOnRefreshListener {
            // Re-enables paging and clears both cursors so that the request goes to page 1.
            // Outside add-exercise mode the text always comes from searchTextField. In
            // add-exercise mode, a search type other than 0 or 1 sends no request.
            viewModel?.loadMoreEnabled = true
            viewModel?.pagination = null
            viewModel?.searchPagination = null
            if (viewModel?.requestFromAddExercise == true){
                if(viewModel?.coachPreferredSearchType == 0){
                    search(presenter?.searchTextField?.text.toString())
                }else if (viewModel?.coachPreferredSearchType == 1){
                    search(presenter?.autoCompleteTextview?.text.toString())
                }

            }else{
                search(presenter?.searchTextField?.text.toString())
            }
        }

        // Load the next page once the list is scrolled to the bottom
        presenter?.scrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The maximum scroll offset is the child's height minus the viewport's height. A
                // 2400 px child in an 800 px view triggers only when scrollY is exactly 1600.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight){

                    // loadMoreEnabled goes false when a page comes back with no next_page or a
                    // "found" failure arrives, and only refresh or refreshData turn it back on.
                    // The cursor is kept, so the next request asks for its next_page.
                    if (viewModel?.loadMoreEnabled == true){
                        // A scroll does not start the swipe indicator on its own, so it is
                        // switched on here by hand.
                        presenter?.swipeRefreshLayout?.isRefreshing = true
                        if (viewModel?.requestFromAddExercise == true){
                            if(viewModel?.coachPreferredSearchType == 1){
                                search(presenter?.autoCompleteTextview?.text.toString())
                            }else if (viewModel?.coachPreferredSearchType == 0){
                                search(presenter?.searchTextField?.text.toString())
                            }
                        }else{
                            search(presenter?.searchTextField?.text.toString())
                        }

                    }

                }
            }

        })
    }
    /**
     * Chooses the request type ("", "name" or "tag") and the cursor. Browsing with no text uses
     * pagination, and any text or tag search uses searchPagination.
     */
    fun loadData(search:String?=null){
        println("START_SERCH")
        presenter?.swipeRefreshLayout?.isRefreshing = true

        if (viewModel?.requestFromAddExercise == true){
            if(viewModel?.coachPreferredSearchType == 0){
                // Empty text falls back to browsing. searchPagination is cleared so that a later
                // name search starts at page 1.
                if (search.isNullOrEmpty()){
                    viewModel?.searchPagination = null
                    sendApiRequest("", null,viewModel?.pagination)
                }else{
                    sendApiRequest("name", search,viewModel?.searchPagination)
                }

            }else if (viewModel?.coachPreferredSearchType == 1){
                // Tag mode always sends a tag request, even when the text is null or empty.
                sendApiRequest("tag", search,viewModel?.searchPagination)
            }

        }else{
            if (viewModel?.searchByTags == true){
                // Joined tags get a trailing comma, so tags a and b give "a,b,". A non-null search
                // replaces that text, and the request carries the result.
                val tagSearch = StringBuilder()
                if ((viewModel?.tagsList?.size ?: 0) == 1){
                    tagSearch.append(viewModel?.tagsList?.get(0))
                }else if ((viewModel?.tagsList?.size ?: 0) > 1){
                    for (tag in viewModel?.tagsList!!){
                        tagSearch.append(tag)
                        tagSearch.append(",")
                    }
                }
                if (search != null){
                    tagSearch.clear()
                    tagSearch.append(search)
                }
                // With no stored tags and no search text, no request is sent and the fragment is
                // hidden. The next successful tag response shows it again.
                if (tagSearch.isNullOrEmpty() || tagSearch.toString().isEmpty()){
                    controller.visibilityCallback?.hideFragment()
                }else{
                    sendApiRequest("tag", tagSearch.toString(),viewModel?.searchPagination)
                }
            }else{
                if (search.isNullOrEmpty()){
                    viewModel?.searchPagination = null
                    sendApiRequest("", null,viewModel?.pagination)
                }else{
                    // Any comma turns the text into a tag search, so "chest,back" searches tags
                    // while "bench press" searches names.
                    val type = if(search.contains(",")) "tag" else "name"
                    sendApiRequest(type, search,viewModel?.searchPagination)
                }
            }

        }


    }

    /**
     * The page number is the cursor's next_page, or 1 if the cursor or its next_page is null. For
     * example, a cursor with next_page 3 requests page 3.
     */
    private fun sendApiRequest(type:String,search:String?,pagination:KIOPaginationNew?){
        ApiClient.searchExercise(pagination?.next_page?:1,type,search,object :
            ApiHelper.ApiRequestCallback{
            override fun onResponse(response: ApiResponse?) {
                // In tag mode any successful response shows the fragment again, undoing an earlier
                // hideFragment.
                if(viewModel?.searchByTags == true){
                    controller.visibilityCallback?.showFragment()
                }
                println("EXERCISE_LISR $response")
                // A reply that cannot be parsed becomes a null page. The cursor is then set to
                // null, paging stops and the list is left as it was.
                val exercisesPage = try {
                    Gson().fromJson(response?.data, KIOExercisesNew::class.java)
                }catch (ex:Exception){
                    println("FORMAT_CAPUT $ex")
                    null
                }
                val array = ArrayList<Any>()

                // The cursor that gets updated depends on whether this request carried text, not
                // on its type. Items are kept when current_page is above 1. For example, on page 2
                // the 20 existing items plus 20 new ones give 40, while page 1 or a missing cursor
                // replaces the list.
                if(search.isNullOrEmpty()) {
                    viewModel?.pagination = exercisesPage?.pagination

                    if ((viewModel?.pagination?.current_page ?: 1) > 1) {
                        array.addAll(viewModel?.array?.value ?: emptyList())
                    }
                }else{
                    viewModel?.searchPagination = exercisesPage?.pagination

                    if ((viewModel?.searchPagination?.current_page ?: 1) > 1) {
                        array.addAll(viewModel?.array?.value ?: emptyList())
                    }
                }

                // Paging stops after the last page. Nothing in this method ever sets
                // loadMoreEnabled back to true.
                if (exercisesPage?.pagination?.next_page == null)viewModel?.loadMoreEnabled = false

                // The indicator is stopped even when the reply holds no exercises.
                presenter?.swipeRefreshLayout?.isRefreshing = false
                exercisesPage?.exercises?.let{
                    array.addAll(it)
                    // The list is published only when the page has an exercises list, so a page
                    // without one leaves the previous list showing.
                    viewModel?.array?.value = array
                    println("FORMATER_ARRAY_OF_EXERCISES ${viewModel?.array?.value}")
                }
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                presenter?.swipeRefreshLayout?.isRefreshing = false
                if(viewModel?.searchByTags == true){
                     // Only an empty string hides the fragment. A null search counts as not empty
                     // and shows "Nothing found".
                     if (search?.isEmpty() == true){
                         controller.visibilityCallback?.hideFragment()
                     }else{
                         controller.activity?.let { Extensions.showFailureMessage(it, "Nothing found") }
                     }
                }else {
                    // A failure message containing "found", in any case, is treated as an empty
                    // result rather than an error. The list is emptied only when the cursor this
                    // request used is on page 1 or unset.
                    if ((message ?: "").contains("found", true)) {
                        viewModel?.loadMoreEnabled = false
                        if ((pagination?.current_page ?: 1) <= 1) {
                            viewModel?.array?.value = ArrayList()
                        }
                    }else{
                        controller.activity?.let { Extensions.showFailureMessage(it, message) }
                    }
                }
            }

        })
    }

    /**
     * Always passes non-null text, so even "" goes through loadData's empty-text branches.
     */
    fun search(text:String){
        loadData(text)
    }
    /**
     * Does the same reset as swipe-to-refresh, but always reads searchTextField, whatever the
     * spinner selection.
     */
    fun refreshData(){
        viewModel?.loadMoreEnabled = true
        viewModel?.pagination = null
        viewModel?.searchPagination = null
        search(presenter?.searchTextField?.text.toString())
    }

    /**
     * Spinner positions map directly to coachPreferredSearchType: 0 is Name and 1 is Tags.
     */
    private fun initExerciseSearchSpinner(){
        val array = ArrayList<String>()
        array.add("Name")
        array.add("Tags")
        val adapter = ArrayAdapter(controller.requireContext(), R.layout.item_spinner_exercise_coach, array)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        presenter?.exerciseSearchSpinner?.onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The stored type decides which field is shown and which field the search, refresh
                // and scroll handlers read.
                viewModel?.coachPreferredSearchType = position

                if (viewModel?.coachPreferredSearchType == 1) {
                    presenter?.autoCompleteTextview?.visibility = View.VISIBLE
                    presenter?.searchTextField?.visibility = View.GONE
                }else if (viewModel?.coachPreferredSearchType == 0){
                    presenter?.autoCompleteTextview?.visibility = View.GONE
                    presenter?.searchTextField?.visibility = View.VISIBLE
                }
            }

        }
        presenter?.exerciseSearchSpinner?.adapter = adapter
        presenter?.showSpinner()
    }


    /**
     * The page and page size come from the current tag pagination, defaulting to 1 and 12. A body
     * that prints as "[]" becomes an empty TagsCouch, and any other body is parsed, with no catch
     * for parse errors. The callback gets null on success and the failure message otherwise.
     */
    fun getTags(search:String?=null,callback:(String?) -> Unit){
        ApiClient.getTags(viewModel?.tagsCouch?.value?.pagination?.current_page ?: 1,viewModel?.tagsCouch?.value?.pagination?.per_page ?: 12,search, object :ApiHelper.ApiRequestCallback{
            override fun onResponse(response: ApiResponse?) {
                println("TAGS ${response?.data.toString()}")
                if (response?.data?.toString() != "[]") {
                    viewModel?.tagsCouch?.value = Gson().fromJson(
                        response?.data,
                        TagsCouch::class.java
                    )
                }else{
                    viewModel?.tagsCouch?.value = TagsCouch()
                }
                callback.invoke(null)

            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                callback.invoke(message)
            }

        })
    }

    private fun initTags(){
        // Rebuilds the suggestions every time tagsCouch changes. A value with null tags leaves the
        // existing adapter in place.
        viewModel?.tagsCouch?.observe(controller.viewLifecycleOwner,{
            it?.tags?.let { tags ->
                setUpTags(tags)
            }
        })
        // The first fetch has no search filter and its result is ignored. The observer above does
        // the work.
        getTags(null) { }

    }

    private fun setUpTags(tags: List<String?>?) {
        val adapter = tags?.let {
            ArrayAdapter(controller.requireContext(), android.R.layout.simple_dropdown_item_1line,it)
        }

        // The comma tokenizer completes each tag separately and appends a comma after it. That
        // trailing comma is what the search action later strips.
        presenter?.autoCompleteTextview?.setAdapter(adapter)
        presenter?.autoCompleteTextview?.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
    }


    private fun showClearButton(currentText:String?){
        // Null or empty text hides the button, and any other text shows it.
        if (currentText != null && currentText.isNotEmpty()){
            presenter?.clearButton?.visibility = View.VISIBLE
        }else{
            presenter?.clearButton?.visibility = View.GONE
        }
    }

}
