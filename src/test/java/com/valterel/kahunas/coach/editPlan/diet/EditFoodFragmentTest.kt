/*
 * Tests the food edit screen as coach-1. A food picked from the search in edit mode is scaled and
 * handed back to the plan. A new own food is created, a plan food is deleted, and fractional
 * amounts are entered. Each outcome is checked through the EditFoodResult JSON left in the saved
 * state handle of the entry below, together with its position and destination.
 */
package com.valterel.kahunas.coach.editPlan.diet

import android.app.AlertDialog
import android.os.Looper
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.valterel.kahunas.R
import com.valterel.kahunas.diet.dietPlan.DietTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

class EditFoodFragmentTest : DietTest() {
    override val userUuid = "coach-1"

    /** The result handed back to the screen below. */
    private val result: EditFoodResult
        get() = Gson().fromJson(nav.currentBackStackEntry!!.savedStateHandle.get<String>(EditFoodFragment.RESULT_FROM_EDIT_FOOD), EditFoodResult::class.java)

    /** The coach's plan editor opens the search in edit mode for its destination (a day or meal). */
    private fun searchInEditMode() = navigate(R.id.searchFoodFragment, bundleOf("isEditRequest" to true, "destination" to 2))

    @Test
    fun aFoodPickedInEditModeIsEditedAndHandedBackToThePlan() {
        launchApp()
        searchInEditMode()
        type(R.id.search_input_text, "breast")
        // Advances the main looper clock by 500 ms, so delayed search work posted after typing can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        idleUntil { names() == listOf("Chicken Breast") }
        row(foods, 0).performClick()
        idle()
        assertEquals(R.id.editFoodFragment, nav.currentDestination?.id)
        // The search is gone from the back stack, so saving returns straight to the plan tabs.
        assertEquals(R.id.plansListTabsFragment, nav.previousBackStackEntry?.destination?.id)

        type(R.id.amount_input_text, "200")
        // The shown calories follow the typed amount before anything is saved.
        assertEquals("330kcal", text(R.id.calories_value_text))
        click(R.id.add_button)

        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        // Position -1 marks a food added rather than one replacing a plan entry. The destination 2
        // passed to the search comes back unchanged.
        assertEquals(listOf(-1, 2), listOf(result.position, result.destination))
        val food = result.food!!
        // The nutrient values are strings, scaled to the 200 amount.
        assertEquals(listOf("Chicken Breast", "330", "62", "7.2"), listOf(food.name, food.calories, food.protein, food.fat))
        assertEquals(200f, food.editedWeightNew)
    }

    @Test
    fun createAndDeleteHandBackANewOwnFoodOrNoFood() {
        launchApp()
        // create: the search's create button in edit mode opens an empty edit screen
        searchInEditMode()
        click(R.id.create_food_button)
        assertEquals(R.id.editFoodFragment, nav.currentDestination?.id)
        type(R.id.title_input_text, "Tuna Salad")
        type(R.id.protein_input_text, "25")
        type(R.id.carbs_input_text, "10")
        type(R.id.fat_input_text, "5")
        type(R.id.serving_size_input_text, "150")
        click(R.id.add_button)
        // The first add saves the own food and stays on the edit screen, so the amount can be
        // entered.
        assertEquals(R.id.editFoodFragment, nav.currentDestination?.id)
        type(R.id.amount_input_text, "300")
        click(R.id.add_button)
        val created = result.food!!
        // 25 g protein, 10 g carbs and 5 g fat give 100 + 40 + 45 = 185 kcal per 150 g serving.
        // 300 g doubles this to 370, 50, 20 and 10, while default_calories keeps the per-serving
        // 185.
        assertEquals(listOf("Tuna Salad", 1, "g", "370", "185", "50", "20", "10"), listOf(created.name, created.is_own_food,
            created.serving_description, created.calories, created.default_calories, created.protein, created.carbohydrate, created.fat))

        // delete: a food of the plan at position 3 comes back as no food
        navigate(R.id.editFoodFragment, bundleOf("food" to json("Egg"), "position" to 3, "destination" to 2))
        click(R.id.delete_button)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // A delete hands back a null food but keeps the position and destination, so the plan can
        // remove that entry.
        assertEquals(listOf(null, 3, 2), listOf(result.food, result.position, result.destination))
    }

    @Test
    fun fractionalAmountsScaleTheMacros() {
        launchApp()
        navigate(R.id.editFoodFragment, bundleOf("food" to json("Egg"), "position" to 3, "destination" to 2))
        type(R.id.amount_input_text, "0.5")
        assertEquals("36kcal", text(R.id.calories_value_text))
        navigate(R.id.editFoodFragment, bundleOf("food" to json("Protein Shake"), "editOwnFood" to true))
        type(R.id.amount_input_text, "2.5")
        // Half an egg and 2.5 shakes are scaled without rounding the amount to a whole number.
        assertEquals("450kcal", text(R.id.calories_value_text))
        click(R.id.add_button)
        assertEquals("450", result.food!!.calories)
    }

    @Test
    fun aNewOwnFoodKeepsItsFractionalAmount() {
        launchApp()
        navigate(R.id.editFoodFragment, bundleOf("position" to -1, "destination" to 2))
        type(R.id.title_input_text, "Tuna Salad")
        mapOf(R.id.protein_input_text to "25", R.id.carbs_input_text to "10", R.id.fat_input_text to "5",
            R.id.serving_size_input_text to "1", R.id.amount_input_text to "2.5").forEach { (id, value) -> type(id, value) }
        // A serving size of 1 makes the 185 kcal serving one unit, so 2.5 gives 462.5.
        assertEquals("462.5kcal", text(R.id.calories_value_text))
        click(R.id.add_button)
        // Both the weight and the calories keep their fraction as strings.
        assertEquals(listOf("2.5", "462.5"), result.food!!.let { listOf(it.weight, it.calories) })
    }
}
