/*
 * Edits one food entry from a meal in the nutrition log and writes the result back into the
 * current log day. The food arrives as JSON in the "food" argument, is parsed into currentFood,
 * and onViewCreated then fills the fields and wires the listeners. Edits flow through textChanged
 * into both currentFood and the edited* fields, and setMacrosView shows the edited* values.
 * DataManager.useOldAPINutrition picks how macros follow the amount: the old path scales defaults
 * locally in calculateMacros, while the new path calls KIODietFood methods and copies their
 * results back with updateVariables. donePressed rounds the values to whole numbers, stores the
 * food at the meal and food positions given in the arguments, saves, and navigates up.
 */
package com.valterel.kahunas.diet.dietPlan

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions.addDecimalLimiter
import com.valterel.kahunas.supportingFiles.Extensions.floatOrNull
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.Extensions.topNavController
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.model.KIODietFood
import com.valterel.kahunas.supportingFiles.setCursorColor
import com.google.gson.Gson
import java.text.DecimalFormat
import kotlin.math.roundToInt

class UpdateFoodFragment : Fragment() {
    /**
     * Parsed from the "food" argument and then changed in place by the watchers and calculations.
     * Every access uses a safe call, so if it is null the fields are left empty and nothing is
     * saved.
     */
    var currentFood: KIODietFood? = null
    /**
     * Index into serving_options of the entry picked in servings_dropdown, passed to
     * calculateMacrosNew. It is set to -1 by indexOf when serving_description matches no option
     * title, and getOrNull then yields null.
     */
    var currentServingUnit = 0

    /**
     * Working values that setMacrosView shows and donePressed saves after rounding. Null means no
     * value, and donePressed then falls back to the string already held in currentFood.
     */
    private var editedWeight: Float? = null
    private var editedProtein: Float? = null
    private var editedCarbs: Float? = null
    private var editedFat: Float? = null
    private var editedCalories: Float? = null

    /**
     * Stays false until setTargets has attached every watcher. Until then textChanged ignores all
     * input.
     */
    private var textWatcherFlag:Boolean = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_food, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // JSON for a KIODietFood, parsed with Gson.
        val jsonFood = arguments?.getString("food")

        currentFood = Gson().fromJson(jsonFood, KIODietFood::class.java)

