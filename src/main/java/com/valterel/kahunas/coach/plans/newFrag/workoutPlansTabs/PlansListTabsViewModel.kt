/*
 * An empty ViewModel with no state; the tabs fragment obtains it.
 */
package com.valterel.kahunas.coach.plans.newFrag.workoutPlansTabs

import androidx.lifecycle.ViewModel

class PlansListTabsViewModel : ViewModel()
