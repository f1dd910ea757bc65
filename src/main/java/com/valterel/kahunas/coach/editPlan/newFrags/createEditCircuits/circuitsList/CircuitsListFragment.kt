/*
 * Shows a list screen that works in one of three modes, programs, circuits or saved templates,
 * chosen by boolean flags. The flags arrive through the constructor or, after re-creation, from
 * the saved-state bundle restored in onCreate, which runs before onViewCreated reads them.
 * onViewCreated copies the flags, and then any arguments, into a fragment-scoped
 * CircuitsListViewModel. Only after that does it build a CircuitsListProvider from the fragment
 * and the view model. isFragmentVisible follows the resume and pause callbacks.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditCircuits.circuitsList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R

/**
 * If several flags are true, onViewCreated applies only the first in the order programs, circuits,
 * templates; for example, programs and circuits both true sets only isProgramsRequest.
 */
class CircuitsListFragment(var isProgramsRequest: Boolean = false, var isCircuitsRequest: Boolean = false, var isSavedTemplatesRequets: Boolean = false) : Fragment() {

    private var viewModel: CircuitsListViewModel? =null
    private var  provider: CircuitsListProvider? = null
    /**
     * Null until the first onResume, then true while resumed and false after onPause.
     */
    var isFragmentVisible: Boolean? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_circuits_list, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system re-creates this fragment without its constructor flags; they come back from
        // the saved state.
        savedInstanceState?.let {
            isProgramsRequest = it.getBoolean("isProgramsRequest")
            isCircuitsRequest = it.getBoolean("isCircuitsRequest")
            isSavedTemplatesRequets = it.getBoolean("isSavedTemplatesRequets")
        }
    }

    /**
     * These keys must match the ones read in onCreate; a mismatched key makes getBoolean return
     * false there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isProgramsRequest", isProgramsRequest)
        outState.putBoolean("isCircuitsRequest", isCircuitsRequest)
        outState.putBoolean("isSavedTemplatesRequets", isSavedTemplatesRequets)
    }

    override fun onPause() {
        super.onPause()
        isFragmentVisible = false
    }

    override fun onResume() {
        super.onResume()
        isFragmentVisible = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(CircuitsListViewModel::class.java)
        // The view model can outlive a view, so its pagination is cleared every time the view is
        // created.
        viewModel?.pagination = null
        // This chain only ever sets a flag to true, so a flag left true on a reused view model is
        // not cleared here.
        if (isProgramsRequest){
            viewModel?.isProgramsRequest = true
        } else if (isCircuitsRequest) {
            viewModel?.isCircuitsRequest = true
        } else if (isSavedTemplatesRequets) {
            viewModel?.isSavedTemplatesRequest = true
        }

        // When arguments exist, both blocks overwrite the constructor flags, and an absent key
        // reads as false. showHeader is set by either flag.
        arguments?.let {
            var circuitFlag =  it.getBoolean("addcircuittoworkout")
            viewModel?.isCircuitsRequest = circuitFlag
            viewModel?.addCircuitToWorkout = circuitFlag
            viewModel?.showHeader = circuitFlag
        }
        //for template
        arguments?.let {
            var templateFlag =  it.getBoolean("importTemplate")
            println("enable template")
            viewModel?.isSavedTemplatesRequest = templateFlag
            viewModel?.addTemplateToWorkout = templateFlag
            viewModel?.showHeader = templateFlag || viewModel?.addCircuitToWorkout == true
        }



        provider =   CircuitsListProvider(this, viewModel)

    }
}
