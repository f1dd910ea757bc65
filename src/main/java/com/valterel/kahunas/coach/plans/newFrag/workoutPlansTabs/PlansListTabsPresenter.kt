/*
 * When constructed, looks up four views in the controller's view: the header title, the back
 * button, the tab layout and the view pager; setTheme does nothing. With a null controller, all
 * four fields stay null. Otherwise, requireView throws unless the fragment's view already exists.
 */
package com.valterel.kahunas.coach.plans.newFrag.workoutPlansTabs

import android.widget.ImageButton
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.valterel.kahunas.R
import com.google.android.material.tabs.TabLayout

class PlansListTabsPresenter(var controller: PlansListTabsFragment?) {
    var headerTitle: TextView? = null
    var headerBackButton: ImageButton? = null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager2? = null

    init {
        initUI()
        setTheme()
    }

    private fun setTheme() {
    }

    private fun initUI() {
        headerTitle = controller?.requireView()?.findViewById<TextView?>(R.id.header_main_title)
        headerBackButton = controller?.requireView()?.findViewById<ImageButton?>(R.id.back_btn)
        tabLayout = controller?.requireView()?.findViewById<TabLayout?>(R.id.tab_layout)
        viewPager = controller?.requireView()?.findViewById<ViewPager2>(R.id.view_pager)
    }

}
