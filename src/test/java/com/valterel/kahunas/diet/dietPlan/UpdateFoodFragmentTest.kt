/*
 * Checks the screen that updates a food already logged at position 1 of meal 1, after Banana.
 * openUpdate puts Banana and the named food in the log day and launches the app with the new or
 * old nutrition rules. It then opens the screen with the food's JSON and both positions. Tests
 * type amounts, macros or a serving size, read the shown values and, after the add button, read
 * the saved log day, the recent foods or the meal in memory.
 */
package com.valterel.kahunas.diet.dietPlan

import android.os.Looper
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.model.KIODietFood
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class UpdateFoodFragmentTest : DietTest() {

    private fun openUpdate(food: String, oldRules: Boolean = false) {
        // Inside this function, food(food) calls the DietTest helper with the name parameter.
        log.currentLogDay!!.meals!![1].foodMeal = mutableListOf(food("Banana"), food(food))
        launchApp(oldRules)
        navigate(R.id.updateFoodFragment, bundleOf("food" to json(food), "mealPosition" to 1, "foodPosition" to 1))
        // the screen settles (its serving list starts listening) before the user types
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun updateSavesTheNewAmountAndMacrosInTheLogDayAndRecentFoods() {
        openUpdate("Egg")
        // Under the new rules, shown values scale with the amount: 72 kcal and 6.3 g protein per
        // egg become 144 kcal and 12.6 g for 2.
        assertEquals("72kcal", text(R.id.calories_value_text))
        type(R.id.amount_input_text, "2")
        assertEquals(listOf("144kcal", "12.6g"), listOf(text(R.id.calories_value_text), text(R.id.protein_value_text)))
        click(R.id.add_button)

        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        val saved = Gson().fromJson(DataManager.shared.getSavedString("nutritionCurrentLogDay"), KIONutritionLogManager.LogDay::class.java)
        val egg = saved.meals!![1].foodMeal!![1]
        // The food stays at position 1 and its macros are stored rounded to whole numbers, so 12.6
        // g protein is saved as "13".
        assertEquals(listOf("Egg", "2", "144", "13"), listOf(egg.name, egg.selectedAmount(), egg.calories, egg.protein))
        assertEquals("Banana", saved.meals!![1].foodMeal!![0].name)
        val recent = Gson().fromJson(DataManager.shared.getSavedString("foodsRecentArray"), Array<KIODietFood>::class.java)
        // The updated egg is put first among the recent foods, carrying its new calories.
        assertEquals("144", recent.first().calories)
    }

    @Test
    fun underTheOldRulesMacrosScalePerUnitAndCaloriesFollowFromThem() {
        openUpdate("Egg", oldRules = true)
        assertEquals("70kcal", text(R.id.calories_value_text))
        type(R.id.amount_input_text, "3")
        // Three units give 3 × 6.3 = 18.9 g protein, 3 × 4.8 = 14.4 g fat and 3 × 70 = 210 kcal.
        assertEquals(listOf("210kcal", "18.9g", "14.4g"), listOf(text(R.id.calories_value_text), text(R.id.protein_value_text), text(R.id.fat_value_text)))
        click(R.id.add_button)
        val egg = meal(1)[1]
        // Stored values round 18.9 to 19 and 14.4 to 14, and the amount is saved in
        // number_of_units.
        assertEquals(listOf("3", "210", "19", "14"), listOf(egg.number_of_units, egg.calories, egg.protein, egg.fat))
    }

    @Test
    fun changingOnlyTheAmountKeepsTheFoodsUnit() {
        openUpdate("Egg")
        type(R.id.amount_input_text, "3")
        click(R.id.add_button)
        // An amount-only change keeps serving_description "egg".
        assertEquals(listOf("3", "egg"), meal(1)[1].let { listOf(it.selectedAmount(), it.serving_description) })
    }

    @Test
    fun aFractionalAmountScalesTheMacros() {
        openUpdate("Egg")
        type(R.id.amount_input_text, "1.5")
        // 1.5 × 72 = 108 kcal.
        assertEquals("108kcal", text(R.id.calories_value_text))
    }

    @Test
    fun typedMacrosAndServingAreTheOnesSaved() {
        openUpdate("Egg", oldRules = true)
        type(R.id.protein_input_text, "10")
        type(R.id.carbs_input_text, "2")
        type(R.id.fat_input_text, "7.6")
        type(R.id.serving_size_input_text, "2")
        // Calories follow the typed macros at 4 kcal per gram of protein and of carbohydrate and 9
        // per gram of fat: 40 + 8 + 68.4 = 116.4.
        assertEquals("116.4", text(R.id.calories_input_text))
        click(R.id.add_button)
        // Saved values round fat 7.6 to 8 and calories 116.4 to 116, and the typed serving size 2
        // becomes number_of_units.
        assertEquals(listOf("2", "10", "2", "8", "116"), meal(1)[1].let { listOf(it.number_of_units, it.protein, it.carbohydrate, it.fat, it.calories) })
    }
}
