/*
 * Finds the progress photos screen's compare button and list, titles the header and makes the back
 * button navigate up; requireView means it can only be built after the fragment's view exists.
 */
package com.valterel.kahunas.checkIn.viewDailyCheckIns.photos

import android.widget.ImageButton
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class ProgressPhotosPresenter(var controller: ProgressPhotosFragment) {

    var compareButton: TextView? = null
    var recyclerView: RecyclerView? = null
    var recyclerViewAdapter: SectionedRecyclerViewAdapter? = SectionedRecyclerViewAdapter()

    init {
        val view = controller.requireView()
        compareButton = view.findViewById(R.id.progress_photos_compare_button)
        recyclerView = view.findViewById(R.id.progress_photos_recycler_view)
        view.findViewById<TextView>(R.id.header_main_title).text = controller.getString(R.string.progress_photos)
        view.findViewById<ImageButton>(R.id.back_btn).setOnClickListener { controller.findNavController().navigateUp() }
    }
}
