/*
 * Walks the programs tabs screen: its three tabs, each a pager page with its own list, and the
 * round trip to a circuit or a saved workout and back. The tab helper selects a tab and returns
 * the list on that page. Each check therefore reads the list the pager shows after the return, not
 * one held from before.
 */
package com.valterel.kahunas.coach.plans.newFrag.workoutPlansTabs

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.LibraryTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PlansListTabsTest : LibraryTest() {

    /** The list shown by tab [position], after selecting it. */
    private fun tab(position: Int): RecyclerView {
        view<TabLayout>(R.id.tab_layout).getTabAt(position)!!.select()
        settle()
        // Checking the pager's current item confirms that the tab selection reached the pager.
        assertEquals(position, view<ViewPager2>(R.id.view_pager).currentItem)
        // The page is found by the tag ViewPager2's fragment adapter gives it, "f" followed by its
        // item id, so the lookup relies on that id equaling the position.
        return (current as PlansListTabsFragment).childFragmentManager.findFragmentByTag("f$position")!!
            .requireView().findViewById(R.id.recycler_view)
    }

    @Test
    fun tabsShowTheThreeListsAndComeBackAfterAnotherScreen() {
        launch()
        settle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        assertEquals("Workout plans", view<TextView>(R.id.header_main_title).text.toString())
        val tabs = view<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Workout", "Saved", "Circuits"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("Strength Block", "Home Basics", "Marathon Plan"), titles(tab(0)))
        assertEquals(listOf("Leg Day", "Core Finisher"), titles(tab(1)))

        // a circuit opens, and back shows the tabs again with their lists
        row(tab(2), 0).performClick()
        settle()
        assertEquals(R.id.view_circuit_fragment, nav.currentDestination?.id)
        click(R.id.back_btn)
        settle()
        assertEquals(R.id.plansListTabsFragment, nav.currentDestination?.id)
        // After back, both the tab that was left and the first tab show their lists again.
        assertEquals(listOf("Full Body Burner", "Core Circuit"), titles(tab(2)))
        assertEquals(listOf("Strength Block", "Home Basics", "Marathon Plan"), titles(tab(0)))
        // and once more, from another tab
        row(tab(1), 1).performClick()
        settle()
        assertEquals(R.id.view_workout_template, nav.currentDestination?.id)
        click(R.id.back_btn)
        settle()
        assertEquals(listOf("Leg Day", "Core Finisher"), titles(tab(1)))
        assertEquals(listOf("Full Body Burner", "Core Circuit"), titles(tab(2)))

        // back on the start screen leaves nothing on the stack
        click(R.id.back_btn)
        assertNull(nav.currentBackStackEntry)
    }
}
