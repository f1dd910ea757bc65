/*
 * Builds the progress-photos grid for ProgressPhotosFragment. On construction it creates a
 * presenter, wires the compare toggle and a four-column grid, then fetches the client's photos and
 * adds one section per returned group to the sectioned adapter. Sections report picked image URLs
 * through onPhotoSelectedForComparison, and the second pick opens a compare dialog. The init order
 * matters because initTargets and loadData both use views reached through the presenter.
 */
package com.valterel.kahunas.checkIn.viewDailyCheckIns.photos

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.checkIn.PhotoCompareDialog
import com.valterel.kahunas.supportingFiles.model.KIOProgressPhotos
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.google.gson.Gson
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class ProgressPhotosProvider(var controller: ProgressPhotosFragment, var viewModel: ProgressPhotosViewModel) : ProgressPhotosComparisonListener {
	/**
	 * These flags live in the companion, so every instance and any other code that reads them
	 * share one copy.
	 */
	companion object {
		var isSelectionMode: Boolean = false
		var clearSelection: Boolean = false
	}

	private val TAG = javaClass.simpleName
	/**
	 * Holds the URLs picked for comparison and is emptied once it reaches two entries. The same
	 * URL is not filtered out if it is added twice.
	 */
	private val selectedItems = ArrayList<String>()

	// MARK: - Internal
	internal var presenter : ProgressPhotosPresenter? = null

	init {
		presenter = ProgressPhotosPresenter(controller)
		initTargets()
		loadData()
	}

	// Overridden Method
	override fun onPhotoSelectedForComparison(imageUrl: String) {
		// For example, the first pick leaves the size at 1 with clearSelection false. The second
		// pick makes it 2, which sets clearSelection, refreshes the grid, shows the dialog and
		// empties the list.
		selectedItems.add(imageUrl)
		clearSelection = false
		if (selectedItems.size == 2) {
			clearSelection = true
			presenter?.recyclerViewAdapter?.notifyDataSetChanged()
			// Show comparison dialog for the two selected photos
			val dialog = PhotoCompareDialog(controller.requireContext())
			dialog.initPhotosList(selectedItems)
			dialog.show()
			selectedItems.clear()

		}
	}

	// MARK: - Private

	private fun initTargets() {
		presenter?.compareButton?.setOnClickListener {
			// Toggling either way drops any half-finished pick and redraws the grid so it reflects
			// the new mode.
			isSelectionMode = !isSelectionMode
			selectedItems.clear()
			presenter?.recyclerViewAdapter?.notifyDataSetChanged()

			if(isSelectionMode) {
				presenter?.compareButton?.setText(controller.context?.getString(R.string.check_in_comparing) ?: null)
			}else {
				presenter?.compareButton?.setText(controller.context?.getString(R.string.check_in_compare) ?: null)
			}
		}

		// Collection View
		val sectionsAdapter = presenter?.recyclerViewAdapter
		val layoutManager = GridLayoutManager(controller.context, 4)
		// Section headers span the full row, photos take one cell
		layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
			override fun getSpanSize(position: Int): Int {
				// A header takes all four spans. For example, a header followed by six photos lays
				// out as a header row, a row of four photos and a row of two.
				return if (sectionsAdapter?.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) 4 else 1
			}
		}

		presenter?.recyclerView?.apply {
			this.layoutManager = layoutManager
			adapter = sectionsAdapter
		}
	}

	private fun loadData() {
		// Hide no photos view and show compare button
		controller.view!!.findViewById<TextView>(R.id.no_photos_view)?.visibility = View.GONE
		presenter?.compareButton?.visibility = View.VISIBLE

		// API
		viewModel.currentUser.value?.uuid?.let { uuid ->
			ApiClient.getClientProgressPhotos(uuid, object : ApiHelper.ApiRequestCallback {
				override fun onResponse(response: ApiResponse?) {
					// If the data is null or parses to nothing, progressPhotos is null and the
					// empty state below is shown.
					val progressPhotos = Gson().fromJson(response?.data, KIOProgressPhotos::class.java)
					progressPhotos?.forEach {
						val section = ProgressPhotosSection(it, this@ProgressPhotosProvider)
						// A delete inside a section only triggers a full redraw of the grid here.
						section.onDeleteAction = { _, _ ->
							presenter?.recyclerViewAdapter?.notifyDataSetChanged()
						}
						presenter?.recyclerViewAdapter?.addSection(section)
					}

					// Every successful load leaves the grid out of selection mode.
					isSelectionMode = false
					// Reload collection to show modified sections
					presenter?.recyclerViewAdapter?.notifyDataSetChanged()

					if(progressPhotos == null || progressPhotos.isEmpty()) {
						// Hide compare button and show no photos view
						controller.view?.findViewById<TextView>(R.id.no_photos_view)?.visibility = View.VISIBLE
						presenter?.compareButton?.visibility = View.GONE
					}
				}

				// A failure only shows the message and leaves the visibility set at the top of
				// loadData unchanged.
				override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
					controller.activity?.let {
						Extensions.showFailureMessage(it, message)
					}
				}

			})
		}
	}
}
