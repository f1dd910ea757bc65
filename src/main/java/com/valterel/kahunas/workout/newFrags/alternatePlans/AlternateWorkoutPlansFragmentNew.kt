/*
 * Shows the workout programs of one client. Once the view is inflated, a view model scoped to this
 * fragment gets the client, and only then is the provider built from the fragment and that view
 * model. The client comes from the "user" argument, read as JSON, or else from DataManager's
 * current user.
 */
package com.valterel.kahunas.workout.newFrags.alternatePlans

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.model.KIOUser
import com.google.gson.Gson

/**
 * The workout programs assigned to a client (argument "user", JSON of KIOUser; without it the
 * signed-in user).
 */
class AlternateWorkoutPlansFragmentNew : Fragment() {
    var viewModel: AlternateWorkoutPlansViewModelNew? = null
    var provider: AlternateWorkoutPlansProviderNew? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alternate_workout_plans_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model outlives configuration changes, but currentUser is written again each
        // time the view is created.
        viewModel = ViewModelProvider(this).get(AlternateWorkoutPlansViewModelNew::class.java)
        viewModel?.currentUser = arguments?.getString("user")?.let { Gson().fromJson(it, KIOUser::class.java) }
            ?: DataManager.shared.currentUser
        // Built last, so the view model it receives already holds the client.
        provider = AlternateWorkoutPlansProviderNew(this, viewModel)
    }
}
