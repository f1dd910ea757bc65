/*
 * Inflates the tabs layout, then, once the view exists, fetches its ViewModel and builds a
 * provider from the fragment and that ViewModel.
 */
package com.valterel.kahunas.coach.plans.newFrag.workoutPlansTabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R

/** The coach's workout library: tabs for workout programs, saved workouts and circuits. */
class PlansListTabsFragment : Fragment() {
    var viewModel: PlansListTabsViewModel? = null
    var provider: PlansListTabsProvider? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_plans_list_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, so the same instance comes back after
        // recreation while the fragment lives. The provider is rebuilt for each new view.
        viewModel = ViewModelProvider(this).get(PlansListTabsViewModel::class.java)
        provider = PlansListTabsProvider(this, viewModel)
    }
}
