/*
 * Builds the tabbed plans screen. The constructor creates the presenter, sets the header title and
 * back navigation, then fills the three-tab list and binds a FragmentStateAdapter and a
 * TabLayoutMediator to the presenter's pager and tab layout. The tabs list is shared state: the
 * adapter reads its size and swaps entries in it each time the pager asks for a fragment.
 */
package com.valterel.kahunas.coach.plans.newFrag.workoutPlansTabs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.circuitsList.CircuitsListFragment
import com.valterel.kahunas.supportingFiles.Extensions
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class PlansListTabsProvider(
    var controller: PlansListTabsFragment?,
    var viewModel: PlansListTabsViewModel?
) {

    var presenter: PlansListTabsPresenter? = null
    var tabs: ArrayList<Fragment> = arrayListOf()

    /**
     * The tab fragments, one per kind; createFragment puts a new fragment of the same kind in
     * their place each time, as the pager asks again for a tab whose fragment it removed.
     */
    private val programsFragment = CircuitsListFragment(isProgramsRequest = true)
    private val savedTemplatesFragment = CircuitsListFragment(isSavedTemplatesRequets = true)
    private val circuitsFragment = CircuitsListFragment(isCircuitsRequest = true)

    init {
        presenter = PlansListTabsPresenter(controller)
        initTargets()
        initTabs()
    }

    private fun initTargets() {
        // With a null controller or a controller that has no context, the title is set to null.
        presenter?.headerTitle?.setText(controller?.context?.getString(R.string.workout_plans))
        // Back pops the top navigation controller's back stack of the fragment's activity.
        presenter?.headerBackButton?.setOnClickListener {
            with(Extensions) {
                controller?.context?.getActivity()?.topNavController()?.popBackStack()
            }
        }
    }

    private fun initTabs() {
        // A null controller leaves tabs empty and attaches no adapter or mediator.
        if (controller != null) {
            tabs.add(programsFragment)
            tabs.add(savedTemplatesFragment)
            tabs.add(circuitsFragment)

            presenter?.viewPager?.apply {
                adapter = object : FragmentStateAdapter(
                    controller!!.childFragmentManager,
                    controller!!.lifecycle
                ) {
                    // The count is always three, the number of fragments added above.
                    override fun getItemCount(): Int {
                        return tabs.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        // The three flags are passed positionally to the constructor, so the new
                        // fragment has the same kind as the one it replaces; for example, position
                        // 2 gives a new circuits list.
                        val tab = tabs[position] as CircuitsListFragment
                        tabs[position] = CircuitsListFragment(tab.isProgramsRequest, tab.isCircuitsRequest, tab.isSavedTemplatesRequets)
                        return tabs[position]
                    }
                }
            }

            // The mediator is attached only when both the tab layout and the pager were found.
            presenter?.tabLayout?.let {
                presenter?.viewPager?.let { it1 ->
                    TabLayoutMediator(it, it1) { tab, position ->
                        tab.text = when (position) {
                            0 -> "Workout"
                            1 -> "Saved"
                            2 -> "Circuits"
                            else -> ""
                        }
                        // A tab being built is not in the layout yet and has no position to move to.
                        if (tab.position != TabLayout.Tab.INVALID_POSITION) presenter?.viewPager?.setCurrentItem(tab.position, true)
                    }.attach()
                }
            }
        }
    }
}
