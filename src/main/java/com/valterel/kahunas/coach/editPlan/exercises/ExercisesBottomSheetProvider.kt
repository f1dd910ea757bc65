/*
 * Drives an exercise picker built on a presenter's views and an ExerciseViewModel. The search
 * field, keyboard action, pull-to-refresh and scroll-to-bottom handlers all lead to search, then
 * loadData, then sendApiRequest. sendApiRequest picks a request type ("", "name" or "tag") and a
 * page cursor from the view model, then writes the merged page into viewModel.array, whose
 * observer hands the list to the presenter. The view model holds two cursors: pagination for the
 * unfiltered list and searchPagination for searches. The page requested is always the cursor's
 * next_page, or 1 when there is none. Exercises ticked in the list collect in multiSelectList
 * through adapter callbacks.
 */
package com.valterel.kahunas.coach.editPlan.exercises

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.MultiAutoCompleteTextView
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.Extensions.navigateTo
import com.valterel.kahunas.supportingFiles.Extensions.topNavController
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.KIOExercise
import com.valterel.kahunas.supportingFiles.newModels.KIOExercisesNew
import com.valterel.kahunas.supportingFiles.newModels.KIOPaginationNew
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch
import com.valterel.kahunas.workout.workoutLogHistory.exercises.ExerciseAdapterNew
import com.valterel.kahunas.workout.workoutLogHistory.exercises.ExerciseViewModel
import com.google.gson.Gson

/**
 * All wiring happens in the constructor, so the fragment's view and viewLifecycleOwner must
 * already exist when an instance is made.
 */
