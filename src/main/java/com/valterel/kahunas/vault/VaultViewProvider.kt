/*
 * Wires the vault screen's controls and fetches the current folder's contents page by page,
 * collecting them in VaultViewModel. It then hands the whole collected list to the presenter. The
 * constructor does all the setup at once: it builds the presenter, attaches listeners and starts
 * the first load. The fragment's view must therefore already exist. loadData resets paging and
 * delegates to loadMore. loadMore is guarded by loadMoreEnabled and isLoading, so repeated scroll
 * events at the bottom send one request at a time.
 */
package com.valterel.kahunas.vault

import android.view.View
import android.widget.ImageButton
import androidx.core.widget.NestedScrollView
import androidx.core.widget.doAfterTextChanged
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.model.KIOVaultItem
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.KIOPaginationNew
import com.google.gson.Gson

/** Loads the current folder's items page by page and plays its audio files. */
class VaultViewProvider(var controller: VaultViewFragment, var viewModel: VaultViewModel) {

    /**
     * Internal so the fragment can stop presenter.audioPlayer when its view is destroyed.
     */
    internal var presenter: VaultViewPresenter? = null
    /**
     * Sent as the page size with every request. The server's pagination answer decides whether
     * another page follows.
     */
    private val perPage = 24

    init {
        presenter = VaultViewPresenter(controller)
        initTargets()
        loadData()
    }

    private fun initTargets() {
        // requireView throws if the fragment has no view yet, which is why the provider is built
        // in onViewCreated.
        controller.requireView().findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            controller.activity?.onBackPressed()
        }
        presenter?.searchTextField?.doAfterTextChanged { text ->
            presenter?.clearButton?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Re-sends the items already loaded to the presenter on every text change. No network
            // request is made.
            presenter?.updateList(viewModel.items)
        }
        presenter?.clearButton?.setOnClickListener { presenter?.clearViews() }
        presenter?.swipeRefreshLayout?.setOnRefreshListener { loadData() }
        // Reaching the bottom loads the next page.
        presenter?.scrollView?.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY >= v.getChildAt(0).measuredHeight - v.measuredHeight) loadMore()
        }
        // The player container starts hidden. playAudio only makes audioPlayer visible.
        presenter?.exoPlayerContainer?.visibility = View.GONE
    }

    fun loadData() {
        // Starts from a fresh empty list and page 1, so a refresh replaces the rows instead of
        // appending to them.
        viewModel.items = ArrayList()
        viewModel.nextPage = 1
        viewModel.loadMoreEnabled = true
        // Cleared here so the loadMore call below is not blocked by the guard.
        viewModel.isLoading = false
        loadMore()
    }

    fun loadMore() {
        // Returns when the last page has been reached or a request is already running. The scroll
        // listener can fire many times at the bottom.
        if (!viewModel.loadMoreEnabled || viewModel.isLoading) return
        viewModel.isLoading = true
        // The folder's uuid is sent, or null when no folder is set in the view model.
        ApiClient.getVaultItems(viewModel.currentFolder?.uuid, viewModel.nextPage, perPage, object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                // Data that is missing or not a JSON object gives null here. Both fromJson calls
                // then return null, nothing is added, and loadMoreEnabled becomes false. Example:
                // next_page 3 sets nextPage to 3 and keeps loading enabled, while a null next_page
                // leaves nextPage as it was and stops further pages.
                val data = response?.data?.takeIf { it.isJsonObject }?.asJsonObject
                val items = Gson().fromJson(data?.get("vault"), Array<KIOVaultItem>::class.java)
                val pagination = Gson().fromJson(data?.get("pagination"), KIOPaginationNew::class.java)
                viewModel.items.addAll(items.orEmpty())
                viewModel.nextPage = pagination?.next_page ?: viewModel.nextPage
                viewModel.loadMoreEnabled = pagination?.next_page != null
                // Cleared before the view check, so an answer that arrives after the view is gone
                // still frees the guard for later loads.
                viewModel.isLoading = false
                // An answer that comes after the screen's view is gone only reaches the view model.
                if (controller.view == null) return
                presenter?.swipeRefreshLayout?.isRefreshing = false
                presenter?.updateList(viewModel.items)
            }

            override fun onFailure(code: Int?, message: String?, response: ApiResponse?) {
                // nextPage and loadMoreEnabled are left unchanged, so the next scroll to the
                // bottom asks for the same page again.
                viewModel.isLoading = false
                presenter?.swipeRefreshLayout?.isRefreshing = false
                controller.activity?.let { Extensions.showFailureMessage(it, message) }
            }
        })
    }

    fun playAudio(item: KIOVaultItem) {
        // Items without a URL are ignored and the player stays as it is.
        val url = item.file_url ?: return
        presenter?.audioPlayer?.visibility = View.VISIBLE
        presenter?.audioPlayer?.playAudio(url)
    }
}