        // setFood fills the fields before setTargets attaches the watchers, so setting the initial
        // text does not count as user edits.
        setTheme()
        setupWeightUnit()
        setFood()
        updateMacrosVisibilty()
        setTargets()
    }

    fun setTheme(){
        val accentColor = KIOThemeManager.shared.accentColor()
        // With no accent colour the layout's own colours are kept.
        if(accentColor != null){

            requireView().findViewById<Button>(R.id.cancel_button)?.setTextColor(accentColor)
            requireView().findViewById<Button>(R.id.add_button)?.backgroundTintList = ColorStateList.valueOf(accentColor)
            val titleText = requireView().findViewById<EditText>(R.id.title_input_text)
            titleText.setCursorColor(requireContext(),accentColor)
            val proteinText = requireView().findViewById<EditText>(R.id.protein_input_text)
            proteinText.setCursorColor(requireContext(),accentColor)
            val carbsText = requireView().findViewById<EditText>(R.id.carbs_input_text)
            carbsText.setCursorColor(requireContext(),accentColor)
            val fatText = requireView().findViewById<EditText>(R.id.fat_input_text)
            fatText.setCursorColor(requireContext(),accentColor)
            val servingText = requireView().findViewById<EditText>(R.id.serving_size_input_text)
            servingText.setCursorColor(requireContext(),accentColor)
            val amountText = requireView().findViewById<EditText>(R.id.amount_input_text)
            amountText.setCursorColor(requireContext(),accentColor)

        }
    }

    private fun setupWeightUnit(){
        val servingSpinner = requireView().findViewById<Spinner>(R.id.serving_spinner)
        // Selection starts at index 0, which is "g". WeightUnitItemSelectedListener receives this
        // list and the fragment.
        val dataset: ArrayList<String> = arrayListOf("g","oz","ml","qty","cups","tsp","tbsp")

        servingSpinner?.adapter = context?.let { ArrayAdapter<String>(it, R.layout.item_spinner, dataset) }
        servingSpinner?.onItemSelectedListener = WeightUnitItemSelectedListener(dataset, this)
        servingSpinner?.setSelection(0)
    }

    private fun setFood(){
        val titleText = requireView().findViewById<EditText>(R.id.title_input_text)
        titleText.setText(currentFood?.name ?: "")

        val amountUnitTextview = requireView().findViewById<TextView>(R.id.amount_unit_text_view)
        amountUnitTextview.setText(currentFood?.serving_description ?: "")

        val amountText = requireView().findViewById<EditText>(R.id.amount_input_text)
        // selectedAmount() fills the amount field and the serving field, and it also seeds the
        // macro calculation when it parses as a number.
        amountText.setText(currentFood?.selectedAmount() ?: "")

        // An amount that does not parse skips both paths, so no edited* values are set and
        // setupMultipleServings is not called.
        currentFood?.selectedAmount()?.floatOrNull()?.let {
            if(DataManager.useOldAPINutrition) {
                // Old path: the initial amount is used to scale the default macros.
                changeAmount(it)
            } else {
                // New path: first copies the food's stored values into the edited* fields, then
                // resets the food's macros, shows them, and sets up the serving picker.
                updateVariables()
                currentFood?.setDefaultMacros()
                setMacrosView()
                setupMultipleServings()
            }
        }

        val proteinText = requireView().findViewById<EditText>(R.id.protein_input_text)
        proteinText.setText(currentFood?.protein)

        val carbsText = requireView().findViewById<EditText>(R.id.carbs_input_text)
        carbsText.setText(currentFood?.carbohydrate)

        val fatText = requireView().findViewById<EditText>(R.id.fat_input_text)
        fatText.setText(currentFood?.fat)

        val servingText = requireView().findViewById<EditText>(R.id.serving_size_input_text)
        servingText.setText(currentFood?.selectedAmount())


        // The stored calories string is cleared and then replaced by calories_2 formatted with at
        // most one decimal, so 80.0 shows as "80" and 123.46 as "123.5".
        currentFood?.calories = null

        var decimalPlacesFormat = DecimalFormat("#0.#")
        currentFood?.calories = decimalPlacesFormat.format(currentFood?.calories_2)

        val calorieText = requireView().findViewById<EditText>(R.id.calories_input_text)
        calorieText.setText(currentFood?.calories ?: "")
    }

    private fun setTargets(){
        val amountText = requireView().findViewById<EditText>(R.id.amount_input_text)
        amountText?.addDecimalLimiter(2)

        val cancelButton = requireView().findViewById<Button>(R.id.cancel_button)
        cancelButton.setOnClickListener {
            // Cancel leaves without writing anything back, although the title watcher may already
            // have renamed currentFood in memory.
            activity?.onBackPressed()
        }

        val addButton = requireView().findViewById<Button>(R.id.add_button)
        addButton.setOnClickListener {
            donePressed()
        }

        val titleText = requireView().findViewById<EditText>(R.id.title_input_text)
        titleText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The title is written straight to currentFood on every change and does not depend
                // on textWatcherFlag.
                currentFood?.name = s.toString()
            }
        })

        val proteinText = requireView().findViewById<EditText>(R.id.protein_input_text)
        proteinText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val textField = requireView().findViewById<EditText>(R.id.protein_input_text)
                textChanged(textField, s.toString())
            }
        })

        val carbsText = requireView().findViewById<EditText>(R.id.carbs_input_text)
        carbsText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val textField = requireView().findViewById<EditText>(R.id.carbs_input_text)
                textChanged(textField, s.toString())
            }
        })

        val fatText = requireView().findViewById<EditText>(R.id.fat_input_text)
        fatText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val textField = requireView().findViewById<EditText>(R.id.fat_input_text)
                textChanged(textField, s.toString())
            }
        })

        val servingText = requireView().findViewById<EditText>(R.id.serving_size_input_text)
        servingText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val textField = requireView().findViewById<EditText>(R.id.serving_size_input_text)
                textChanged(textField, s.toString())
            }
        })

        val amountInputText = requireView().findViewById<EditText>(R.id.amount_input_text)
        amountInputText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // An empty amount is passed on as "0", so clearing the field recalculates as if the
            // amount were zero instead of leaving the old values.
            override fun afterTextChanged(s: Editable?) {
                var text = s.toString()
                if(text.isEmpty()){
                    text = "0"
                }
                val textField = requireView().findViewById<EditText>(R.id.amount_input_text)
                textChanged(textField, text)
            }
        })

        // Set last so textChanged only reacts once every watcher is in place.
        textWatcherFlag = true
    }

    private fun donePressed(){
        // Rejects an empty amount or the literal text "0" by marking the field, with an empty
        // message. Text such as "0.0" passes this check.
        if ((requireView().findViewById<EditText>(R.id.amount_input_text).text.length == 0) || requireView().findViewById<EditText>(R.id.amount_input_text).text.toString().equals("0")) {
            requireView().findViewById<EditText>(R.id.amount_input_text).setError("")
            return
        }

        // Each value becomes a whole-number string: the edited value rounded, or else the stored
        // string parsed as an Int, or else 0. For example, editedProtein 12.6 gives "13". A stored
        // string like "12.5" with no edited value fails toIntOrNull and gives "0".
        currentFood?.number_of_units  = (editedWeight?.roundToInt() ?: (currentFood?.number_of_units ?: "0").toIntOrNull() ?: 0).toString()
        currentFood?.calories  = (editedCalories?.roundToInt() ?: (currentFood?.calories ?: "0").toIntOrNull() ?: 0).toString()
        currentFood?.protein  = (editedProtein?.roundToInt() ?: (currentFood?.protein ?: "0").toIntOrNull() ?: 0).toString()
        currentFood?.carbohydrate  = (editedCarbs?.roundToInt() ?: (currentFood?.carbohydrate ?: "0").toIntOrNull() ?: 0).toString()
        currentFood?.fat  = (editedFat?.roundToInt() ?: (currentFood?.fat ?: "0").toIntOrNull() ?: 0).toString()

        // The name is checked after the values have been rounded into currentFood, so a failed
        // check leaves those values already rewritten.
        if(currentFood?.name.isNullOrEmpty()){
            requireView().findViewById<EditText>(R.id.title_input_text).error = getString(R.string.field_is_required)
            return
        }

        if(currentFood?.number_of_units.isNullOrEmpty()){
            requireView().findViewById<EditText>(R.id.amount_input_text).error = getString(R.string.field_is_required)
            return
        }

        updateFood()
    }

    private fun updateFood(){
        // Bundle.getInt returns 0 for a missing key, so a missing position means the first meal or
        // food.
        val mealPostion = arguments?.getInt("mealPosition") ?: 0
        val foodPosition = arguments?.getInt("foodPosition") ?: 0
        val food = currentFood ?: return

        // Replaces the food in place at the given positions. If there is no current log day or no
        // meals, the safe calls skip the write, but saveData still runs.
        KIONutritionLogManager.shared.currentLogDay?.meals?.get(mealPostion)?.foodMeal?.set(foodPosition, food)
        KIONutritionLogManager.shared.saveData()

        context
            ?.getActivity()
            ?.topNavController()
            ?.navigateUp()

        // The food is added to the recent list after navigating up.
        KIONutritionLogManager.shared.saveFoodToRecent(food)
    }

    fun textChanged(textField: EditText, updatedText:String){
        // Ignores changes made while the fields are being filled during setup.
        if(!textWatcherFlag){
            return
        }

        // The field is found by comparing it against fresh lookups of each view. Only the amount
        // field triggers a recalculation; the others store the typed value, which is what is saved.
        if(textField == requireView().findViewById<EditText>(R.id.protein_input_text)) {
            currentFood?.protein = updatedText
            editedProtein = updatedText.floatOrNull()
        } else if(textField == requireView().findViewById<EditText>(R.id.carbs_input_text)){
            currentFood?.carbohydrate = updatedText
            editedCarbs = updatedText.floatOrNull()
        } else if(textField == requireView().findViewById<EditText>(R.id.fat_input_text)){
            currentFood?.fat = updatedText
            editedFat = updatedText.floatOrNull()
        } else if(textField == requireView().findViewById<EditText>(R.id.serving_size_input_text)){
            currentFood?.number_of_units = updatedText
            editedWeight = updatedText.floatOrNull()
        } else if(textField == requireView().findViewById<EditText>(R.id.amount_input_text)) {
            // Amount text that does not parse skips the recalculation, but the calorie refresh
            // below still runs.
            updatedText.floatOrNull()?.let {
                if(DataManager.useOldAPINutrition) {
                    changeAmount(it)
                } else {
                    changeAmountNew(it)
                }
            }
        }

        // The old path always reformats calories. On the new path, own foods (is_own_food == 1)
        // return here, so they also skip the editedCalories update below.
        if(DataManager.useOldAPINutrition) {
            updateCalories()
        } else {
            if (currentFood?.is_own_food == 1) return else updateCalories()
        }
        // A typed macro changes the calories shown, and those are the ones saved.
        if (textField.id in listOf(R.id.protein_input_text, R.id.carbs_input_text, R.id.fat_input_text)) editedCalories = currentFood?.calories_2
    }

    /**
     * Shows calories_2 in the calories field with at most one decimal. That field has no watcher,
     * so setting its text does not call back into textChanged.
     */
    private fun updateCalories(){
        currentFood?.calories = null
        val decimalPlacesFormat = DecimalFormat("#0.#")
        currentFood?.calories = decimalPlacesFormat.format(currentFood?.calories_2)
        val calorieText = requireView().findViewById<EditText>(R.id.calories_input_text)
        calorieText?.setText(currentFood?.calories ?: "")
    }

    /**
     * Old path only: the new amount becomes both number_of_units and editedWeight, and
     * calculateMacros scales from that weight.
     */
    private fun changeAmount(newAmount: Float) {
        currentFood?.number_of_units = newAmount.toString()
        editedWeight = newAmount
        calculateMacros(newAmount)
        setMacrosView()
    }

    internal fun setMacrosView() {
        val decimalPlacesFormat = DecimalFormat("#0.#")

        val calTextView = requireView().findViewById<TextView>(R.id.calories_value_text)
        // Calories are shown rounded to a whole number with "kcal", and as "0.0kcal" when null.
        // The macros use at most one decimal, so 12.34 shows as "12.3g".
        calTextView?.setText((editedCalories?.roundToInt()?.toString() ?: "0.0") + "kcal")

        val proteinTextView = requireView().findViewById<TextView>(R.id.protein_value_text)
        proteinTextView.setText(decimalPlacesFormat.format(editedProtein ?: 0f) + "g")

        val carbsTextView =requireView().findViewById<TextView>(R.id.carbs_value_text)
        carbsTextView.setText(decimalPlacesFormat.format(editedCarbs ?: 0f) + "g")

        val fatTextView = requireView().findViewById<TextView>(R.id.fat_value_text)
        fatTextView.setText(decimalPlacesFormat.format(editedFat ?: 0f) + "g")
    }

    /**
     * Scales each default macro by editedWeight / defaultUnits. Each default falls back to the
     * current value when no default is set. For example, 100 default units with 20 g protein and
     * an editedWeight of 150 gives 30 g. If defaultUnits is 0, float division yields Infinity or
     * NaN instead of throwing.
     */
    private fun calculateMacros(newAmount: Float? = null){
        val defaultUnits = (currentFood?.default_number_of_units ?: currentFood?.number_of_units)?.floatOrNull() ?: 0f
        val defaultProtein = (currentFood?.default_protein ?: currentFood?.protein)?.floatOrNull() ?: 0f
        val defaultCarbs = (currentFood?.default_carbohydrate ?: currentFood?.carbohydrate)?.floatOrNull() ?: 0f
        val defaultFat = (currentFood?.default_fat ?: currentFood?.fat)?.floatOrNull() ?: 0f

        editedProtein = (editedWeight ?: 0f) * defaultProtein / defaultUnits
        editedCarbs = (editedWeight ?: 0f) * defaultCarbs / defaultUnits
        editedFat = (editedWeight ?: 0f) * defaultFat / defaultUnits
        // Old-path calories use 4 kcal per gram of protein and carbs and 9 per gram of fat,
        // rounded. For example, 30 g protein, 10 g carbs and 5 g fat give 120 + 40 + 45 = 205.
        if(DataManager.useOldAPINutrition) {
            editedCalories =
                (kotlin.math.round(((editedProtein ?: 0f) * 4 + (editedCarbs ?: 0f) * 4 + (editedFat ?: 0f) * 9))).toFloat()
        } else {
            // Here calories are default_calories per default unit times newAmount, and stay 0 when
            // no amount is passed.
            editedCalories = 0f
            newAmount?.let {
                val defaultCalories = currentFood?.default_calories?.floatOrNull() ?: 0f
                val servingUnits = currentFood?.default_number_of_units?.floatOrNull() ?: 0f
                editedCalories = defaultCalories / servingUnits * it
            }
        }
    }

    private fun changeAmountNew(newAmount: Float) {
        // New path: the food's own methods work out the edited values, and updateVariables(true)
        // then copies them into this fragment.
        currentFood?.setEditedWeightNew(newAmount)

        if(currentFood?.is_own_food != 1) {
            // Own foods keep their entered macros.
            currentFood?.calculateMacrosNew(newAmount, currentServingUnit)
        }

        updateVariables(true)
        setMacrosView()
    }

    private fun setupMultipleServings() {
        // Foods with serving options get the dropdown in place of the fixed unit label. The label
        // falls back from serving_description to measurement_description.
        if(currentFood?.serving_options != null){
            requireView().findViewById<TextView>(R.id.amount_unit_text_view)?.visibility = View.GONE
            requireView().findViewById<Spinner>(R.id.servings_dropdown)?.visibility = View.VISIBLE
            setupServingAdapter()
        } else {
            requireView().findViewById<TextView>(R.id.amount_unit_text_view)?.visibility = View.VISIBLE
            requireView().findViewById<Spinner>(R.id.servings_dropdown)?.visibility = View.GONE
            val amountUnitText = requireView().findViewById<TextView>(R.id.amount_unit_text_view)
            amountUnitText.setText(currentFood?.serving_description ?: currentFood?.measurement_description)
        }
    }

    private fun setupServingAdapter(){
        // Spinner entries are the option titles, in the same order as serving_options, so a
        // spinner position is also an index into serving_options.
        val descriptions = currentFood?.serving_options?.map { it.title }?: listOf()
        requireView().findViewById<Spinner>(R.id.servings_dropdown)?.adapter = context?.let { ArrayAdapter<String>(it, R.layout.item_spinner, descriptions) }

        val listener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                currentServingUnit = position

                val amountValue = requireView().findViewById<EditText>(R.id.amount_input_text)?.text?.toString()
                // Nothing changes when the amount field is empty.
                if(!amountValue.isNullOrEmpty()) {
                    val selectedServingOption =
                        currentFood?.serving_options?.getOrNull(currentServingUnit)
                    // Setting the amount text runs the amount watcher at once, which calls
                    // textChanged before the serving order and descriptions below are updated.
                    // calculateMacrosNew then runs again with the new option.
                    requireView().findViewById<EditText>(R.id.amount_input_text)
                        ?.setText((selectedServingOption?.amount).toString())
                    currentFood?.serving_order = selectedServingOption?.serving_order
                    currentFood?.serving_description = selectedServingOption?.title
                    currentFood?.measurement_description = selectedServingOption?.title
                    currentFood?.calculateMacrosNew(
                        requireView().findViewById<EditText>(R.id.amount_input_text)?.text?.toString()
                            ?.floatOrNull(), currentServingUnit
                    )
                    setMacrosView()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // The starting selection is the option whose title matches serving_description, or -1 when
        // none does.
        currentServingUnit = descriptions.indexOf(currentFood?.serving_description)
        currentFood?.serving_order = currentFood?.serving_options?.getOrNull(currentServingUnit)?.serving_order

        requireView().findViewById<Spinner>(R.id.servings_dropdown)?.setSelection(currentServingUnit, false)

        // Attach the listener after the initial selection so it doesn't fire for it
        Handler(Looper.getMainLooper()).postDelayed({
            // Uses the nullable view because the fragment's view may be gone by the time the
            // delayed task runs.
            view?.findViewById<Spinner>(R.id.servings_dropdown)?.onItemSelectedListener = listener
        }, 100)
    }

    /**
     * Without amountChanged, values are read from the food's stored strings, each falling back to
     * its default, and the weight from the food's editedWeight. With amountChanged, the values the
     * food just calculated are copied, and editedWeight is left as it was.
     */
    private fun updateVariables(amountChanged: Boolean = false){
        if(!amountChanged){
            editedCalories = (currentFood?.calories ?: currentFood?.default_calories)?.floatOrNull()
            editedProtein = (currentFood?.protein ?: currentFood?.default_protein)?.floatOrNull()
            editedCarbs = (currentFood?.carbohydrate ?: currentFood?.default_carbohydrate)?.floatOrNull()
            editedFat = (currentFood?.fat ?: currentFood?.default_fat)?.floatOrNull()
            editedWeight = currentFood?.editedWeight
        } else {
            editedCalories = currentFood?.editedCalories
            editedCarbs = currentFood?.editedCarbs
            editedProtein = currentFood?.editedProtein
            editedFat = currentFood?.editedFat
        }
    }

    private fun updateMacrosVisibilty(){
        // With no current diet plan, the visibility of the macro rows is left unchanged.
        val currentDietPlan = KIONutritionLogManager.shared.currentDietPlan

        // The layouts are passed in the order calories, protein, fat, carbs, with null as the
        // first argument.
        currentDietPlan?.updateMacrosVisibility(
            null,
            requireView().findViewById<LinearLayout>(R.id.calories_view),
            requireView().findViewById<LinearLayout>(R.id.protein_view),
            requireView().findViewById<LinearLayout>(R.id.fat_view),
            requireView().findViewById<LinearLayout>(R.id.carbs_view),
        )
    }
}
