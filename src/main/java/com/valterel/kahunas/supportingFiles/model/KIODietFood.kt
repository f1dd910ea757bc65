package com.valterel.kahunas.supportingFiles.model

import java.text.DecimalFormat

/**
 * A food of the food database or of the user's own foods, as logged in a meal. The macros are
 * strings as the server sends them; default_* keep the values the food came with, so that later
 * amounts are always computed from them. edited* hold the values for the amount chosen.
 */
data class KIODietFood(
    var id: String? = null,
    var food_id: String? = null,
    var name: String? = null,
    var calories: String? = null,
    var default_calories: String? = null,
    var protein: String? = null,
    var default_protein: String? = null,
    var carbohydrate: String? = null,
    var default_carbohydrate: String? = null,
    var fat: String? = null,
    var default_fat: String? = null,
    var weight: String? = null,
    var default_metric_serving_amount: String? = null,
    var number_of_units: String? = null,
    var default_number_of_units: String? = null,
    var serving_description: String? = null,
    var measurement_description: String? = null,
    var serving_order: Int? = null,
    var serving_options: List<ServingOption>? = null,
    var is_own_food: Int? = null
) : KIODietMacrosItem {

    /** One serving the food can be logged in: its macros are for [amount] of it. */
    data class ServingOption(
        var title: String? = null,
        var amount: Number? = null,
        var serving_order: Int? = null,
        var calories: String? = null,
        var protein: String? = null,
        var carbohydrate: String? = null,
        var fat: String? = null
    )

    var editedCalories: Float? = null
    var editedProtein: Float? = null
    var editedCarbs: Float? = null
    var editedFat: Float? = null
    var editedWeight: Float? = null
    @set:JvmName("setEditedWeightNewValue")
    var editedWeightNew: Float? = null

    fun setEditedWeightNew(value: Float?) {
        editedWeightNew = value
    }

    /** Calories from the macros: 4 kcal per gram of protein and carbs, 9 per gram of fat. */
    val calories_2: Float
        get() = kcal(protein.num(), carbohydrate.num(), fat.num())

    fun getCaloriesEditFood(): Float = calories_2

    fun foodId(): String? = id ?: food_id

    /** The amount chosen for this food, as text. */
    fun selectedAmount(): String? = editedWeightNew?.let { DecimalFormat("#0.##").format(it) } ?: weight ?: number_of_units

    /** Old nutrition rules: macros scale with the weight, calories follow from the macros. */
    fun calculateMacros(amount: Float) {
        fillDefaults()
        val ratio = ratio(amount, default_metric_serving_amount.num())
        editedProtein = default_protein.num() * ratio
        editedCarbs = default_carbohydrate.num() * ratio
        editedFat = default_fat.num() * ratio
        editedCalories = Math.round(kcal(editedProtein!!, editedCarbs!!, editedFat!!)).toFloat()
    }

    /** New nutrition rules: the macros of the chosen serving (or the food's own) scaled to the amount. */
    fun calculateMacrosNew(amount: Float?, servingIndex: Int) {
        fillDefaults()
        val option = serving_options?.getOrNull(servingIndex)
        val base = option?.amount?.toFloat() ?: (default_number_of_units ?: default_metric_serving_amount).num()
        val ratio = ratio(amount ?: base, base)
        editedCalories = (option?.calories ?: default_calories).num() * ratio
        editedProtein = (option?.protein ?: default_protein).num() * ratio
        editedCarbs = (option?.carbohydrate ?: default_carbohydrate).num() * ratio
        editedFat = (option?.fat ?: default_fat).num() * ratio
    }

    /** An own food's macros are given for its serving size; they are scaled to the amount. */
    fun calculateOwnFoodMacros(amount: Float? = null) {
        val base = (default_number_of_units ?: number_of_units ?: weight).num()
        val ratio = ratio(amount ?: weight.num(), base)
        val p = (default_protein ?: protein).num()
        val c = (default_carbohydrate ?: carbohydrate).num()
        val f = (default_fat ?: fat).num()
        editedCalories = ((default_calories ?: calories)?.toFloatOrNull() ?: kcal(p, c, f)) * ratio
        editedProtein = p * ratio
        editedCarbs = c * ratio
        editedFat = f * ratio
    }

    /** Keeps the food's values as its defaults and shows them as they are. */
    fun setDefaultMacros() {
        fillDefaults()
        editedCalories = (calories ?: default_calories)?.toFloatOrNull()
        editedProtein = (protein ?: default_protein)?.toFloatOrNull()
        editedCarbs = (carbohydrate ?: default_carbohydrate)?.toFloatOrNull()
        editedFat = (fat ?: default_fat)?.toFloatOrNull()
    }

    /** Puts the macros of a food from the server in a form the lists and calculations can use. */
    fun fixMacros() {
        val format = DecimalFormat("#0.#")
        calories = format.format(calories.num())
        protein = format.format(protein.num())
        carbohydrate = format.format(carbohydrate.num())
        fat = format.format(fat.num())
        fillDefaults()
    }

    private fun fillDefaults() {
        default_calories = default_calories ?: calories
        default_protein = default_protein ?: protein
        default_carbohydrate = default_carbohydrate ?: carbohydrate
        default_fat = default_fat ?: fat
        default_number_of_units = default_number_of_units ?: number_of_units
        default_metric_serving_amount = default_metric_serving_amount ?: weight ?: number_of_units
    }

    private fun String?.num(): Float = this?.replace(',', '.')?.toFloatOrNull() ?: 0f

    private fun ratio(amount: Float, base: Float): Float = if (base > 0f) amount / base else 0f

    private fun kcal(protein: Float, carbs: Float, fat: Float): Float = protein * 4 + carbs * 4 + fat * 9
}
