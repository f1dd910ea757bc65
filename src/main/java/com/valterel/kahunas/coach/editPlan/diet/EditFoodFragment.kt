/*
 * Shows one diet food for editing and hands the edited food back to the previous navigation
 * destination. The food arrives as JSON in the "food" argument; when that yields nothing, the
 * screen starts a new own food with a free unit picker instead. onViewCreated styles the view,
 * fills it, sets up the calories field and attaches listeners, in that order. Text watchers and
 * the serving dropdown write straight into currentFood and recompute macros through its methods,
 * with DataManager.useOldAPINutrition choosing between the older and newer calculation paths.
 * donePressed formats and checks the result, stores it as JSON in the previous back-stack entry's
 * saved state and navigates up.
 */
package com.valterel.kahunas.coach.editPlan.diet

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
import androidx.navigation.fragment.findNavController
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.model.KIODietFood
import com.valterel.kahunas.supportingFiles.setCursorColor
import com.valterel.kahunas.supportingFiles.spinner.RightAlignedSpinnerAdapter
import com.google.gson.Gson
import java.text.DecimalFormat

class EditFoodFragment: Fragment() {

    companion object{
        /**
         * Key under which donePressed stores the JSON EditFoodResult in the previous back-stack
         * entry's saved state.
         */
        const val RESULT_FROM_EDIT_FOOD = "RESULT_FROM_EDIT_FOOD"
    }

