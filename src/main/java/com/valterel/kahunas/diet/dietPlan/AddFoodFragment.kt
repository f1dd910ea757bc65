/*
 * Shows one food so it can be added to a meal of the current nutrition log day. The food is either
 * passed in as JSON under "food" or created blank for manual entry. Text watchers write each
 * edited field into currentFood. Amount edits recalculate macros by the weight-based or the
 * serving-based path, chosen by DataManager.useOldAPINutrition, and refresh the macro labels. Done
 * rounds the edited numbers into whole-number strings, adds the food to the meal at
 * selectedMealPosition and steps back twice. A popup menu edits the food or deletes it through
 * ApiClient.
 */
package com.valterel.kahunas.diet.dietPlan

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.Extensions.addDecimalLimiter
import com.valterel.kahunas.supportingFiles.Extensions.floatOrNull
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.Extensions.navigateTo
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.Extensions.toShortString
import com.valterel.kahunas.supportingFiles.Extensions.topNavController
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.model.KIODietFood
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.setCursorColor
import com.valterel.kahunas.supportingFiles.spinner.RightAlignedSpinnerAdapter
import com.google.gson.Gson
import java.text.DecimalFormat
import kotlin.math.roundToInt

class AddFoodFragment : Fragment() {
    /**
     * The one object that every watcher, spinner and button on this screen writes into. It stays
     * null until onViewCreated parses the "food" argument or setData creates a blank KIODietFood.
     */
    private var currentFood: KIODietFood? = null
    /**
     * Overwritten from the "selectedMealPosition" argument (default 0) on every onViewCreated.
     * callAddFoodApi uses it as the index into the current log day's meals.
     */
    var selectedMealPosition = 0

