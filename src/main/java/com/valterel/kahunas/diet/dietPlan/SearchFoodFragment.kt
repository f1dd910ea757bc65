/*
 * Lets the user find foods under three tabs (All, Recent, My Food), shows them through a
 * DietMacrosAdapter, and either adds them to a meal of the current log day or opens the add, edit,
 * create or scanner screens. Typing in the search box schedules reloadData after a 500 ms pause.
 * reloadData picks a loader for the selected tab: a remote search for All, a filter over the
 * cached recent list for Recent, and cached then remote results for My Food. Every loader ends in
 * updateItems, which reads getItems for the selected tab and pushes that list into the adapter.
 * The three food arrays, the selected tab index and the search text are the shared state.
 * Navigation depends on DataManager.getUseOldAPINutrition and isEditRequest.
 */
package com.valterel.kahunas.diet.dietPlan

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.valterel.kahunas.R
import com.valterel.kahunas.diet.DietMacrosAdapter
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.setCursorColor
import com.valterel.kahunas.supportingFiles.model.KIODietFood
import com.valterel.kahunas.supportingFiles.model.KIODietMacrosItem
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.uiUtils.SwipeHelper
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

/**
 * Listens both to tab changes and to the adapter's selection mode. It is registered as the
 * adapter's listener in onViewCreated and as the tab listener in initTargets.
 */
