/*
 * Shows a saved workout template. On view creation it gets the view model, copies the "uuid"
 * argument into it when one is given, and then builds a provider from the fragment and view model.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditTemplate.viewTemplate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R

class ViewWorkoutTemplate : Fragment() {

    var viewModel: ViewWorkoutTemplateViewModel? = null
    var provider: ViewWorkoutTemplateProvider? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_view_workout_template, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(ViewWorkoutTemplateViewModel::class.java)

        // The uuid is reapplied on every view creation. A missing or null "uuid" leaves the view
        // model's previous value unchanged.
        arguments?.let {
            if (it.getString("uuid") != null) {
                viewModel?.uuid = it.getString("uuid")
            }
        }

        provider = ViewWorkoutTemplateProvider(this,viewModel)
    }
}