    /**
     * Index into currentFood's serving_options of the chosen serving. setupServingAdapter and its
     * dropdown listener set it, and changeAmountNew passes it to calculateMacrosNew; it starts at
     * 0 before any serving list exists.
     */
    private var currentServingUnit = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_food, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Parsing only while currentFood is null keeps the existing object, with its edits, when
        // the view is rebuilt for the same fragment instance.
        if (currentFood == null) {
            val gson = Gson()
            arguments?.getString("food")?.let {
                currentFood = gson.fromJson(it, KIODietFood::class.java)
            }
        }
        selectedMealPosition = arguments?.getInt("selectedMealPosition", 0) ?: 0
        // Order matters: setTargets attaches the text watchers before setData fills the fields, so
        // filling the amount field in setFood already runs the amount watcher and its macro
        // recalculation.
        setTheme()
        setTargets()
        setData()
        updateMacrosVisibilty()
    }

    private fun updateMacrosVisibilty() {
        // Hands the four macro rows, together with null, to the current diet plan; nothing happens
        // when KIONutritionLogManager has no current plan.
        KIONutritionLogManager.shared.currentDietPlan?.updateMacrosVisibility(null, requireView().findViewById<LinearLayout>(R.id.calories_view),
            requireView().findViewById<LinearLayout>(R.id.protein_view), requireView().findViewById<LinearLayout>(R.id.fat_view),
            requireView().findViewById<LinearLayout>(R.id.carbs_view))
    }

    private fun setTargets() {
        // Macro fields get limiter argument 1, while serving size and amount get 2.
        requireView().findViewById<EditText>(R.id.calories_input_text)?.addDecimalLimiter(1)
        requireView().findViewById<EditText>(R.id.protein_input_text)?.addDecimalLimiter(1)
        requireView().findViewById<EditText>(R.id.carbs_input_text)?.addDecimalLimiter(1)
        requireView().findViewById<EditText>(R.id.fat_input_text)?.addDecimalLimiter(1)
        requireView().findViewById<EditText>(R.id.serving_size_input_text)?.addDecimalLimiter(2)
        requireView().findViewById<EditText>(R.id.amount_input_text)?.addDecimalLimiter(2)

        requireView().findViewById<Button>(R.id.cancel_button).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<Button>(R.id.add_button).setOnClickListener {
            donePressed(currentFood)
        }
        requireView().findViewById<ImageButton>(R.id.add_food_flag).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.add_food_flag).setOnClickListener {
            deleteFood()
        }
        requireView().findViewById<EditText>(R.id.title_input_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // An emptied title is not written back, so currentFood keeps its last non-empty
                // name. donePressed reads the field directly, not this value.
                if (s != null && !s.isNullOrEmpty()) {
                    currentFood?.name = s.toString()
                }
            }

        })
        requireView().findViewById<EditText>(R.id.calories_input_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing a macro field leaves its previous value in currentFood, because empty
                // text never reaches textChanged; the same holds for protein, carbs, fat and
                // serving size.
                if (s != null && !s.isNullOrEmpty()) {
                    textChanged(requireView().findViewById(R.id.calories_input_text), s.toString())
                }

            }
        })
        requireView().findViewById<EditText>(R.id.protein_input_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && !s.isNullOrEmpty()) {
                    textChanged(requireView().findViewById(R.id.protein_input_text), s.toString())
                }

            }
        })
        requireView().findViewById<EditText>(R.id.carbs_input_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && !s.isNullOrEmpty()) {
                    textChanged(requireView().findViewById(R.id.carbs_input_text), s.toString())
                }

            }
        })
        requireView().findViewById<EditText>(R.id.fat_input_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && !s.isNullOrEmpty()) {
                    textChanged(requireView().findViewById(R.id.fat_input_text), s.toString())
                }

            }
        })
        requireView().findViewById<EditText>(R.id.serving_size_input_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && !s.isNullOrEmpty()) {
                    textChanged(requireView().findViewById(R.id.serving_size_input_text), s.toString())
                }

            }
        })
        requireView().findViewById<EditText>(R.id.amount_input_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Unlike the other fields, an emptied amount is passed on as "0". Macros are
                // therefore recalculated for zero rather than kept at the last amount.
                if (s.isNullOrEmpty()) {
                    textChanged(requireView().findViewById(R.id.amount_input_text), "0")
                } else {
                    textChanged(requireView().findViewById(R.id.amount_input_text), s.toString())
                }
            }
        })
        requireView().findViewById<ImageButton>(R.id.options_menu_btn)?.setOnClickListener {
            showFoodMenuOptions(it)
        }
    }

    /**
     * Routes an edited field to the matching currentFood properties by comparing the given
     * EditText with each field looked up again from the view. Macro and serving size edits set
     * both the value and its default_ copy; an amount edit recalculates the macros instead.
     */
    fun textChanged(textField: EditText, updatedText: String) {
        when (textField) {
            requireView().findViewById<EditText>(R.id.calories_input_text) -> {
                currentFood?.calories = updatedText
                currentFood?.default_calories = updatedText
            }
            requireView().findViewById<EditText>(R.id.protein_input_text) -> {
                currentFood?.protein = updatedText
                currentFood?.default_protein = updatedText
            }
            requireView().findViewById<EditText>(R.id.carbs_input_text) -> {
                currentFood?.carbohydrate = updatedText
                currentFood?.default_carbohydrate = updatedText
            }
            requireView().findViewById<EditText>(R.id.fat_input_text) -> {
                currentFood?.fat = updatedText
                currentFood?.default_fat = updatedText
            }
            requireView().findViewById<EditText>(R.id.serving_size_input_text) -> {
                currentFood?.weight = updatedText
                currentFood?.default_metric_serving_amount = updatedText
            }
            requireView().findViewById<EditText>(R.id.amount_input_text) -> {
                // Text that floatOrNull cannot parse gives null, which leaves the macros
                // untouched.
                val amount = updatedText.floatOrNull()
                amount?.let {
                    // The flag picks between the weight-based changeAmount and the serving-based
                    // changeAmountNew.
                    if (DataManager.useOldAPINutrition)
                        changeAmount(it)
                    else
                        changeAmountNew(it)
                }
            }
        }

            // After an edit to any field except calories, a food without usable calories falls
            // back to calories_2.
            if (textField != requireView().findViewById<EditText>(R.id.calories_input_text)) {
                // The chain ends in the Int 0 only when neither calories nor default_calories
                // parses. A parsed value, even 0.0, is a Float, and a Float never equals Int 0, so
                // the block is skipped. Example: calories "abc" and default_calories null give 0
                // and the block runs; calories "0" gives 0.0f and it does not.
                val calories = currentFood?.calories?.floatOrNull() ?: currentFood?.default_calories?.floatOrNull() ?: 0
                if (calories == 0) {
                    currentFood?.editedCalories = null
                    currentFood?.run {
                        editedCalories = calories_2
                    }
                    // Writing calories_2 into the calories field fires that field's watcher, which
                    // stores the text into calories and default_calories. That nested call comes
                    // from the calories field, so this block does not run again.
                    requireView().findViewById<EditText>(R.id.calories_input_text).setText(currentFood?.calories_2?.toShortString() ?: "")
                }
            }

    }

    /**
     * Prepares the screen either for manual entry when no food was passed in, or for a passed-in
     * food whose title is locked. In both cases it then fills the fields through setFood.
     */
    fun setData() {
        // An existing food shows its macros; a new one gets the macros input view
        if (currentFood == null ) {
            // Set up for manually add food pressed
            currentFood = KIODietFood()
            requireView().findViewById<View>(R.id.view_diet_macros).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.macros_input_view).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.title_input_text).isEnabled = true
            setupWeightUnit()
        }
        else {
            // Set up for an existing food
            requireView().findViewById<View>(R.id.view_diet_macros).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.macros_input_view).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.title_input_text).isEnabled = false
        }
        setFood()
    }

    private fun setupWeightUnit() {
        // Spinner position i maps to weightArray[i], which the listener writes into
        // serving_description; position 0, "g", is the starting unit.
        val weightArray = arrayListOf("g", "oz", "ml", "qty", "cups", "tsp", "tbsp")
        requireView().findViewById<Spinner>(R.id.serving_spinner)?.adapter = context?.let { ArrayAdapter(it, R.layout.item_spinner, weightArray) }
        requireView().findViewById<Spinner>(R.id.serving_spinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                currentFood?.serving_description = weightArray[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        requireView().findViewById<Spinner>(R.id.serving_spinner)?.setSelection(0)
    }

    private fun setFood() {
        requireView().findViewById<EditText>(R.id.title_input_text).setText(currentFood?.name ?: "")
        requireView().findViewById<TextView>(R.id.amount_unit_text_view).text = currentFood?.serving_description ?: ""
        // The amount shows weight, or number_of_units when weight is null. This setText fires the
        // amount watcher, so textChanged runs before the lines below.
        requireView().findViewById<EditText>(R.id.amount_input_text).setText(currentFood?.weight ?: currentFood?.number_of_units ?: "")
        // The same value is parsed again for the setup below. Text that does not parse skips that
        // setup, including the serving dropdown.
        val amount = (currentFood?.weight ?: currentFood?.number_of_units)?.floatOrNull()
        amount?.let {
            if (DataManager.useOldAPINutrition)
                changeAmount(it)
            else {
                // On the new path, setDefaultMacros runs after the watcher's changeAmountNew; then
                // the labels and the serving dropdown are set up.
                currentFood?.setDefaultMacros()
                setMacrosView()
                setupMultipleServings()
            }
        }
    }

    private fun changeAmount(newAmount: Float) {
        // editedWeight is what donePressed later rounds into weight.
        currentFood?.editedWeight = newAmount
        currentFood?.calculateMacros(newAmount)
        setMacrosView()
    }

    private fun changeAmountNew(newAmount: Float) {
        currentFood?.editedWeightNew = newAmount
        // For foods with is_own_food equal to 1, the edited macros are not recalculated; only the
        // labels are redrawn.
        if (currentFood?.is_own_food != 1) {
            currentFood?.calculateMacrosNew(newAmount, currentServingUnit)
        }
        setMacrosView()
    }

    private fun setMacrosView() {
        // "#0.#" keeps at most one decimal and drops a trailing zero: 12.34 shows "12.3" and 5.0
        // shows "5".
        val decimalFormat = DecimalFormat("#0.#")
        // Calories are shown as a whole number, e.g. 245.6 shows "246kcal". A null editedCalories
        // falls back to the Float 0.0f and shows "0.0kcal".
        requireView().findViewById<TextView>(R.id.calories_value_text)?.text = (currentFood?.editedCalories?.roundToInt() ?: 0.0f).toString() + "kcal"
        requireView().findViewById<TextView>(R.id.protein_value_text).text = decimalFormat.format(currentFood?.editedProtein ?: 0.0f) + "g"
        requireView().findViewById<TextView>(R.id.carbs_value_text).text = decimalFormat.format(currentFood?.editedCarbs ?: 0.0f) + "g"
        requireView().findViewById<TextView>(R.id.fat_value_text).text = decimalFormat.format(currentFood?.editedFat ?: 0.0f) + "g"
    }

    private fun setupMultipleServings() {
        // A food with serving_options gets a dropdown of them in place of the plain unit label.
        if (currentFood?.serving_options != null) {
            requireView().findViewById<TextView>(R.id.amount_unit_text_view)?.visibility = View.GONE
            requireView().findViewById<Spinner>(R.id.servings_dropdown)?.visibility = View.VISIBLE
            setupServingAdapter()
        }
        else {
            requireView().findViewById<TextView>(R.id.amount_unit_text_view)?.visibility = View.VISIBLE
            requireView().findViewById<Spinner>(R.id.servings_dropdown)?.visibility = View.GONE
            // The label shows serving_description, or measurement_description when that is null.
            requireView().findViewById<TextView>(R.id.amount_unit_text_view).text = currentFood?.serving_description ?: currentFood?.measurement_description
        }
    }

    private fun setupServingAdapter() {
        // Dropdown position i maps to serving_options[i], because the titles keep list order.
        val subTitles = currentFood?.serving_options?.map { it.title } ?: emptyList()
        requireView().findViewById<Spinner>(R.id.servings_dropdown)?.adapter = RightAlignedSpinnerAdapter(requireContext(), R.layout.item_spinner, subTitles.toMutableList())
        val servingSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                currentServingUnit = position
                val selectedAmount = requireView().findViewById<EditText>(R.id.amount_input_text)?.text?.toString()

                // Picking a serving acts only while the amount field holds text. The serving's own
                // amount replaces the typed one, and that setText fires the amount watcher. On the
                // new path, changeAmountNew has therefore already run with the new index before
                // the explicit calculateMacrosNew below.
                if (!selectedAmount.isNullOrEmpty()) {
                    val servingValue = currentFood?.serving_options?.getOrNull(currentServingUnit)
                    requireView().findViewById<EditText>(R.id.amount_input_text)?.setText(servingValue?.amount.toString())
                    currentFood?.serving_order = servingValue?.serving_order
                    currentFood?.serving_description = servingValue?.title
                    currentFood?.measurement_description = servingValue?.title
                    currentFood?.calculateMacrosNew(requireView().findViewById<EditText>(R.id.amount_input_text)?.text.toString().floatOrNull(), currentServingUnit)
                    setMacrosView()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }
        // indexOf gives -1 when serving_description matches no title; getOrNull(-1) then yields
        // null, so serving_order is cleared. Example: titles ["1 cup", "100 g"] with
        // serving_description "100 g" give index 1.
        currentServingUnit = subTitles.indexOf(currentFood?.serving_description)
        currentFood?.run {
            serving_order = serving_options?.getOrNull(currentServingUnit)?.serving_order
        }
        requireView().findViewById<Spinner>(R.id.servings_dropdown)?.setSelection(currentServingUnit, false)
        requireView().findViewById<Spinner>(R.id.servings_dropdown)?.onItemSelectedListener = servingSelectedListener
    }

    fun setTheme() {
        // Theming runs only when the theme manager returns an accent color; otherwise the layout's
        // own colors stay.
        KIOThemeManager.shared.accentColor()?.let { accentColor ->
            requireView().findViewById<Button>(R.id.cancel_button)?.setTextColor(accentColor)
            requireView().findViewById<Button>(R.id.add_button)?.backgroundTintList = ColorStateList.valueOf(accentColor)

            val cursorContext = requireContext()
            requireView().findViewById<EditText>(R.id.title_input_text).setCursorColor(cursorContext, accentColor)
            requireView().findViewById<EditText>(R.id.protein_input_text).setCursorColor(cursorContext, accentColor)
            requireView().findViewById<EditText>(R.id.carbs_input_text).setCursorColor(cursorContext, accentColor)
            requireView().findViewById<EditText>(R.id.fat_input_text).setCursorColor(cursorContext, accentColor)
            requireView().findViewById<EditText>(R.id.serving_size_input_text).setCursorColor(cursorContext, accentColor)
            requireView().findViewById<EditText>(R.id.amount_input_text).setCursorColor(cursorContext, accentColor)
            requireView().findViewById<ImageButton>(R.id.options_menu_btn).imageTintList = ColorStateList.valueOf(accentColor)
        }
    }

    /**
     * Checks the amount, rounds the edited numbers into whole-number strings on food, checks the
     * name and then hands food to callAddFoodApi.
     */
    private fun donePressed(food: KIODietFood?) {
        // Only empty text and exactly "0" are rejected; "0.0" and "00" pass.
        if (requireView().findViewById<EditText>(R.id.amount_input_text).text.isEmpty() || requireView().findViewById<EditText>(R.id.amount_input_text).text.toString() == "0") {
            // A non-null error, even an empty one, marks the field without a message.
            requireView().findViewById<EditText>(R.id.amount_input_text).error = ""
            return
        }
        if (food != null) {
            food.name = requireView().findViewById<EditText>(R.id.title_input_text).text.toString()
            // A rounded editedWeight wins; otherwise weight or number_of_units must parse as a
            // whole number. Example: editedWeight 150.4 gives "150", while no edited weight and
            // weight "2.5" fail toIntOrNull and give "0".
            food.weight = (food.editedWeight?.roundToInt() ?: ((food.weight ?: food.number_of_units ?: "0").toIntOrNull() ?: 0)).toString()
            // The same rule applies to each macro. For example, editedCalories 99.5 gives "100",
            // because roundToInt rounds halves up, and a null edit with calories "120" keeps
            // "120".
            food.calories = (food.editedCalories?.roundToInt() ?: (food.calories?.toIntOrNull() ?: 0)).toString()
            food.protein = (food.editedProtein?.roundToInt() ?: (food.protein?.toIntOrNull() ?: 0)).toString()
            food.carbohydrate = (food.editedCarbs?.roundToInt() ?: (food.carbohydrate?.toIntOrNull() ?: 0)).toString()
            food.fat = (food.editedFat?.roundToInt() ?: (food.fat?.toIntOrNull() ?: 0)).toString()

            // The name comes from the title field, so an empty title blocks adding even though the
            // watcher ignored empty text.
            if (food.name.isNullOrEmpty()) {
                requireView().findViewById<EditText>(R.id.title_input_text).error = getString(R.string.field_is_required)
                return
            }
            if (food.weight.isNullOrEmpty()) {
                requireView().findViewById<EditText>(R.id.amount_input_text).error = getString(R.string.field_is_required)
                return
            }
        }
        // A null food also reaches callAddFoodApi, which then only disables the button and shows
        // progress.
        callAddFoodApi(food)
    }

    /**
     * Asks for confirmation before callDeleteFoodApi; Cancel only dismisses the dialog.
     */
    private fun deleteFood() {
        requireActivity().showAlert("Delete Food", "Do you want to delete this food?",
            "Delete", { _, _ -> callDeleteFoodApi()}, null, null,
            "Cancel", { dialog, _ ->  dialog.dismiss()})
    }

    private fun callDeleteFoodApi() {
        // The flag stays disabled and progress stays visible until the response or the failure
        // callback restores them.
        requireView().findViewById<ImageButton>(R.id.add_food_flag)?.isEnabled = false
        requireView().findViewById<ProgressBar>(R.id.progress_view)?.visibility = View.VISIBLE
        ApiClient.deleteFood(currentFood?.foodId(), object : ApiHelper.ApiRequestCallback {

            override fun onResponse(response: ApiResponse) {
                // An answer that arrives after the screen's view is gone is dropped.
                if (view == null) return
                requireView().findViewById<ImageButton>(R.id.add_food_flag)?.isEnabled = true
                requireView().findViewById<ProgressBar>(R.id.progress_view)?.visibility = View.GONE
                // The screen goes back only after the user taps Ok on the success alert.
                requireActivity().showAlert("Delete Food", "Food has been deleted successfully",
                    "Ok", { dialog, _ ->
                        dialog.dismiss()
                        requireActivity().onBackPressed()
                    })
            }

            override fun onFailure(responseCode: Int?, responseMessage: String?, response: ApiResponse?) {
                if (view == null) return
                requireView().findViewById<ImageButton>(R.id.add_food_flag)?.isEnabled = true
                requireView().findViewById<ProgressBar>(R.id.progress_view)?.visibility = View.GONE
                // The message is skipped when the fragment has no activity.
                Extensions.showFailureMessage(activity ?: return, responseMessage)
            }
        })
    }

    private fun callAddFoodApi(food: KIODietFood?) {
        // Adds the food through the meal's addFood rather than through ApiClient. Nothing here
        // re-enables the button or hides the progress.
        requireView().findViewById<Button>(R.id.add_button)?.isEnabled = false
        requireView().findViewById<ProgressBar>(R.id.progress_view)?.visibility = View.VISIBLE
        if (food != null) {
            try {
                // An exception from the lookup or from addFood is printed and the back steps are
                // skipped, so the button stays disabled and progress stays visible.
                KIONutritionLogManager.shared.currentLogDay?.meals?.get(selectedMealPosition)?.addFood(food)
                // Two back steps leave both this screen and the one it was opened from.
                activity?.onBackPressed()
                activity?.onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showFoodMenuOptions(view: View) {
        val menu = PopupMenu(requireContext(), view)
        // Item ids 1 and 2 are the values the listener's when matches.
        menu.menu.add(Menu.NONE, 1, 1, "Edit Food")
        menu.menu.add(Menu.NONE, 2, 2, "Delete Food")
        menu.setOnMenuItemClickListener {
            when (it.itemId) {
                1 -> editOwnFood()
                2 -> deleteOwnFood()
            }
            // Returning true marks the click as handled.
            return@setOnMenuItemClickListener true
        }
        menu.show()
    }

    /**
     * Sends the current food, including edits made on this screen, as JSON under the same "food"
     * key that onViewCreated reads. The target is createFoodFragment on the top navigation
     * controller.
     */
    private fun editOwnFood() {
        val bundle = Bundle().apply {
            putString("food", Gson().toJson(this@AddFoodFragment.currentFood))
        }
        context?.let {
            it.getActivity()?.topNavController()?.navigateTo(R.id.createFoodFragment, bundle) }
    }

    /**
     * Unlike callDeleteFoodApi, this neither disables a button nor shows a success alert. A
     * successful delete goes straight back one step, and the confirmation has an empty title.
     */
    private fun deleteOwnFood() {
        requireActivity().showAlert("", "Delete Food?",
            "Delete", { _, _ ->
                requireView().findViewById<ProgressBar>(R.id.progress_view)?.visibility = View.VISIBLE
                ApiClient.deleteFood(this@AddFoodFragment.currentFood?.foodId(), object : ApiHelper.ApiRequestCallback {

                    override fun onResponse(response: ApiResponse) {
                        // An answer that arrives after the screen's view is gone is dropped.
                        if (view == null) return
                        requireView().findViewById<ProgressBar>(R.id.progress_view)?.visibility = View.GONE
                        activity?.onBackPressed()
                    }

                    override fun onFailure(responseCode: Int?, responseMessage: String?, response: ApiResponse?) {
                        if (view == null) return
                        requireView().findViewById<ProgressBar>(R.id.progress_view)?.visibility = View.GONE
                        Extensions.showFailureMessage(activity ?: return, responseMessage)
                    }
                })
            },
            "Cancel", { dialog, _ ->  dialog.dismiss()}
        )
    }
}
