/*
 * Fragment hosting the calendar screen: once its view exists it gets its own
 * CalendarMainViewModel, reads the optional client passed as JSON under "selectedUser", then
 * builds CalendarMainProvider with this fragment and the view model.
 */
package com.valterel.kahunas.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.model.KIOUser
import com.google.gson.Gson

class CalendarMainFragment : Fragment() {

    var provider: CalendarMainProvider? = null
    lateinit var viewModel: CalendarMainViewModel
    // The client whose calendar is shown; null shows the signed-in user's own.
    var selectedUser: KIOUser? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(CalendarMainViewModel::class.java)
        arguments?.getString("selectedUser")?.let { selectedUser = Gson().fromJson(it, KIOUser::class.java) }
        // Created after viewModel and selectedUser are set, since reading the lateinit viewModel
        // before assignment throws.
        provider = CalendarMainProvider(this, viewModel)
    }
}
