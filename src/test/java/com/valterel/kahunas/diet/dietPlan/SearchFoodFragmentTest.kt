/*
 * Drives the food search screen against the app's fake server. Each test launches the app with the
 * shared log day of two meals and opens the search screen for meal position 1. It then types,
 * taps, swipes or switches tabs, and checks the listed names, the log day's meals or the current
 * destination. search() follows each typed query with 500 ms of fake main-looper time, and
 * recent() seeds the saved recent-foods list before launch. The assertions show that tab 0 lists
 * server matches, tab 1 the recent foods and tab 2 the client's own foods.
 */
package com.valterel.kahunas.diet.dietPlan

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SearchFoodFragmentTest : DietTest() {

    /**
     * Passes the pairs as the screen's arguments; every test here gives selectedMealPosition 1,
     * the second of the log day's two meals.
     */
    private fun openSearch(vararg args: Pair<String, Any>) = navigate(R.id.searchFoodFragment, bundleOf(*args))

    /** Types a query and lets the debounce pass. */
    private fun search(query: String) {
        type(R.id.search_input_text, query)
        // Advancing fake time by 500 ms lets a delayed query run; without it the list would still
        // show the previous results when the assertion reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun tab(i: Int) {
        // Selecting the tab and idling lets the screen swap the list to that tab's foods before
        // names() reads the rows.
        view<TabLayout>(R.id.tablayoutfood).getTabAt(i)!!.select()
        idle()
    }

    /**
     * Saves the named server foods as a JSON array under the key the recent tab reads; every test
     * calls it before launchApp.
     */
    private fun recent(vararg names: String) =
        DataManager.shared.saveString(Gson().toJson(names.map { food(it) }), "foodsRecentArray")

    @Test
    fun searchShowsTheServersMatchesAndTheTabsTheirOwnLists() {
        recent("Egg", "Chicken Thigh")
        launchApp()
        openSearch("selectedMealPosition" to 1)
        // The list stays empty for the two-letter "ch" even after settle(), while "chick" lists
        // two server matches.
        search("ch")
        settle()
        assertEquals(emptyList<String>(), names())
        search("chick")
        idleUntil { names() == listOf("Chicken Breast", "Chicken Thigh") }

        tab(2)
        idleUntil { names() == listOf("Homemade Chicken Salad") }
        // While a query is active the own-foods tab saves nothing under foodsMyArray; only after
        // the search is cleared does tab 2 store both own foods there.
        assertNull(DataManager.shared.getSavedString("foodsMyArray"))
        tab(1)
        // The recent tab filters the saved recents by the query: of Egg and Chicken Thigh, only
        // Chicken Thigh matches "chick".
        assertEquals(listOf("Chicken Thigh"), names())

        // Clearing the query restores the full recent list at once, in saved order.
        click(R.id.clear_search_button)
        assertEquals(listOf("Egg", "Chicken Thigh"), names())
        tab(2)
        idleUntil { names() == listOf("Protein Shake", "Homemade Chicken Salad") }
        assertEquals(2, Gson().fromJson(DataManager.shared.getSavedString("foodsMyArray"), Array<Any>::class.java).size)

        search("xyz")
        // An unmatched query both empties the list and shows the nothing-found view.
        idleUntil { names().isEmpty() && view<View>(R.id.nothing_found_view).visibility == View.VISIBLE }
    }

    @Test
    fun aTappedResultOpensOnTheAddScreenForTheMeal() {
        launchApp()
        openSearch("selectedMealPosition" to 1)
        search("egg")
        idleUntil { names() == listOf("Egg") }
        // A tap on a result opens the add screen with the food's name filled in and the meal
        // position passed on.
        row(foods, 0).performClick()
        idle()
        assertEquals(R.id.addFoodFragment, nav.currentDestination?.id)
        assertEquals("Egg", text(R.id.title_input_text))
        assertEquals(1, current.requireArguments().getInt("selectedMealPosition"))
    }

    @Test
    fun quickAddBySwipeLogsTheFoodInTheMealAndLeaves() {
        launchApp()
        openSearch("selectedMealPosition" to 1)
        search("banana")
        idleUntil { names() == listOf("Banana") }
        val list = foods
        // The touches run along the vertical middle of row 0.
        val y = row(list, 0).let { (it.top + it.bottom) / 2f }
        var time = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0)); time += 10
        }
        // The swipe goes right to left: down at x 950, ten moves of 90 px each to x 50, then up at
        // x 50, each event 10 ms after the one before.
        touch(MotionEvent.ACTION_DOWN, 950f)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, 950f - it * 90) }
        touch(MotionEvent.ACTION_UP, 50f)
        // One second of fake time lets the swiped row finish moving before the next touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The list is drawn once at the size row() lays it out, and the tap at x 980, near the
        // row's right edge, then triggers the quick add.
        list.draw(Canvas(Bitmap.createBitmap(1000, 5000, Bitmap.Config.ARGB_8888)))
        touch(MotionEvent.ACTION_DOWN, 980f)
        idle()

        // Banana goes only to meal 1, the position the screen was opened with.
        assertEquals(emptyList<String>(), meal(0).map { it.name })
        assertEquals(listOf("Banana"), meal(1).map { it.name })
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }

    @Test
    fun selectedFoodsAreAddedTogetherToTheMeal() {
        recent("Egg", "Chicken Thigh", "Banana")
        launchApp()
        openSearch("selectedMealPosition" to 1)
        tab(1)
        // A long press selects row 0, and a plain tap then adds row 2, so the button counts two
        // and the meal receives Egg and Banana in row order.
        row(foods, 0).performLongClick()
        idle()
        row(foods, 2).performClick()
        idle()
        assertEquals("Add Food Items (2)", view<Button>(R.id.add_selected_items_btn).text.toString())
        click(R.id.add_selected_items_btn)

        assertEquals(emptyList<String>(), meal(0).map { it.name })
        assertEquals(listOf("Egg", "Banana"), meal(1).map { it.name })
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }

    @Test
    fun scanAndCreateFoodButtonsOpenTheirScreens() {
        launchApp()
        // Both targets are bare destinations, and camera permission is granted so the scanner
        // button navigates instead of asking.
        outsideScreen(R.id.scannerFragment)
        outsideScreen(R.id.createFoodFragment)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        openSearch("selectedMealPosition" to 1)
        click(R.id.imgbarcodescanner)
        assertEquals(R.id.scannerFragment, nav.currentDestination?.id)
        // The meal position reaches the scanner as an argument of its back-stack entry.
        assertEquals(1, nav.currentBackStackEntry!!.arguments!!.getInt("selectedMealPosition"))
        nav.popBackStack()
        idle()
        click(R.id.create_food_button)
        assertEquals(R.id.createFoodFragment, nav.currentDestination?.id)
    }

    @Test
    fun leavingTheScreenDropsItsPendingSearch() {
        launchApp()
        openSearch("selectedMealPosition" to 1)
        type(R.id.search_input_text, "oats")
        // Back is pressed before the 500 ms wait, so the pending query comes due after the screen
        // is gone; the test expects the app to stay on the plans tabs.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }

    @Test
    fun clearingTheSearchEmptiesTheListAndShowsTheStartHint() {
        launchApp()
        openSearch("selectedMealPosition" to 1)
        search("egg")
        idleUntil { names() == listOf("Egg") }
        search("")
        // An empty query clears the results without any wait and shows the start hint.
        assertEquals(emptyList<String>(), names())
        assertEquals(View.VISIBLE, view<View>(R.id.start_search_view).visibility)
    }

    @Test
    fun answersArrivingAfterLeavingAreDropped() {
        launchApp()
        openSearch("selectedMealPosition" to 1)
        // the search finds no database food (a failure) and one own food
        view<EditText>(R.id.search_input_text).apply { setText("shake"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        view<TabLayout>(R.id.tablayoutfood).getTabAt(2)!!.select()
        activity.onBackPressed()
        settle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
    }
}
