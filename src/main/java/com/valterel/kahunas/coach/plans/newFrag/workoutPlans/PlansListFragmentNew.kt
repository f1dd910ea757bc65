/*
 * Inflates the plans list layout and, once the view exists, gets a PlansViewModelNew scoped to
 * this fragment and copies up to three optional arguments into it: a Section, a JSON-encoded
 * KIOUser to assign plans to, and a calendar-event flag. PlansListProviderNew is built last, after
 * the view model has received every argument.
 */
package com.valterel.kahunas.coach.plans.newFrag.workoutPlans

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.model.KIOUser
import com.valterel.kahunas.uiUtils.Section
import com.google.gson.Gson

class PlansListFragmentNew : Fragment() {

    lateinit var viewModel: PlansViewModelNew
    private lateinit var provider: PlansListProviderNew

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_plans_list_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this)[PlansViewModelNew::class.java]
        // A missing "plansSection" argument or a value that is not a Section both pass null to
        // setType.
        viewModel.setType(arguments?.getSerializable("plansSection") as? Section)

        if (this.arguments?.containsKey("assignToUser") == true) {
            // If the JSON is malformed, Gson throws; the error is printed and no user is assigned.
            try {
                viewModel.setAssignToUser(
                    Gson().fromJson(
                        this.arguments?.getString("assignToUser"),
                        KIOUser::class.java
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The flag is read only when the key exists, so an absent key never reaches
        // setCalendarEvent as false.
        if (this.arguments?.containsKey("calendarEvent") == true)
            viewModel.setCalendarEvent(this.arguments?.getBoolean("calendarEvent"))

        provider = PlansListProviderNew(this, viewModel)
    }

}
