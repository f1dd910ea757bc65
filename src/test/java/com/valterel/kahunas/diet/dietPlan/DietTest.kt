package com.valterel.kahunas.diet.dietPlan

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.diet.dietPlan.KIONutritionLogManager.LogDay
import com.valterel.kahunas.diet.dietPlan.KIONutritionLogManager.Meal
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.model.KIODietFood
import org.junit.Before

/** A client with a log day of two meals (as the diet screens leave it), and taps of the food screens. */
abstract class DietTest : AppTest() {
    override val userUuid = "client-1"
    val log get() = KIONutritionLogManager.shared

    @Before
    fun logDay() {
        DataManager.useOldAPINutrition = false
        log.currentDietPlan = null
        log.currentLogDay = LogDay("2024-05-06", listOf(Meal("Breakfast"), Meal("Lunch")))
    }

    /** Starts the app; with [oldRules] the server's feature flag turns the new nutrition rules off. */
    fun launchApp(oldRules: Boolean = false) {
        server.store.table("feature_flags").first { it.get("name").asString == "enable_new_nutrition" }
            .addProperty("enabled", !oldRules)
        launch()
        idleUntil { DataManager.useOldAPINutrition == oldRules }
    }

    fun meal(i: Int): List<KIODietFood> = log.currentLogDay!!.meals!![i].foodMeal.orEmpty()

    /** A food of the server's table, as the search list hands it on. */
    fun food(name: String): KIODietFood = Gson().fromJson(
        server.store.table("foods").first { it.get("name").asString == name }, KIODietFood::class.java).apply { fixMacros() }

    fun json(name: String): String = Gson().toJson(food(name))

    fun text(id: Int) = view<TextView>(id).text.toString()

    fun type(id: Int, text: String) {
        view<EditText>(id).setText(text)
        idle()
    }

    /** A destination the app navigates to whose screen is not in this app. */
    fun outsideScreen(id: Int) {
        val navigator = nav.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        nav.graph.addDestination(FragmentNavigator.Destination(navigator).apply {
            this.id = id; setClassName(Fragment::class.java.name)
        })
    }

    /** The row at [position] of a laid-out list. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    val foods: RecyclerView get() = view(R.id.foods_recycler_view)

    fun names() = (0 until (foods.adapter?.itemCount ?: 0)).map {
        row(foods, it).findViewById<TextView>(R.id.food_name_text).text.toString()
    }
}
