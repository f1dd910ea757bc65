/*
 * Tests the diet plan's add-food screen on top of the DietTest setup. openAdd reproduces the path
 * through the search screen, passing the meal position and, when given, a food as JSON. Tests type
 * amounts and pick servings, then check the computed macro labels and the food stored into the
 * meal after Add. They also check the saved log day, and the server's foods table after deletes.
 */
package com.valterel.kahunas.diet.dietPlan

import android.app.AlertDialog
import android.view.View
import android.widget.Spinner
import androidx.core.os.bundleOf
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu

class AddFoodFragmentTest : DietTest() {

    /** The add screen as the search screen opens it. */
    private fun openAdd(food: String?, mealPosition: Int = 1) {
        navigate(R.id.searchFoodFragment, bundleOf("selectedMealPosition" to mealPosition))
        // The search screen is pushed first so that leaving goes back to it; a null food leaves
        // out the food argument and opens the form for entering a food by hand.
        navigate(R.id.addFoodFragment, bundleOf("selectedMealPosition" to mealPosition).apply {
            food?.let { putString("food", json(it)) }
        })
    }

    @Test
    fun addPutsTheFoodWithItsAmountInTheMealAndLeaves() {
        launchApp()
        openAdd("Chicken Breast")
        assertEquals("165kcal", text(R.id.calories_value_text))
        type(R.id.amount_input_text, "150")
        // An amount of 150 scales the 165 kcal figure by 1.5: 247.5 is shown as 248kcal, and the
        // 46.5 g of protein is logged rounded to 47.
        assertEquals("248kcal", text(R.id.calories_value_text))
        assertEquals("46.5g", text(R.id.protein_value_text))
        click(R.id.add_button)

        // Only meal 1, the default position, receives the food, and meal 0 stays empty.
        assertEquals(emptyList<Any>(), meal(0))
        val logged = meal(1).single()
        assertEquals(listOf("Chicken Breast", "150", "248", "47"), listOf(logged.name, logged.selectedAmount(), logged.calories, logged.protein))
        // The current log day is also saved as a string, which must now name the food.
        assertTrue(DataManager.shared.getSavedString("nutritionCurrentLogDay")!!.contains("Chicken Breast"))
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }

    @Test
    fun deleteFromTheOptionsMenuRemovesTheOwnFoodOnTheServer() {
        launchApp()
        openAdd("Protein Shake")
        deleteFromMenu()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The delete is answered asynchronously, so the test waits until the screen is back on
        // search.
        idleUntil { nav.currentDestination?.id == R.id.searchFoodFragment }
        assertEquals(null, server.store.table("foods").firstOrNull { it.get("name").asString == "Protein Shake" })
    }

    @Test
    fun underTheOldRulesMacrosScaleByWeightAndCaloriesFollowFromThem() {
        // the new rules scale the serving's own calories instead (150 g: 248 kcal, against 235 here)
        launchApp(oldRules = true)
        openAdd("Chicken Breast")
        assertEquals("156kcal", text(R.id.calories_value_text))
        type(R.id.amount_input_text, "200")
        // 313 kcal rather than 2 × 156 = 312 reflects calories computed from the scaled macros,
        // not from the rounded 156 label.
        assertEquals(listOf("313kcal", "62g", "7.2g"), listOf(text(R.id.calories_value_text), text(R.id.protein_value_text), text(R.id.fat_value_text)))
    }

    @Test
    fun choosingAServingTakesItsAmountAndMacros() {
        launchApp()
        openAdd("Chicken Breast")
        type(R.id.amount_input_text, "250")
        // Choosing serving 1 replaces the typed 250 with an amount of 1 and takes that serving's
        // own 284 kcal.
        view<Spinner>(R.id.servings_dropdown).setSelection(1)
        idle()
        assertEquals("1", text(R.id.amount_input_text))
        assertEquals(listOf("284kcal", "53.3g"), listOf(text(R.id.calories_value_text), text(R.id.protein_value_text)))
        click(R.id.add_button)
        val logged = meal(1).single()
        // The logged item keeps the chosen serving's description and calories.
        assertEquals(listOf("breast", "284"), listOf(logged.serving_description, logged.calories))
    }

    @Test
    fun aFoodEnteredByHandIsLoggedWithItsUnitAndMacrosScaledToTheAmount() {
        launchApp()
        openAdd(null, mealPosition = 0)
        type(R.id.title_input_text, "Overnight Oats")
        // Serving option 1 is logged as the oz unit.
        view<Spinner>(R.id.serving_spinner).setSelection(1)
        type(R.id.calories_input_text, "300")
        type(R.id.protein_input_text, "12")
        type(R.id.carbs_input_text, "45")
        type(R.id.fat_input_text, "8")
        type(R.id.serving_size_input_text, "100")
        // The macros are given per serving size of 100, so an amount of 200 doubles each one: 600
        // kcal, 24 protein, 90 carbs and 16 fat.
        type(R.id.amount_input_text, "200")
        assertEquals("600kcal", text(R.id.calories_value_text))
        click(R.id.add_button)

        val logged = meal(0).single()
        assertEquals(listOf("Overnight Oats", "oz", "600", "24", "90", "16"),
            listOf(logged.name, logged.serving_description, logged.calories, logged.protein, logged.carbohydrate, logged.fat))
    }

    @Test
    fun aFractionalAmountScalesTheMacros() {
        launchApp()
        openAdd("Egg")
        type(R.id.amount_input_text, "1.5")
        // 1.5 units at 72 kcal each give 108, both shown and logged.
        assertEquals("108kcal", text(R.id.calories_value_text))
        click(R.id.add_button)
        assertEquals("108", meal(1).single().calories)
    }

    /** Picks Delete in the screen's options menu. */
    private fun deleteFromMenu() {
        click(R.id.options_menu_btn)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The menu item with id 2 is Delete.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(2))
    }

    /** Confirms the delete alert and leaves before the server answers. */
    private fun confirmAndLeave() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Back is pressed right after confirming, so the server answers after the screen is gone.
        activity.onBackPressed()
        settle()
    }

    @Test
    fun leavingBeforeADeleteIsAnsweredKeepsTheAppRunning() {
        launchApp()
        openAdd("Protein Shake")
        deleteFromMenu()
        confirmAndLeave()
        openAdd("Homemade Chicken Salad")
        // Clicking add_food_flag raises an alert, which confirmAndLeave accepts in the same way.
        view<View>(R.id.add_food_flag).performClick()
        confirmAndLeave()
        assertEquals(R.id.searchFoodFragment, nav.currentDestination?.id)
        // The app is still running on the search screen, and no stored food carries an id.
        assertEquals(0, server.store.table("foods").count { it.has("id") })
    }
}
