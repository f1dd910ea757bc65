/*
 * Fragment for the progress photos screen: once its view exists it gets its own
 * ProgressPhotosViewModel, sets currentUser to the client passed in the arguments or else
 * DataManager's signed-in user, then builds ProgressPhotosProvider with both.
 */
package com.valterel.kahunas.checkIn.viewDailyCheckIns.photos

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

class ProgressPhotosFragment : Fragment() {

    private var provider: ProgressPhotosProvider? = null
    lateinit var viewModel: ProgressPhotosViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_progress_photos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(ProgressPhotosViewModel::class.java)
        // The client passed as JSON under "user"; without one, the signed-in user's own photos.
        val user = arguments?.getString("user")?.let { Gson().fromJson(it, KIOUser::class.java) }
        viewModel.currentUser.value = user ?: DataManager.shared.currentUser
        // Created last, so currentUser already holds a value when the provider starts.
        provider = ProgressPhotosProvider(this, viewModel)
    }
}