class ExercisesBottomSheetProvider(
    var controller: ExercisesBottomSheet,
    var viewModel : ExerciseViewModel?
) {
    var presenter:ExercisesBottomSheetPresenter?=null

    init {
        // Created first because every later init step reads its views through presenter.
        presenter = ExercisesBottomSheetPresenter(controller)
        // The order below matters: initTargets ends in setupRecycler, the spinner sets the search
        // type that loadData reads, and loadData runs last with no search text.
        initTargets()

        initExerciseSearchSpinner()

        //initTag
        initTags()

        //init data
        loadData()

    }




    /**
     * Sets the header title, then attaches every listener. It ends with setupRecycler, which casts
     * the recycler's adapter to ExerciseAdapterNew and throws if the adapter is missing or of
     * another type.
     */
    private fun initTargets() {


        // This literal is the title by default, and it is replaced by the string resource only
        // when requestFromAddExercise is true.
        presenter?.headerMainTitle?.text = "Add Exercise"
        viewModel?.let {
            if (it.requestFromAddExercise == true){
                presenter?.headerMainTitle?.text = controller.context?.resources?.getString(R.string.add_exercise_camel)
            }
        }




        // Observed with the view lifecycle, so updates stop with the view. Every list that
        // sendApiRequest stores, and the empty list set on a not-found failure, reaches updateList
        // here.
        viewModel?.array?.observe(controller.viewLifecycleOwner,{
            presenter?.updateList(it as ArrayList<KIOExercise>)
        })


        presenter?.serchButton?.setOnClickListener {

            // Only the search pagination is reset here. The unfiltered list keeps its page
            // position. The field read is the one of the selected search type.
            resetPages()
            search((if (viewModel?.getCoachPreferredSearchType() == 1) presenter?.autoCompleteTextview else presenter?.searchTextField)?.text.toString())

        }



        //click listeners

        presenter?.headerBackBtn?.setOnClickListener {

            controller.context?.let {
                it.getActivity()?.let {
                    it.topNavController()?.navigateUp()
                }
            }


        }



        // The keyboard search action on the plain name field always searches by its text, whatever
        // search type is selected.
        presenter?.searchTextField?.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // Perform search action
                resetPages()

                search(presenter?.searchTextField?.text.toString())

                true
            } else {
                false
            }
        }


        // The controller's callback runs first, and only then is this screen popped off the back
        // stack.
        presenter?.addExercisesButton?.setOnClickListener {

            controller.addExerciseCallback?.addMultipleExercisesToDay()
            controller.findNavController().popBackStack()


        }

        // On the tag field, the selected search type still decides which field's text is sent, so
        // type 0 reads the plain field even though this field raised the action.
        presenter?.autoCompleteTextview?.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // Perform search action
                viewModel?.setSearchPagination(null)

                when (viewModel?.getCoachPreferredSearchType()){
                    0 -> {
                        search(presenter?.searchTextField?.text.toString())

                    }
                    1 -> {
                        // Tag search: trimmed text without a trailing comma
                        var searchText = presenter?.autoCompleteTextview?.text?.toString()?.trim()
                        if (searchText != null && searchText.endsWith(",", true)) {
                            // The comma tokenizer leaves a trailing comma after each picked tag,
                            // e.g. "chest, legs," becomes "chest, legs".
                            searchText = searchText.dropLast(1)
                        }
                        search(searchText ?: "")

                    }
                }

                true
            } else {
                false
            }
        }



        // Clears both cursors and both fields, then loads with null text. loadData then picks the
        // request by the same rules as any other load.
        presenter?.clearButton?.setOnClickListener {

            viewModel?.setPagination(null)
            viewModel?.setSearchPagination(null)

            presenter?.searchTextField?.setText("")
            presenter?.autoCompleteTextview?.setText("")

            loadData(null)
        }

        presenter?.searchTextField?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

                // Both text watchers share showClearButton, so the button reflects whichever field
                // changed last.
                showClearButton(editable.toString())


            }

        })


        presenter?.autoCompleteTextview?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

                showClearButton(editable.toString())


            }

        })

        presenter?.createNewExercise?.setOnClickListener {

            controller.context?.let {
                it.getActivity()?.let {
                    it.topNavController()?.let {
                        it.navigateTo(R.id.createNewExerciseFragment, null, true)
                    }
                }
            }


        }

        setupRecycler()



    }

    private fun resetPages() {
        viewModel?.setSearchPagination(null)
    }


    fun setupRecycler(){

        (presenter?.itemsRecycler?.adapter as ExerciseAdapterNew).onItemAddToList = { kioExercise, pos ->
            multiSelectList.add(kioExercise)

            (presenter?.itemsRecycler?.adapter as ExerciseAdapterNew).notifyItemChanged(pos)

            if (multiSelectList.size > 0){
                presenter?.addExercisesButton?.visibility = View.VISIBLE
            }

            navigateToEditExericseInstructions(false, kioExercise)

        }

        (presenter?.itemsRecycler?.adapter as ExerciseAdapterNew).onItemRemoveList = { kioExercise, pos ->
            multiSelectList.remove(kioExercise)

            (presenter?.itemsRecycler?.adapter as ExerciseAdapterNew).notifyItemChanged(pos)

            if (multiSelectList.size <= 0){
                // The add button hides only once the selection is empty. The removed exercise is
                // then passed to the controller's addMultipleExercises callback.
                presenter?.addExercisesButton?.visibility = View.GONE
            }
            controller.addExerciseCallback?.addMultipleExercises(kioExercise)


        }

        (presenter?.itemsRecycler?.adapter as ExerciseAdapterNew).onItemClick = { exercise, position ->
            if (viewModel?.disbaleItemClick == false){
                // A plain row click opens the instructions screen only when disbaleItemClick is
                // false (null blocks it) and addExerciseToList is true.
                if (viewModel?.addExerciseToList == true){

                    navigateToEditExericseInstructions(true, exercise)
                }

            }


        }

        // Pull-to-refresh turns load-more back on and nulls both cursors, so the next request asks
        // for page 1 and its result replaces the list rather than being appended.
        presenter?.swipeRefreshLayout?.setOnRefreshListener {

            viewModel?.setLoadMoreEnabled(true)
            viewModel?.setPagination(null)
            viewModel?.setSearchPagination(null)



            if (viewModel?.requestFromAddExercise == true){

                when (viewModel?.getCoachPreferredSearchType()){
                    0 -> {
                        search(presenter?.searchTextField?.text.toString())


                    }
                    1 -> {
                        search(presenter?.autoCompleteTextview?.text.toString())


                    }
                }

            }else{
                search(presenter?.searchTextField?.text.toString())


            }
        }


        // With content 2400 px tall in a 1600 px viewport, this fires only when scrollY is exactly
        // 800. The cursors are not reset, so the request asks for the stored next_page.
        presenter?.scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            // Load the next page once the bottom of the list is reached
            if (scrollY == (v.getChildAt(0).measuredHeight - v.measuredHeight)) {

                viewModel?.let {
                    // loadMoreEnabled goes false once a response has no next_page, which stops
                    // further page requests until a refresh or refreshData turns it back on.
                    if (it.loadMoreEnabled){
                        presenter?.swipeRefreshLayout?.isRefreshing = true


                        if (it.requestFromAddExercise == true){
                            val type = viewModel?.getCoachPreferredSearchType()
                            if (type == 1){
                                search(presenter?.autoCompleteTextview?.text.toString())


                            }else if (type == 0){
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
     * Exercises ticked through the adapter's add callback. ArrayList accepts duplicates, and
     * remove drops only the first equal entry. Only its size is read here.
     */
    private val multiSelectList = ArrayList<KIOExercise>()





    /**
     * The exercise travels as a Gson JSON string under "selectedExercise". The flags come from the
     * view model, and a null requestFromTemplate is sent as false.
     */
    private fun navigateToEditExericseInstructions(singleExercise: Boolean, exercise: KIOExercise) {

        val bundle = Bundle()
        bundle.putBoolean("sigleExercise", singleExercise )
        bundle.putBoolean("createTemplate",viewModel?.requestFromTemplate ?: false)
        bundle.putString("exerciseSection",viewModel?.addExerciseSection)
        bundle.putString("selectedExercise", Gson().toJson(exercise))


        controller.context?.let {
            it.getActivity()?.let {
                it.topNavController()?.let {
                    it.navigateTo(R.id.editExerciseInstructionsFragment, bundle, true)
                }
            }

        }

    }

    /**
     * Turns the refresh indicator on, then chooses endpoint type and cursor. Example with both
     * requestFromAddExercise and searchByTags false: "chest,back" is sent as a tag search, "bench"
     * as a name search, and null or "" fetches the unfiltered list.
     */
    fun loadData(search : String? = null){
        println("START_SERCH")

        presenter?.swipeRefreshLayout?.isRefreshing = true

        if (viewModel?.requestFromAddExercise == true){
            when (viewModel?.getCoachPreferredSearchType()){
                0 -> {
                    if (search.isNullOrEmpty()){
                        viewModel?.setSearchPagination(null)
                        // An empty name search nulls the search cursor and pages the unfiltered
                        // list with its own cursor.
                        sendApiRequest("", null, viewModel?.pagination)
                    }else{
                        sendApiRequest("name", search, viewModel?.searchPagination)
                    }
                }
                1 -> {
                    // Tag mode sends a tag request even when the text is null or empty.
                    sendApiRequest("tag", search, viewModel?.searchPagination)

                }
            }
        }else{

            if (viewModel?.searchByTags == true){


                val tags = StringBuilder()
                // A single tag is appended without a comma. Two or more tags each get a trailing
                // comma.
                if (viewModel?.tagsList?.size == 1){
                        tags.append(viewModel?.tagsList?.get(0))

                }else if ((viewModel?.tagsList?.size ?: 0) > 1){
                    for (item in viewModel?.tagsList.orEmpty()){
                        tags.append(item).append(",")
                    }
                }


                // Non-null search text replaces the joined tags, e.g. ["a","b"] joined as "a,b,".
                // No request is sent when both are empty, and the refresh indicator stops.
                if (search != null){
                    tags.clear()
                    tags.append(search)
                }

                if (tags.isNotEmpty()){
                    sendApiRequest("tag", tags.toString(), viewModel?.searchPagination)
                }else{
                    presenter?.swipeRefreshLayout?.isRefreshing = false
                }




            }else{
                if (search.isNullOrEmpty()){
                    viewModel?.setSearchPagination(null)
                    sendApiRequest("", null, viewModel?.pagination)
                }else{

                    if (search.orEmpty().contains(",")){
                        sendApiRequest("tag", search, viewModel?.searchPagination)
                    }else{
                        sendApiRequest("name", search, viewModel?.searchPagination)
                    }
                }
            }
        }


    }

    /**
     * The callback object captures search and pagination, so the response handling below knows
     * which search this request came from and which cursor it used.
     */
    private fun sendApiRequest(type : String?, search : String?, pagination: KIOPaginationNew?) {



        val apiRequestCallback = object : ApiHelper.ApiRequestCallback {



            override fun onResponse(response: ApiResponse?) {


                println("EXERCISE_LISR $response")

                var exercisesResponse : KIOExercisesNew? = null
                // A parse failure is only logged. A null exercisesResponse then clears the pagination
                // and disables load-more.
                try {
                    // Gson reads response?.data straight into KIOExercisesNew.
                    exercisesResponse = Gson().fromJson(response?.data,KIOExercisesNew::class.java)

                }catch (e: Exception){
                    println("FORMAT_CAPUT $e")
                }



                val exerciseList = arrayListOf<Any>()


                // Empty search text stores the returned pagination in the unfiltered cursor, and
                // any other text stores it in the search cursor.
                if (search.isNullOrEmpty()){
                    viewModel?.setPagination(exercisesResponse?.pagination)
                    // A current_page above 1 means an appended page, so the existing list is kept.
                    // For example, page 3 gives the previous 24 items plus the new ones. Page 1 or
                    // no pagination starts a fresh list.
                    if ((viewModel?.pagination?.current_page ?: 1) > 1){
                        exerciseList.addAll(viewModel?.array?.value.orEmpty())
                    }
                }else{
                    viewModel?.setSearchPagination(exercisesResponse?.pagination)
                    if ((viewModel?.searchPagination?.current_page ?: 1) > 1){
                        exerciseList.addAll(viewModel?.array?.value.orEmpty())
                    }
                }






                // A missing next_page, which includes a null or unparsed response, ends load-more.
                if (exercisesResponse?.pagination?.next_page == null){
                    viewModel?.setLoadMoreEnabled(false)
                }







                presenter?.swipeRefreshLayout?.isRefreshing = false





                // The list is replaced only when exercises is non-null. Otherwise viewModel.array
                // keeps its previous value.
                exercisesResponse?.exercises?.let {
                    exerciseList.addAll(it)
                    viewModel?.array?.value = exerciseList
                    println("FORMATER_ARRAY_OF_EXERCISES ${viewModel?.array?.value }")

                }


            }

            override fun onFailure(errorCode: Int?, errorMessage: String?, errorResponse: ApiResponse?) {

                presenter?.swipeRefreshLayout?.isRefreshing = false

                // In tag-driven mode every failure shows the same fixed message, whatever the
                // server returned.
                if (viewModel?.searchByTags == true){
                    controller.activity?.let { Extensions.showFailureMessage(it,"Nothing found") }

                }else{

                    // An error whose message contains "found" is treated as the end of the
                    // results, so no message is shown. The list is emptied only when the cursor
                    // this request used is on page 1 or unset.
                    if ((errorMessage.orEmpty()).contains("found", true)) {
                        viewModel?.setLoadMoreEnabled(false)
                        if ((pagination?.current_page ?: 1) <= 1) viewModel?.array?.value = ArrayList()
                    } else {
                        controller.activity?.let { Extensions.showFailureMessage(it, errorMessage) }
                    }
                }
            }
        }


        // Both endpoints take the same page, type and text. Only requestFromCreateCircuit chooses
        // between them.
        if (viewModel?.requestFromCreateCircuit == true){
            ApiClient.searchExerciseCirucit(pagination?.next_page ?: 1, type , search ,apiRequestCallback)

        }else{
            ApiClient.searchExercise(pagination?.next_page ?: 1, type , search ,apiRequestCallback)

        }

    }


    /**
     * All UI triggers call this. It passes the text straight to loadData, so an empty string
     * follows the same path as null there.
     */
    fun search(text : String) {

        loadData(text)

    }


    /**
     * Writes loadMoreEnabled directly instead of calling setLoadMoreEnabled. It always searches
     * with the plain field's text, whatever search type is selected.
     */
    fun refreshData() {
        viewModel?.loadMoreEnabled = true
        viewModel?.setPagination(null)
        viewModel?.setSearchPagination(null)
        search(presenter?.searchTextField?.text.toString())



    }

    /**
     * The position picked in this spinner, 0 for "Name" and 1 for "Tags", is stored as the
     * preferred search type. It is the 0 or 1 that every other handler compares against.
     */
    private fun initExerciseSearchSpinner() {
        val searchList = java.util.ArrayList<String>()


        searchList.add("Name")
        searchList.add("Tags")



        val adapter = ArrayAdapter(
            controller.requireContext(),
            R.layout.item_spinner_exercise_coach,
            searchList
        )


        //Set Drop Down ViewResource
        adapter.setDropDownViewResource(R.layout.item_spinner_exercise_coach)

        presenter?.exerciseSearchSpinner?.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {

                viewModel?.setCoachPreferredSearchType(p2)

                // Only one search field is visible at a time. Which one depends on the stored type
                // read back here, not on p2.
                when (viewModel?.getCoachPreferredSearchType()){
                    1 -> {
                        presenter?.autoCompleteTextview?.visibility = View.VISIBLE
                        presenter?.searchTextField?.visibility = View.GONE
                    }
                    0 -> {
                        presenter?.autoCompleteTextview?.visibility = View.GONE
                        presenter?.searchTextField?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        //Set Adapter
        presenter?.exerciseSearchSpinner?.adapter = adapter

        presenter?.showSpinner()


    }




    /**
     * Requests the tag list with the page and per_page of the tag pagination already held,
     * defaulting to 1 and 12. The callback gets null on success or the error message on failure.
     */
    fun getTags(search : String? = null, callback : (String?) -> Unit) {


        val apiRequestCallback = object : ApiHelper.ApiRequestCallback {

            override fun onResponse(response: ApiResponse?) {
                println("TAGS ${response?.data}")

                // A body whose text is exactly "[]" stores an empty TagsCouch instead of being
                // parsed.
                if (response?.data?.toString() != "[]"){
                    viewModel?.tagsCouch?.value = Gson().fromJson(response?.data,TagsCouch::class.java)

                }else{
                    viewModel?.tagsCouch?.value = TagsCouch()

                }


                callback(null)

            }

            override fun onFailure(errorCode: Int?, errorMessage: String?, errorResponse: ApiResponse?) {

                callback(errorMessage)


            }
        }




        ApiClient.getTags(viewModel?.tagsCouch?.value?.pagination?.current_page ?: 1,viewModel?.tagsCouch?.value?.pagination?.per_page ?: 12, search, apiRequestCallback)


    }


    /**
     * The observer is registered before getTags runs, so the fetched tags reach setUpTags. The
     * empty lambda discards the result, including any error.
     */
    private fun initTags() {


        viewModel?.tagsCouch?.observe(controller.viewLifecycleOwner,{ tags ->
            tags?.tags?.let {
                setUpTags(it)
            }
        })


        getTags { }


    }


    /**
     * The comma tokenizer lets several tags be picked into one field. This is why a trailing comma
     * is trimmed and why a comma in the text leads to a tag search.
     */
    private fun setUpTags(tags: List<String>?) {
        val adapter = tags?.let {
            ArrayAdapter(
                controller.requireContext(),
                R.layout.item_spinner_exercise_coach,
                it
            )
        }


        //Set Drop Down ViewResource
        adapter?.setDropDownViewResource(R.layout.item_spinner_exercise_coach)

        //Set Adapter
        presenter?.autoCompleteTextview?.setAdapter(adapter)
        presenter?.autoCompleteTextview?.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())




    }


    /**
     * Shown for any non-empty text, hidden for empty or null.
     */
    private fun showClearButton(currentText : String?) {

        if (!currentText.isNullOrEmpty()){
            presenter?.clearButton?.visibility = View.VISIBLE
        }else{
            presenter?.clearButton?.visibility = View.GONE

        }

    }

}
