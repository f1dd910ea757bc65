/*
 * Shows one circuit: it inflates the circuit layout, then, once the view exists, gets a
 * fragment-scoped ViewCircuitViewModel, passes it the circuit UUID from the arguments, and builds
 * a ViewCircuitProvider with both.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.viewCircuit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R

class ViewCircuitFragment : Fragment() {

    var viewModel: ViewCircuitViewModel? = null
    var provider: ViewCircuitProvider? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_view_circuit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(ViewCircuitViewModel::class.java)

        // Without a "circuituuid" argument the view model is never given an ID, but the provider
        // is still built.
        arguments?.getString("circuituuid")?.let {
            viewModel?.setCircuitUUID(it)
        }

        provider = ViewCircuitProvider(this,viewModel)

    }



}
