/*
 * Hosts the exercise list screen. When its view is created it gets an ExerciseViewModel scoped to
 * this fragment, fills it from the launch argument bundle and from the constructor fields, and
 * then builds an ExerciseProvider from the fragment and that ViewModel. Swap settings can come
 * from the constructor or from the arguments, and arguments that contain swapmaintype override the
 * constructor values. setUser has to be called before onViewCreated to replace the signed-in user,
 * while setCallback only stores the callback.
 */
package com.valterel.kahunas.workout.workoutLogHistory.exercises

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.model.KIOUser

/**
 * Every constructor parameter has a default, so a no-argument constructor exists for the framework
 * to re-create the fragment with.
 */
class ExerciseFragment(
    var searchByTags: Boolean? = null,
    var swapExercise: Boolean? = null,
    var swapMainType: Int? = null,
    var swapMainPosition: Int? = null,
    var swapInternalPosition: Int? = null,
    var tagsList: List<String>? = null) : Fragment() {

    /**
     * Set only at the end of onViewCreated, and only when a ViewModel was obtained, so it is null
     * before that.
     */
    private var provider: ExerciseProvider? = null
    var viewModel: ExerciseViewModel? = null
    private var user: KIOUser? = null
    /**
     * Stored by setCallback or by direct assignment; nothing in this class invokes it.
     */
    var visibilityCallback: FragmentVisibilityCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_exercises, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(ExerciseViewModel::class.java)
        // A user given with setUser before this point wins; otherwise it is the signed-in user.
        viewModel?.setCurrentUser(user ?: DataManager.shared.currentUser)
        // Copy the launch arguments into the ViewModel
        arguments?.getBoolean("addtolist")?.let { value: Boolean ->
            viewModel?.addExerciseToList = value

        }
        arguments?.getString("listsection")?.let { value: String ->
            viewModel?.addExerciseSection = value

        }
        arguments?.getBoolean("showheader")?.let { value: Boolean ->
            viewModel?.showHeader = value

        }
        arguments?.getBoolean("requestfromaddexercise")?.let { value: Boolean ->
            viewModel?.requestFromAddExercise = value

        }
        arguments?.getBoolean("showdropdown")?.let { value: Boolean ->
            viewModel?.showDropdown = value

        }
        arguments?.getBoolean("disabelitemclick")?.let { value: Boolean ->
            viewModel?.disbaleItemClick = value

        }
        arguments?.getBoolean("multiselect")?.let { value: Boolean ->
            viewModel?.enableMultiSelect = value

        }

        // Just the presence of swapmaintype switches on swap mode and replaces any constructor
        // values, and the two position keys read as 0 when they are absent.
        arguments?.takeIf { it.containsKey("swapmaintype") }?.let { args ->
            swapExercise = true
            swapMainType = args.getInt("swapmaintype")
            swapMainPosition = args.getInt("swapmainposition")
            swapInternalPosition = args.getInt("swapinternalposition")
        }

        // A re-created fragment has null fields; the retained ViewModel keeps its values then.
        viewModel?.searchByTags = searchByTags ?: viewModel?.searchByTags
        viewModel?.swapExercise = swapExercise ?: viewModel?.swapExercise
        viewModel?.swapMainType = swapMainType ?: viewModel?.swapMainType
        viewModel?.swapMainPosition = swapMainPosition ?: viewModel?.swapMainPosition
        viewModel?.swapInternalPosition = swapInternalPosition ?: viewModel?.swapInternalPosition
        viewModel?.tagsList = tagsList ?: viewModel?.tagsList
        // Runs last so the provider receives a ViewModel that already holds the user, the argument
        // flags and the swap and tag settings.
        viewModel?.let {
            provider = ExerciseProvider(this, it)
        }



    }

    /**
     * Takes effect only when called before onViewCreated, which reads it once.
     */
    fun setUser(user_: KIOUser) {
        this.user = user_
    }
    fun setCallback(callback: FragmentVisibilityCallback) {
        this.visibilityCallback = callback
    }
    interface FragmentVisibilityCallback {
        fun hideFragment()
        fun showFragment()
    }

}
