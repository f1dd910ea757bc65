package com.valterel.kahunas.diet.dietPlan

import com.google.gson.Gson
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.model.KIODietFood
import com.valterel.kahunas.supportingFiles.model.KIODietPlan

/**
 * The client's nutrition log: the diet plan followed, the day being logged with its meals, and
 * the recently logged foods. All of it is kept in DataManager's saved strings.
 */
class KIONutritionLogManager {

    companion object {
        private const val DIET_PLAN = "nutritionCurrentDietPlan"
        private const val LOG_DAY = "nutritionCurrentLogDay"
        private const val RECENT = "foodsRecentArray"
        private const val MAX_RECENT = 50

        @get:JvmName("sharedInstance")
        val shared = KIONutritionLogManager()

        @JvmStatic
        fun getShared() = shared
    }

    /** A logged day and its meals. */
    data class LogDay(
        var date: String? = null,
        @get:JvmName("mealsValue")
        var meals: List<Meal>? = null
    ) {
        fun getMeals(): List<Meal>? = meals
    }

    /** A meal of the day; foods added to it are saved and remembered as recent. */
    data class Meal(
        var title: String? = null,
        var foodMeal: MutableList<KIODietFood>? = null
    ) {
        fun addFood(food: KIODietFood) = addFoods(arrayListOf(food))

        fun addFoods(foods: ArrayList<KIODietFood>) {
            (foodMeal ?: ArrayList<KIODietFood>().also { foodMeal = it }).addAll(foods)
            shared.saveData()
            foods.forEach { shared.saveFoodToRecent(it) }
        }
    }

    @get:JvmName("currentDietPlanValue")
    var currentDietPlan: KIODietPlan? = null
        get() {
            if (field == null) field = load(DIET_PLAN, KIODietPlan::class.java)
            return field
        }

    fun getCurrentDietPlan(): KIODietPlan? = currentDietPlan

    @get:JvmName("currentLogDayValue")
    var currentLogDay: LogDay? = null
        get() {
            if (field == null) field = load(LOG_DAY, LogDay::class.java)
            return field
        }

    fun getCurrentLogDay(): LogDay? = currentLogDay

    fun saveData() {
        DataManager.shared.saveString(currentDietPlan?.let { Gson().toJson(it) }, DIET_PLAN)
        DataManager.shared.saveString(currentLogDay?.let { Gson().toJson(it) }, LOG_DAY)
    }

    /** Puts the food first in the recent foods, once. */
    fun saveFoodToRecent(food: KIODietFood) {
        val recent = load(RECENT, Array<KIODietFood>::class.java)?.toMutableList() ?: mutableListOf()
        recent.removeAll { (it.foodId() ?: it.name) == (food.foodId() ?: food.name) }
        recent.add(0, food)
        DataManager.shared.saveString(Gson().toJson(recent.take(MAX_RECENT)), RECENT)
    }

    private fun <T> load(key: String, type: Class<T>): T? = try {
        DataManager.shared.getSavedString(key)?.let { Gson().fromJson(it, type) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