    /**
     * The food being edited. The watchers, the dropdown listeners and donePressed all mutate this
     * one object in place, and the add button sends this same object back as the result.
     */
    var currentFood: KIODietFood? = null
    /**
     * Index into serving_options of the selected serving, passed to calculateMacrosNew. It is -1
     * when the food's serving_description is not among the option titles.
     */
    private var currentServingUnit: Int = 0
    /**
     * Stays false until 100 ms after the serving dropdown is set up, so the dropdown's first
     * selection callback does not rewrite the amount.
     */
    private var servingDropdownFlag: Boolean = false
    /**
     * Set at the end of setTargets. textChanged ignores every call until then.
     */
    private var textWatcherFlag: Boolean = false
    /**
     * Defaults to false and is only replaced when the arguments hold the key. Only the value false
     * takes the own-food check branch in donePressed; true or null take the else branch.
     */
    private var editOwnFood: Boolean? = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_food, container, false)
    }

    /**
     * The steps below run in a fixed order. setData and setFood call setText before setTargets
     * attaches the watchers, so filling the form does not write the same values back into
     * currentFood.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The food is only parsed when the field is still null. If the same fragment instance gets
        // a new view, it keeps the edits already made.
        if(currentFood==null){
            currentFood = Gson().fromJson(arguments?.getString("food"), KIODietFood::class.java)
        }

        if(arguments?.containsKey("editOwnFood") == true){
            editOwnFood = arguments?.getBoolean("editOwnFood")
        }

        setTheme()
        setData()
        setKcalField()
        setTargets()
    }

    /**
     * Wires the buttons and attaches one TextWatcher per input. All except the title watcher route
     * through textChanged.
     */
    fun setTargets() {
        requireView().findViewById<Button>(R.id.cancel_button).setOnClickListener {
            // Leaves through the back press, so no result is stored for the previous destination.
            activity?.onBackPressed()
        }

        requireView().findViewById<Button>(R.id.add_button).setOnClickListener {
            donePressed(currentFood)
        }

        // After confirmation, donePressed(null) skips all formatting and sends a result whose food
        // is null.
        requireView().findViewById<Button>(R.id.delete_button).setOnClickListener {
            activity?.let { hostActivity ->
                with(Extensions) {
                    hostActivity.showAlert("Delete this Food", positiveButtonTxt = "Delete",
                        onDeleteClick = { dialog, _ ->
                            dialog.dismiss()
                            donePressed(null)
                        }, negativeButtonTxt = "Cancel",
                        onCancelClick = { dialog, _ ->
                            dialog.dismiss()
                        })
                }
            }
        }


        requireView().findViewById<EditText>(R.id.title_input_text).addTextChangedListener( object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // The name is written directly and not through textChanged, so a title edit never
                // recalculates calories.
                currentFood?.name = p0.toString()
            }
        })

        // Protein, carbs, fat and serving size all forward their raw text. textChanged picks the
        // field to update by comparing the view passed in.
        requireView().findViewById<EditText>(R.id.protein_input_text).addTextChangedListener( object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                textChanged(requireView().findViewById(R.id.protein_input_text),p0.toString())
            }
        })

        requireView().findViewById<EditText>(R.id.carbs_input_text).addTextChangedListener( object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                textChanged(requireView().findViewById(R.id.carbs_input_text),p0.toString())
            }
        })

        requireView().findViewById<EditText>(R.id.fat_input_text).addTextChangedListener( object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                textChanged(requireView().findViewById(R.id.fat_input_text),p0.toString())
            }
        })

        requireView().findViewById<EditText>(R.id.serving_size_input_text).addTextChangedListener( object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                textChanged(requireView().findViewById(R.id.serving_size_input_text),p0.toString())
            }
        })

        requireView().findViewById<EditText>(R.id.amount_input_text).addTextChangedListener( object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // An emptied amount field is passed on as "0" rather than an empty string, so the
                // amount branch of textChanged is given a value to parse.
                if(p0.toString().isEmpty()){
                    textChanged(requireView().findViewById(R.id.amount_input_text),"0")
                } else {
                    textChanged(requireView().findViewById(R.id.amount_input_text),p0.toString())
                }
            }
        })

        // Only now may textChanged act, after every watcher is in place.
        textWatcherFlag = true
    }

    /**
     * Copies one field's text into the matching currentFood property, then recalculates calories
     * if the current mode calls for it.
     */
    fun textChanged(textField: EditText, updatedText: String){
        if(textWatcherFlag){
            // Each branch looks up the view again and matches by equality with the view that
            // fired, so one method can serve all five watchers.
            when(textField){
                requireView().findViewById<EditText>(R.id.protein_input_text) -> {
                    currentFood?.protein = updatedText
                }
                requireView().findViewById<EditText>(R.id.carbs_input_text) -> {
                    currentFood?.carbohydrate = updatedText
                }
                requireView().findViewById<EditText>(R.id.fat_input_text) -> {
                    currentFood?.fat = updatedText
                }
                requireView().findViewById<EditText>(R.id.serving_size_input_text) -> {
                    currentFood?.weight = updatedText
                }
                requireView().findViewById<EditText>(R.id.amount_input_text) -> {
                    // A value that floatOrNull rejects is dropped, so the macros keep their last
                    // computed state. Otherwise the old or new calculation path runs, depending on
                    // the API flag.
                    with(Extensions) { updatedText.floatOrNull() }?.let { if(DataManager.useOldAPINutrition) changeAmount(it) else changeAmountNew(it) }
                }
            }

            // With the new nutrition API calories are only recalculated for own foods
            if(!DataManager.useOldAPINutrition && currentFood?.is_own_food != 1){
                return
            }
            // Reached in the old API mode for every food, and in the new mode only for own foods.
            updateCalories()
        }
    }

    /**
     * Recomputes calories from currentFood and shows them with at most one decimal, so for example
     * 52.36 shows as "52.4" and 7.0 shows as "7".
     */
    private fun updateCalories(){
        currentFood?.calories = null
        var df = DecimalFormat("#0.#")
        currentFood?.let {
            it.calories = df.format(it.getCaloriesEditFood())
        }
        // In the old mode the disabled field shows the value as text. In the new mode it becomes
        // the hint, so calories the user typed stay in place, and donePressed falls back to this
        // hint when the text is empty.
        if(DataManager.useOldAPINutrition){
            requireView().findViewById<EditText>(R.id.calories_input_text).setText(currentFood?.calories?:"")
        } else {
            requireView().findViewById<EditText>(R.id.calories_input_text).hint = currentFood?.calories?:""
        }
    }

    /**
     * Chooses between the new-food layout and the existing-food layout, then fills the fields
     * through setFood.
     */
    fun setData(){
        if(currentFood == null){
            // A new food is always marked as an own food. It gets editable macro inputs, an
            // editable title, no delete button and the fixed unit picker instead of the servings
            // dropdown.
            currentFood = KIODietFood(is_own_food = 1)

            requireView().findViewById<View>(R.id.view_diet_macros).visibility = View.GONE
            requireView().findViewById<Button>(R.id.delete_button).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.macros_input_view).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.title_input_text).isEnabled = true
            requireView().findViewById<Spinner>(R.id.servings_dropdown)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.amount_unit_text_view)?.visibility = View.VISIBLE
            setupWeightUnit()
        } else {
            // An existing food shows computed macro labels instead of macro inputs, and its title
            // cannot be edited.
            requireView().findViewById<View>(R.id.view_diet_macros).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.macros_input_view).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.title_input_text).isEnabled = false
        }
        setFood()
    }

    /**
     * Fills the unit picker of a new food with fixed unit names and writes the chosen name into
     * serving_description.
     */
    private fun setupWeightUnit() {
        // Uses serving_spinner, which is a different view from the servings_dropdown used for
        // foods that have serving options.
        val dropdown = requireView().findViewById<Spinner>(R.id.serving_spinner)
        val weightUnits = arrayListOf<String>("g", "oz", "ml", "qty", "cups", "tsp", "tbsp")
        dropdown?.adapter = context?.let {
            ArrayAdapter(it, R.layout.item_spinner, weightUnits)
        }

        dropdown?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                currentFood?.serving_description = weightUnits[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Position 0, "g", is the first selection.
        dropdown?.setSelection(0)
    }

    /**
     * Copies name, unit and amount into the form, then computes the first macro values from that
     * amount.
     */
    private fun setFood(){
        requireView().findViewById<EditText>(R.id.title_input_text).setText(currentFood?.name?:"")
        requireView().findViewById<TextView>(R.id.amount_unit_text_view).text = currentFood?.serving_description?:""
        // The weight is preferred over number_of_units. The amount field is left empty when both
        // are null.
        requireView().findViewById<EditText>(R.id.amount_input_text).setText(currentFood?.weight?:currentFood?.number_of_units?:"")

        val amount = currentFood?.weight ?: currentFood?.number_of_units
        // When neither value parses, nothing below runs, so the macro labels and serving controls
        // keep their previous state.
        amount?.let { with(Extensions) { it.floatOrNull() } }?.let { newAmount ->
            if(DataManager.useOldAPINutrition){
                changeAmount(newAmount)
            } else {
                // The new mode resets the food to its default macros and then builds the serving
                // controls, and it does not use changeAmountNew here.
                currentFood?.setDefaultMacros()
                setMacrosView()
                setupMultipleServings()
            }
        }
    }

    /**
     * Old-mode recalculation: stores the amount as editedWeight and lets the food recompute its
     * edited macros.
     */
    private fun changeAmount(newAmount: Float){
        currentFood?.editedWeight = newAmount
        currentFood?.calculateMacros(newAmount)
        setMacrosView()
    }

    /**
     * New-mode recalculation: stores the amount as editedWeightNew. Own foods scale their own
     * macros, and other foods scale by the selected serving index.
     */
    private fun changeAmountNew(newAmount: Float){
        currentFood?.editedWeightNew = newAmount
        if(currentFood?.is_own_food == 1){
            currentFood?.calculateOwnFoodMacros(newAmount)
        } else {
            currentFood?.calculateMacrosNew(newAmount, currentServingUnit)
        }
        setMacrosView()
    }

    /**
     * Shows the edited macros with at most one decimal and a unit suffix. A null value shows as
     * "0g" or "0kcal", and 12.34 shows as "12.3g".
     */
    private fun setMacrosView(){
        val df = DecimalFormat("#0.#")
        requireView().findViewById<TextView>(R.id.calories_value_text)?.text = df.format(currentFood?.editedCalories?:0f) + "kcal"
        requireView().findViewById<TextView>(R.id.protein_value_text).text = df.format(currentFood?.editedProtein?:0f) + "g"
        requireView().findViewById<TextView>(R.id.carbs_value_text).text = df.format(currentFood?.editedCarbs?:0f) + "g"
        requireView().findViewById<TextView>(R.id.fat_value_text).text = df.format(currentFood?.editedFat?:0f) + "g"
    }

    /**
     * The calories field is read-only and tinted in the old mode, because updateCalories fills it.
     * In the new mode the user may type calories, which donePressed stores as default_calories.
     */
    private fun setKcalField(){
        if(DataManager.useOldAPINutrition){
            requireView().findViewById<EditText>(R.id.calories_input_text).isEnabled = false
            requireView().findViewById<EditText>(R.id.calories_input_text).backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.BackgroundSecondaryColor, context?.theme))
        } else {
            requireView().findViewById<EditText>(R.id.calories_input_text).isEnabled = true
        }
    }

    /**
     * Applies the accent color to the buttons and the input cursors. Nothing changes when the
     * theme manager returns no color.
     */
    fun setTheme(){
        val accentColor: Int? = KIOThemeManager.shared.accentColor()
        accentColor?.let{ color ->
            requireView().findViewById<Button>(R.id.cancel_button)?.setTextColor(color)
            requireView().findViewById<Button>(R.id.add_button)?.backgroundTintList = ColorStateList.valueOf(color)
            requireView().findViewById<EditText>(R.id.title_input_text).setCursorColor(requireContext(), color)
            requireView().findViewById<EditText>(R.id.protein_input_text).setCursorColor(requireContext(), color)
            requireView().findViewById<EditText>(R.id.carbs_input_text).setCursorColor(requireContext(), color)
            requireView().findViewById<EditText>(R.id.fat_input_text).setCursorColor(requireContext(), color)
            requireView().findViewById<EditText>(R.id.serving_size_input_text).setCursorColor(requireContext(), color)
            requireView().findViewById<EditText>(R.id.amount_input_text).setCursorColor(requireContext(), color)
        }
    }

    /**
     * Builds and sends the result. A null food means delete: every check is skipped and the result
     * carries no food.
     */
    fun donePressed(food: KIODietFood?){
        if(food != null) {
            // Only in the new mode with editOwnFood false does an own food have its six inputs
            // checked. The first empty one gets the required-field error, and the result is not
            // sent.
            if(editOwnFood == false) {
                if(!DataManager.useOldAPINutrition) {
                    if(currentFood?.is_own_food == 1) {
                        if(requireView().findViewById<EditText>(R.id.title_input_text)?.text?.toString().isNullOrEmpty()) {
                            requireView().findViewById<EditText>(R.id.title_input_text)?.error = getString(R.string.field_is_required)
                            return
                        }
                        if(requireView().findViewById<EditText>(R.id.protein_input_text)?.text?.toString().isNullOrEmpty()) {
                            requireView().findViewById<EditText>(R.id.protein_input_text).error = getString(R.string.field_is_required)
                            return
                        }
                        if(requireView().findViewById<EditText>(R.id.carbs_input_text)?.text?.toString().isNullOrEmpty()) {
                            requireView().findViewById<EditText>(R.id.carbs_input_text).error = getString(R.string.field_is_required)
                            return
                        }
                        if(requireView().findViewById<EditText>(R.id.fat_input_text)?.text?.toString().isNullOrEmpty()) {
                            requireView().findViewById<EditText>(R.id.fat_input_text).error = getString(R.string.field_is_required)
                            return
                        }
                        if(requireView().findViewById<EditText>(R.id.serving_size_input_text)?.text?.toString().isNullOrEmpty()) {
                            requireView().findViewById<EditText>(R.id.serving_size_input_text).error = getString(R.string.field_is_required)
                            return
                        }
                        if(requireView().findViewById<EditText>(R.id.amount_input_text)?.text?.toString().isNullOrEmpty()) {
                            requireView().findViewById<EditText>(R.id.amount_input_text).error = getString(R.string.field_is_required)
                            return
                        }
                        // After the checks pass, the typed values become the own food's defaults.
                        // The serving size fills both default_number_of_units and number_of_units,
                        // and the amount fills weight.
                        currentFood?.name = requireView().findViewById<EditText>(R.id.title_input_text).text.toString()
                        // Typed calories win over the computed hint from updateCalories, and "0"
                        // is used when both are missing.
                        currentFood?.default_calories = requireView().findViewById<EditText>(R.id.calories_input_text).text?.toString()?.ifEmpty { null }
                            ?: requireView().findViewById<EditText>(R.id.calories_input_text).hint?.toString()
                            ?: "0"
                        currentFood?.default_protein = requireView().findViewById<EditText>(R.id.protein_input_text).text?.toString() ?: "0"
                        currentFood?.default_carbohydrate = requireView().findViewById<EditText>(R.id.carbs_input_text).text?.toString() ?: "0"
                        currentFood?.default_fat = requireView().findViewById<EditText>(R.id.fat_input_text).text?.toString() ?: "0"
                        currentFood?.weight = requireView().findViewById<EditText>(R.id.amount_input_text).text?.toString() ?: "0"
                        currentFood?.default_number_of_units = requireView().findViewById<EditText>(R.id.serving_size_input_text).text?.toString() ?: "0"
                        currentFood?.number_of_units = requireView().findViewById<EditText>(R.id.serving_size_input_text).text?.toString() ?: "0"
                        // With the defaults set, the no-argument own-food calculation refreshes
                        // the edited macros, which the formatting below then reads.
                        currentFood?.calculateOwnFoodMacros()
                    }
                }
            } else if(!DataManager.useOldAPINutrition) {
                // A blank amount gives the own-food calculation no amount.
                currentFood?.calculateOwnFoodMacros(requireView().findViewById<EditText>(R.id.amount_input_text).text?.toString()?.toFloatOrNull())
            }

            var df = DecimalFormat("#0.#")
            // When called from the add button, food is the same object as currentFood, so
            // everything written to currentFood above shows through food here.
            food.name = requireView().findViewById<EditText>(R.id.title_input_text).text.toString()
            // editedWeight wins over the stored strings, which must parse as numbers. For example,
            // editedWeight 150f gives "150.0", weight "150" gives "150", and weight "1.5" gives "1.5".
            food.weight = food.editedWeight?.toString() ?: with(Extensions) { (food.weight?:food.number_of_units?:"0").floatOrNull()?.toShortStringTwoPlaces() } ?: "0"
            // Each macro prefers its edited value and falls back to the stored string. A null or
            // empty string gives 0, and an edited 3.14 gives "3.1".
            food.calories = df.format(food.editedCalories
                ?: if(food.calories.isNullOrEmpty()) 0 else with(Extensions) { food.calories?.floatOrNull() } ?: 0f)
            food.protein = df.format(food.editedProtein
                ?: if(food.protein.isNullOrEmpty()) 0 else with(Extensions) { food.protein?.floatOrNull() } ?: 0f)
            food.carbohydrate = df.format(food.editedCarbs
                ?: if(food.carbohydrate.isNullOrEmpty()) 0 else with(Extensions) { food.carbohydrate?.floatOrNull() } ?: 0f)
            food.fat = df.format(food.editedFat
                ?: if(food.fat.isNullOrEmpty()) 0 else with(Extensions) { food.fat?.floatOrNull() } ?: 0f)

            // These checks run after the fields above have been rewritten, so a return here leaves
            // food holding the formatted values.
            if(food.name.isNullOrEmpty()) {
                requireView().findViewById<EditText>(R.id.title_input_text).error = getString(R.string.field_is_required)
                return
            }
            if(food.weight.isNullOrEmpty()) {
                requireView().findViewById<EditText>(R.id.amount_input_text).error = getString(R.string.field_is_required)
                return
            }
        }

        // Position and destination come from the arguments. Bundle.getInt yields 0 for a missing
        // key, and a null arguments bundle gives null.
        findNavController().previousBackStackEntry?.savedStateHandle?.set<String>(RESULT_FROM_EDIT_FOOD, Gson().toJson(EditFoodResult(food, arguments?.getInt("position"), arguments?.getInt("destination"))))
        findNavController().navigateUp()
    }

    /**
     * Chooses between a fixed unit label and a dropdown of the food's serving options.
     */
    private fun setupMultipleServings(){
        if(currentFood?.serving_options == null){
            requireView().findViewById<TextView>(R.id.amount_unit_text_view)?.visibility = View.VISIBLE
            requireView().findViewById<Spinner>(R.id.servings_dropdown)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.amount_unit_text_view).text = currentFood?.serving_description ?: currentFood?.measurement_description
            // Without serving options, only own foods get their macros recomputed and shown here.
            if(currentFood?.is_own_food == 1){
                currentFood?.calculateOwnFoodMacros()
                setMacrosView()
            }
        } else {
            // With serving options, the label is hidden and the dropdown takes its place.
            requireView().findViewById<TextView>(R.id.amount_unit_text_view)?.visibility = View.GONE
            requireView().findViewById<Spinner>(R.id.servings_dropdown)?.visibility = View.VISIBLE
            setupServingAdapter()
        }
    }

    /**
     * Fills the servings dropdown with the option titles, preselects the food's current serving
     * and installs the selection listener.
     */
    private fun setupServingAdapter(){
        val servingsArray = currentFood?.serving_options?.map { it.title } ?: emptyList()
        val dropdown = requireView().findViewById<Spinner>(R.id.servings_dropdown)
        dropdown?.adapter = RightAlignedSpinnerAdapter(requireContext(), R.layout.item_spinner, servingsArray.toMutableList())

        val onServingSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The index is stored before the flag check, so even the first selection callback
                // updates currentServingUnit.
                currentServingUnit = position

                if(!(requireView().findViewById<EditText>(R.id.amount_input_text)?.text?.toString().isNullOrEmpty()) && servingDropdownFlag){
                    val newServing = currentFood?.serving_options?.getOrNull(currentServingUnit)
                    // Setting the amount fires the amount watcher. Because currentServingUnit was
                    // already updated, textChanged recalculates with the new serving before the
                    // explicit calculation below runs.
                    requireView().findViewById<EditText>(R.id.amount_input_text)?.setText(newServing?.amount.toString())
                    currentFood?.serving_order = newServing?.serving_order
                    currentFood?.serving_description = newServing?.title
                    currentFood?.measurement_description = newServing?.title
                    // Recomputes with the amount now in the field, which is the chosen serving's
                    // own amount.
                    currentFood?.calculateMacrosNew("${requireView().findViewById<EditText>(R.id.amount_input_text)?.text}".toFloatOrNull(), currentServingUnit)
                    setMacrosView()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // For example, if the titles are ["1 cup", "100 g"] and serving_description is "100 g",
        // the index is 1. A description that is not in the list gives -1, and serving_order
        // becomes null.
        currentServingUnit = servingsArray.indexOf(currentFood?.serving_description)
        currentFood?.serving_order = currentFood?.serving_options?.getOrNull(currentServingUnit)?.serving_order
        // The selection is set without animation and before the listener is attached.
        requireView().findViewById<Spinner>(R.id.servings_dropdown)?.setSelection(currentServingUnit, false)
        requireView().findViewById<Spinner>(R.id.servings_dropdown)?.onItemSelectedListener = onServingSelectedListener
        // Only react to user selections, not to the initial selection above
        Handler(Looper.getMainLooper()).postDelayed({
            servingDropdownFlag = true
        }, 100)
    }
}