class SearchFoodFragment : Fragment(), TabLayout.OnTabSelectedListener,
    DietMacrosAdapter.AdapterSelectionModeListener {

    /**
     * Created in onViewCreated. It is null before that, so every use goes through ?. calls.
     */
    var adapter: DietMacrosAdapter? = null
    var tabLayout: TabLayout? = null
    /**
     * Results of the remote All search. Null means no search has been run yet or the search box
     * was cleared, and updateItems then shows the start view.
     */
    var foodsArray: ArrayList<KIODietFood>? = null
    /**
     * Set from the "foodsMyArray" cache or from a My Food response. It stays null if neither has
     * happened.
     */
    var foodsMyArray: ArrayList<KIODietFood>? = null
    /**
     * Never null after loadCachedRecent has run. It holds either the whole cached list or, when
     * there is a query, only the cached foods whose names match.
     */
    var foodsRecentArray: ArrayList<KIODietFood>? = null

    /**
     * Filled by onRequestSelectionDone. The add button casts it to ArrayList<KIODietFood>.
     */
    var selectFoodItemsList: List<KIODietMacrosItem>? = null
    /**
     * Null only when the fragment has no arguments. When arguments exist but lack the key, getInt
     * gives 0. Users of this value fall back to 0 with ?: 0, apart from the add button, which
     * skips adding when it is null.
     */
    var selectedMealPosition: Int? = null
    /**
     * Stays false unless the arguments explicitly contain "isEditRequest".
     */
    var isEditRequest: Boolean? = false

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed. The Activity Result API requires this to happen before the fragment reaches
     * STARTED.
     */
    private val permissionsResultCallback: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission())
        { isGranted ->
            if (isGranted) {
                // A granted request goes down the same path as an already granted permission in
                // checkCamera.
                openScanner()
            } else if (!isGranted) {
                // Permission was denied or request was cancelled
                Toast.makeText(
                    this.context,
                    "Please grant camera permission to use the Scanner",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_food, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getInt returns 0 for a missing key, so a bundle without this key still selects
        // meal 0.
        selectedMealPosition = arguments?.getInt("selectedMealPosition")
        // The containsKey check keeps the default of false when the caller did not pass the flag.
        if(this.arguments != null && (this.arguments as Bundle).containsKey("isEditRequest")) {
            isEditRequest = this.arguments?.getBoolean("isEditRequest")
        }

        // The tab order here fixes the indexes 0 = All, 1 = Recent and 2 = My Food, which getItems
        // and reloadData switch on. The listener is only added later, in initTargets, so the
        // automatic selection of the first tab does not call onTabSelected.
        tabLayout = requireView().findViewById(R.id.tablayoutfood)
        tabLayout?.addTab(tabLayout!!.newTab().setText("All"))
        tabLayout?.addTab(tabLayout!!.newTab().setText("Recent"))
        tabLayout?.addTab(tabLayout!!.newTab().setText("My Food"))

        // The click callback receives a row index into the selected tab's list. With the old API,
        // and on the new API without an edit request, it opens the add screen. On the new API with
        // an edit request, it opens the edit screen for that food.
        adapter = DietMacrosAdapter(
            KIONutritionLogManager.getShared().getCurrentDietPlan()?.getSettings(),
            {
                // Handle Old API's navigation
                if(DataManager.getUseOldAPINutrition()) {
                    navigateToClientOpenFood(it)
                } else {
                    if(isEditRequest == true) {
                        openFoodEdit(getItems()?.get(it))
                    } else {
                        navigateToClientOpenFood(it)
                    }
                }
            })

        // This runs while tab 0 is selected and foodsArray is still null. The adapter is emptied
        // and the start view is shown.
        updateItems()

        // Set the list to the adapter: adapter is going to take over control of an item and how it will be represented in the UI
        requireView().findViewById<RecyclerView>(R.id.foods_recycler_view)?.adapter = adapter

        // Initialize the SwipeHelper: responsible for all the work when the user will start to swipe
        try {
            // A failure while attaching swipe support is only printed, so the list still works
            // without the Quick Add swipe.
            setupSwipeHelper(requireView().findViewById(R.id.foods_recycler_view))
        }catch (e: Exception) {
            e.printStackTrace()
        }

        adapter?.setSelectionModeListener(this)

        requireView().findViewById<RecyclerView>(R.id.foods_recycler_view).adapter = adapter

        setTheme()
        setupSearch()

        initTargets()
        initHandlers()

        // The caches are read after the first updateItems. This way the Recent and My Food lists
        // are ready when their tabs are picked, and loadRecentFoods ends with a second
        // updateItems.
        loadCachedRecent()
        loadCachedMyFoods()
        loadRecentFoods()
        updateMacroVisibility()
    }

    /**
     * Serializes the food (if any) as JSON and passes position -1 together with the caller's
     * "destination" argument (or -1). It first navigates up the top nav controller and then opens
     * the edit screen, so the edit screen takes this screen's place in the back stack.
     */
    private fun openFoodEdit(food: KIODietFood?) {
        val bundle = Bundle()
        food?.let {
            bundle.putString("food", Gson().toJson(food))
        }
        bundle.putInt("position", -1)
        bundle.putInt("destination", this.arguments?.getInt("destination") ?: -1)

        // Marked as the user's own food only when is_own_food equals 1. A null value counts as
        // false.
        val isOwnFood = food?.is_own_food?.let { (it == 1) } ?: false
        if (isOwnFood) {
            bundle.putBoolean("editOwnFood", true)
        }
        this.context?.let { ctx ->
            Extensions.getActivity(ctx)?.let { activity ->
                Extensions.topNavController(activity)?.navigateUp()
            }
        }
        this.context?.let { ctx ->
            Extensions.getActivity(ctx)?.let { activity ->
                Extensions.topNavController(activity)?.let { navController ->
                    with(Extensions) { navController.navigateTo(R.id.editFoodFragment, bundle) }
                }
            }
        }
    }

    /**
     * Passes the four column header text views to the current diet plan. Nothing happens when
     * there is no current plan.
     */
    private fun updateMacroVisibility() {
        KIONutritionLogManager.getShared().getCurrentDietPlan()
            ?.updateMacrosVisibility(null,
                requireView().findViewById(R.id.calories_text_view),
                requireView().findViewById(R.id.protein_text_view),
                requireView().findViewById(R.id.fat_text_view),
                requireView().findViewById(R.id.carbs_text_view))
    }

    /**
     * Each swiped row gets exactly one underlay button, the one built by copyButton for that row's
     * position.
     */
    private fun setupSwipeHelper(rv: RecyclerView) {
        ItemTouchHelper(object : SwipeHelper(rv) {
            override fun instantiateUnderlayButton(position: Int): List<SwipeHelper.UnderlayButton> {
                return listOf(copyButton(position))
            }
        }).attachToRecyclerView(rv)
    }

    /**
     * foodPosition is captured when the row is swiped and is looked up in the selected tab's list
     * only when the button is pressed. The food goes into meal selectedMealPosition, or 0, of the
     * current log day, and the screen then goes back.
     */
    internal fun copyButton(foodPosition: Int) : SwipeHelper.UnderlayButton {
        return SwipeHelper.UnderlayButton(requireContext(),
            "Quick Add",
            14.0f,
            R.color.colorYesHabit,
            object : SwipeHelper.UnderlayButtonClickListener {
                override fun onClick() {
                    getItems()?.get(foodPosition)?.let { item ->
                        KIONutritionLogManager.getShared().getCurrentLogDay()
                            ?.getMeals()?.get(selectedMealPosition ?: 0)
                            ?.addFood(item)
                        // Goes back only if an item was found at that position, whether or not a
                        // log day or meal existed to receive it.
                        activity?.onBackPressed()
                    }
                }
            })
    }

    // Reads the food list cached under the given key
    private fun loadCache(cacheKey: String): ArrayList<KIODietFood>? {
        // Returns null both when nothing is saved and when the JSON fails to parse.
        val retJson = DataManager.getShared().getSavedString(cacheKey)
        if(retJson != null){
            try {
                // Gson produces an array, which is wrapped in an ArrayList so the callers get a
                // list they can change.
                return ArrayList(Gson().fromJson(retJson, Array<KIODietFood>::class.java).asList())
            }catch (e: Exception){e.printStackTrace()}
        }
        return null
    }

    private fun loadCachedRecent() {
        // Starts from an empty list, so Recent is never null even without a cache.
        foodsRecentArray = ArrayList()
        val cache = loadCache("foodsRecentArray")
        if(cache != null) foodsRecentArray = cache
    }

    // If nothing is cached then return an empty list
    private fun searchRecent(searchQuery: String) : ArrayList<KIODietFood> {
        val cache = loadCache("foodsRecentArray") ?: return ArrayList()
        val searched = ArrayList<KIODietFood>()

        for (food in cache) {
            val thisFoodName = (food.name ?: "").lowercase()

            if (thisFoodName.contains(searchQuery.lowercase().trim())) {
                searched.add(food)
            }
        }

        // A fresh copy is returned, so the caller never shares the filtered list.
        return ArrayList(searched)
    }

    private fun loadCachedMyFoods() {
        // Without a cache, any previous value of foodsMyArray is kept.
        val cache = loadCache("foodsMyArray")
        if(cache != null) foodsMyArray = cache
    }

    // Returns the list belonging to the selected tab
    fun getItems() : ArrayList<KIODietFood>? {
        // Index 0, or no tab layout at all, selects foodsArray. Index 1 selects Recent and 2
        // selects My Food. For example, with tab 2 selected and foodsMyArray null, the result is
        // null.
        var list = foodsArray
        val tabIndex = tabLayout?.selectedTabPosition ?: 0

        when(tabIndex){
            1 -> list = foodsRecentArray
            2 -> list = foodsMyArray
        }

        requireView().findViewById<EditText>(R.id.search_input_text)?.text.toString().removeSuffix(" ")
        return list
    }

    fun updateItems() {
        // Hides the spinner before deciding which placeholder to show.
        showLoading(false)

        // No items found should be hidden by default and displayed only if needed
        requireView().findViewById<TextView>(R.id.start_search_view)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.nothing_found_view)?.visibility = View.GONE

        // list is the selected tab's list. A null list and an empty list lead to different
        // placeholders below.
        val list = getItems()
        val searchText = requireView().findViewById<EditText>(R.id.search_input_text).text.toString()
        // A null list empties the adapter, so no rows of an earlier list stay on screen.
        if (list == null) adapter?.updateItems(ArrayList())

        // Without search text and without any items there is nothing to display yet
        if(searchText.isEmpty() && list.isNullOrEmpty() && (adapter?.itemCount ?: 0) == 0) {
            requireView().findViewById<TextView>(R.id.start_search_view)?.visibility = View.VISIBLE
        } else if (list != null && list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.nothing_found_view)?.visibility = View.VISIBLE
        }

        // The column titles are shown only when there is at least one food to list.
        requireView().findViewById<LinearLayout>(R.id.titles_view)?.visibility =
            if(list.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Macros are normalized on every food before the adapter renders them.
        list?.forEach { it.fixMacros() }

        // A null list emptied the adapter above.
        list?.let { adapter?.updateItems(it) }
    }

    /**
     * Watches the "SCAN_RESULT" key in this screen's saved state. The key is removed as soon as a
     * value arrives, so each scan result is shown only once.
     */
    private fun initHandlers(){
        findNavController().currentBackStackEntry?.savedStateHandle?.let {
            it.getLiveData<String>("SCAN_RESULT")?.observe(findNavController().currentBackStackEntry!!, { data ->
                it.remove<String>("SCAN_RESULT")
                if(data != null) {
                    Toast.makeText(this.context?.let { it1 -> Extensions.getActivity(it1) },
                        "Contents = "+data + " ", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    // To organize the init of all initial targets
    fun initTargets(){
        requireView().findViewById<ImageView>(R.id.imgbarcodescanner)?.setOnClickListener {
            checkCamera()
        }
        requireView().findViewById<ImageButton>(R.id.back_button)?.setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.create_food_button)?.setOnClickListener {
            // Handle Old API's navigation
            if(DataManager.getUseOldAPINutrition()) {
                navigateToClientCreateFood()
            } else {
                if(isEditRequest == true) {
                    openFoodEdit(null)
                } else {
                    navigateToClientCreateFood()
                }
            }
        }
        // Does nothing without a non-empty selection. With a selection, it adds all selected foods
        // to the chosen meal when the log day and meal exist, and then pops the top back stack.
        requireView().findViewById<Button>(R.id.add_selected_items_btn).setOnClickListener {
            if(selectFoodItemsList != null && selectFoodItemsList!!.isNotEmpty()) {
                selectedMealPosition?.let { position ->
                    KIONutritionLogManager.getShared().getCurrentLogDay()?.let {log ->
                        log.getMeals()?.get(position)
                            ?.addFoods(selectFoodItemsList as ArrayList<KIODietFood>)
                    }
                }

                this.context?.let { ctx ->
                    Extensions.getActivity(ctx)?.let { activity ->
                        Extensions.topNavController(activity)?.popBackStack()
                    }
                }
            }
        }

        // Registered after the tabs exist, so only tab changes made by the user reach
        // onTabSelected.
        tabLayout?.addOnTabSelectedListener(this)
    }


    /**
     * Asks for camera permission only when it is not already granted. The launcher's callback then
     * opens the scanner.
     */
    private fun checkCamera() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // request permission
            permissionsResultCallback.launch(
                Manifest.permission.CAMERA
            )
        } else {
            openScanner()
        }
    }


    /**
     * With the old API, or on the new API without an edit request, it opens the scanner for the
     * meal. With an edit request, it navigates up and then opens the scanner with position -1 and
     * the caller's destination, so the scanner replaces this screen.
     */
    private fun openScanner(){
        // Handle Old API's navigation
        if(DataManager.getUseOldAPINutrition()) {
            navigateToClientScannerFragment()
        } else {
            if(isEditRequest == true) {
                val bundle = Bundle()
                bundle.putInt("position", -1)
                bundle.putInt("destination", this.arguments?.getInt("destination") ?: -1)

                this.context?.let { ctx ->
                    Extensions.getActivity(ctx)?.let { activity ->
                        Extensions.topNavController(activity)?.navigateUp()
                    }
                }
                this.context?.let { ctx ->
                    Extensions.getActivity(ctx)?.let { activity ->
                        Extensions.topNavController(activity)?.let { navController ->
                            with(Extensions) { navController.navigateTo(R.id.scannerFragment, bundle) }
                        }
                    }
                }
            } else {
                navigateToClientScannerFragment()
            }
        }
    }


    /**
     * Unlike openFoodEdit, this leaves this screen in the back stack and passes the meal index, or
     * 0.
     */
    private fun openFoodAdd(food: KIODietFood?) {
        val bundle = Bundle()
        food?.let {
            bundle.putString("food", Gson().toJson(food))
        }
        bundle.putInt("selectedMealPosition", selectedMealPosition ?: 0)

        this.context?.let { ctx ->
            Extensions.getActivity(ctx)?.let { activity ->
                Extensions.topNavController(activity)?.let { navController ->
                    with(Extensions) { navController.navigateTo(R.id.addFoodFragment, bundle) }
                }
            }
        }
    }

    fun setTheme(){
        // When there is no accent color, nothing is restyled.
        KIOThemeManager.getShared().accentColor()?.let {
            requireView().findViewById<ImageButton>(R.id.back_button)?.imageTintList = ColorStateList.valueOf(it)
            requireView().findViewById<ImageView>(R.id.imgbarcodescanner)?.imageTintList = ColorStateList.valueOf(it)
            requireView().findViewById<TextView>(R.id.create_food_button)?.setTextColor(it)
            requireView().findViewById<EditText>(R.id.search_input_text)?.let { searchInput ->
                setCursorColor(searchInput, requireContext(), it)
            }
            requireView().findViewById<Button>(R.id.add_selected_items_btn)?.setBackgroundColor(it)
            tabLayout?.setTabTextColors(R.color.SecondaryTextColor, it)
            // Resolves SecondaryTextColor with the current theme for the unselected tab text. This
            // call replaces the text colors set on the line above.
            this.context?.resources?.let { res ->
                tabLayout?.setTabTextColors(res.getColor(R.color.SecondaryTextColor,
                    this.context?.theme), it)
            }
            tabLayout?.setSelectedTabIndicatorColor(it)
        }
    }

    fun setupSearch() {
        val searchInput = requireView().findViewById<EditText>(R.id.search_input_text)
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change cancels the pending reload and schedules a new one. Typing "egg"
                // quickly therefore triggers a single reloadData, 500 ms after the last key.
                textSearchHandler.removeCallbacksAndMessages(null)
                textSearchHandler.postDelayed({ reloadData() }, 500)
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear button is visible only while there is text.
                requireView().findViewById<ImageButton>(R.id.clear_search_button)?.visibility =
                    if(s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })

        searchInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard search action reloads at once instead of waiting for the delay.
                reloadData()

                activity?.let {
                    Extensions.closeSoftKeyboard(it,
                        requireView().findViewById<EditText>(R.id.search_input_text))
                }
            }
            // Returning false lets the default editor action handling run as well.
            return@setOnEditorActionListener false
        }

        requireView().findViewById<ImageButton>(R.id.clear_search_button)?.setOnClickListener {
            // Clearing the text also fires onTextChanged, which schedules a delayed reload.
            requireView().findViewById<EditText>(R.id.search_input_text)?.setText("")
            activity?.let {
                Extensions.closeSoftKeyboard(it,
                    requireView().findViewById<EditText>(R.id.search_input_text))
            }
            reloadData()
        }
    }

    /**
     * Handler() attaches to the Looper of the thread that constructs the fragment, and all delayed
     * reloads run on that thread.
     */
    var textSearchHandler: Handler = Handler()

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending reloadData, which would otherwise call requireView after the view is
        // gone and throw.
        textSearchHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Removes only one trailing space. "ab " becomes "ab", length 2, so no search is made. An
     * empty query clears the All list back to the start view. Queries of 1 or 2 characters keep
     * the current list unchanged.
     */
    fun loadData() {
        val searchQuery = requireView().findViewById<EditText>(R.id.search_input_text).text.toString()
        val searchQueryTrimed = searchQuery.removeSuffix(" ")

        if(searchQueryTrimed.isEmpty()) {
            foodsArray = null
            updateItems()
            return
        } else if(searchQueryTrimed.length < 3) {
            return
        }

        // The spinner is requested only while All is still the selected tab.
        if (tabLayout?.selectedTabPosition == 0) {
            showLoading(true)
        }
        ApiClient.foodSearch(searchQueryTrimed, object : ApiHelper.ApiRequestCallback {
            override fun onResponse(resp: ApiResponse?) {
                // An answer that arrives after the screen's view is gone is dropped.
                if (view == null) return
                try {
                    // If parsing fails, foodsArray keeps its previous value.
                    foodsArray = ArrayList(Gson().fromJson(resp?.data?.asJsonArray, Array<KIODietFood>::class.java).asList())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs even when parsing fails, so the spinner is hidden.
                updateItems()
            }

            override fun onFailure(errorCode: Int?, message: String?, response: ApiResponse?) {
                if (view == null) return
                showLoading(false)
                // A failure message containing "found", in any letter case, counts as an empty
                // result and shows the nothing-found view. Any other failure shows the message and
                // keeps the old list.
                if ((message ?: "").contains("found", true)) {
                    foodsArray = ArrayList()
                    updateItems()
                } else {
                    activity?.let { Extensions.showFailureMessage(it, message) }
                }
            }

        })
    }

    /**
     * updateItems shows the tab's current list at once, and reloadData then refreshes it for the
     * current query.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        updateItems()
        reloadData()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * Multi-selection is allowed on Recent and My Food, but not on All.
     */
    fun reloadData() {
        when(tabLayout?.selectedTabPosition)
        {
            0 -> {
                adapter?.setCanUseSelectionMode(false)
                loadData()
            }
            1 -> {
                adapter?.setCanUseSelectionMode(true)
                loadRecentFoods()
            }
            2 -> {
                adapter?.setCanUseSelectionMode(true)
                loadMyFoods()
            }
        }
    }

    /**
     * With an empty query, the cached list is shown first and the remote request is still sent.
     */
    private fun loadMyFoods() {
        val searchQuery = requireView().findViewById<EditText>(R.id.search_input_text).text.toString()
        val searchQueryTrimed = searchQuery.removeSuffix(" ")

        if(searchQueryTrimed.isEmpty()) {
            loadCachedMyFoods()
            updateItems()
        }

        if (tabLayout?.selectedTabPosition == 2) {
            showLoading(true)
        }
        ApiClient.foodSearch(true, searchQueryTrimed, object : ApiHelper.ApiRequestCallback {
            override fun onResponse(resp: ApiResponse?) {
                // An answer that arrives after the screen's view is gone is dropped.
                if (view == null) return
                try {
                    // Macros are fixed here before the list is cached, and updateItems fixes them
                    // once more.
                    foodsMyArray = ArrayList(Gson().fromJson(resp?.data?.asJsonArray, Array<KIODietFood>::class.java).asList())
                    foodsMyArray?.forEach { it.fixMacros() }

                    // Cache the data only when nothing is in the EditText
                    if(searchQueryTrimed.isEmpty()) {
                        DataManager.getShared().saveString(Gson().toJson(foodsMyArray), "foodsMyArray")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                updateItems()
            }

            override fun onFailure(errorCode: Int?, message: String?, response: ApiResponse?) {
                if (view == null) return
                showLoading(false)
                // Like loadData, a message containing "found" turns into an empty My Food list.
                if ((message ?: "").contains("found", true)) {
                    foodsMyArray = ArrayList()
                    updateItems()
                } else {
                    activity?.let { Extensions.showFailureMessage(it, message) }
                }
            }

        })
    }

    /**
     * Works only on the local cache. The query is matched by searchRecent without any network
     * call.
     */
    private fun loadRecentFoods() {
        val searchQuery = requireView().findViewById<EditText>(R.id.search_input_text).text.toString()
        val searchQueryTrimed = searchQuery.removeSuffix(" ")

        if(searchQueryTrimed.isEmpty()) {
            loadCachedRecent()
        } else {
            foodsRecentArray = searchRecent(searchQueryTrimed)
        }
        updateItems()
    }


    /**
     * The spinner appears only when the current list exists and is empty. A null list, as before
     * the first All search, shows no spinner.
     */
    fun showLoading(loading: Boolean = true) {
        if(loading)
        {
            // Show the progress bar only if nothing is displayed yet
            if(getItems()?.isEmpty() == true) {
                requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.nothing_found_view)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.start_search_view)?.visibility = View.GONE
        }
        else
        {
            requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
        }
    }


    /**
     * DietMacrosAdapter - Listeners
     */
    override fun onRequestEnableSelectionMode() {
        // Rebinds every row so all of them redraw in selection mode, then shows the add button.
        adapter?.setSelectionMode(true)
        adapter?.notifyDataSetChanged()

        requireView().findViewById<Button>(R.id.add_selected_items_btn).visibility = View.VISIBLE
    }

    override fun onRequestChangeSelection(position: Int, selectedItems: Int) {
        // RecyclerView throws if it is notified while computing a layout, so the row update is
        // skipped during a layout pass.
        if(requireView().findViewById<RecyclerView>(R.id.foods_recycler_view)?.isComputingLayout == false){
            adapter?.notifyItemChanged(position)
        }
        // The button label shows the adapter's count of selected items.
        requireView().findViewById<Button>(R.id.add_selected_items_btn).text = "Add Food Items ($selectedItems)"
    }

    override fun onRequestSelectionDone(list: List<KIODietMacrosItem>) {
        selectFoodItemsList = list
    }



    /**
     * NAVIGATION
     */
    private fun navigateToClientScannerFragment() {
        var bundle = Bundle()
        // The scanner gets the meal index, or 0.
        bundle.putInt("selectedMealPosition", selectedMealPosition ?: 0)

        this.context?.let { ctx ->
            Extensions.getActivity(ctx)?.let { activity ->
                Extensions.topNavController(activity)?.let { navController ->
                    with(Extensions) { navController.navigateTo(R.id.scannerFragment, bundle) }
                }
            }
        }
    }

    private fun navigateToClientOpenFood(index: Int) {
        // An index that is no longer valid for the selected tab's list throws inside
        // getItems()?.get(index). The exception is caught and printed, so the click does nothing.
        try{
            openFoodAdd(getItems()?.get(index))
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun navigateToClientCreateFood() {
        // Opens the create food screen with no arguments.
        this.context?.let { ctx ->
            Extensions.getActivity(ctx)?.let { activity ->
                Extensions.topNavController(activity)?.let { navController ->
                    with(Extensions) { navController.navigateTo(R.id.createFoodFragment, null) }
                }
            }
        }
    }
}
