/*
 * Builds the vault screen from its fragment's inflated layout: it binds the views, sets up a
 * three-column grid adapter and applies the theme accent color. The adapter's callbacks either
 * pass an audio item to the fragment's provider or open a folder as a new vault screen. All setup
 * runs from the constructor, so the fragment's view must already exist when the presenter is
 * created, or the `view!!` lookups throw. The fragment then feeds item lists to updateList, which
 * filters them by the search text and decides whether to ask for more items or show the empty
 * message.
 */
package com.valterel.kahunas.vault

import android.content.res.ColorStateList
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.model.KIOVaultItem
import com.valterel.kahunas.supportingFiles.setCursorColor
import com.example.jean.jcplayer.view.JcPlayerView
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.gson.Gson

/**
 * The view fields are filled once in initUI and stay nullable, so later methods reach them only
 * through safe calls.
 */
class VaultViewPresenter(var controller: VaultViewFragment) {

    var adapter: VaultAdapter = VaultAdapter()
    var searchTextField: EditText? = null
    var clearButton: ImageButton? = null
    var scrollView: NestedScrollView? = null
    var itemsRecycler: RecyclerView? = null
    var audioPlayer: JcPlayerView? = null
    var exoStyledPlayer: PlayerControlView? = null
    var exoPlayerContainer: LinearLayout? = null
    var addFileButton: ImageButton? = null
    var addFolderButton: ImageButton? = null

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    init {
        initUI()
    }

    private fun initUI() {

        // A null folder means the vault's top level, which is why the title falls back to "The
        // Vault" and why only this level offers a new-folder button.
        val currentFolder =  controller.viewModel.currentFolder

        val titleTextView = controller.view!!.findViewById<TextView>(R.id.title_text_view)
        titleTextView.text = currentFolder?.vault_name ?: "The Vault"

        searchTextField = controller.view!!.findViewById(R.id.search_edit_text)
        clearButton = controller.view!!.findViewById(R.id.clear_search_button)
        scrollView = controller.view!!.findViewById(R.id.scroll_view)
        itemsRecycler = controller.view!!.findViewById(R.id.recycler_view)
        audioPlayer = controller.view!!.findViewById(R.id.jcplayer)
        addFileButton = controller.view!!.findViewById(R.id.add_file_button)
        addFolderButton = controller.view!!.findViewById(R.id.add_folder_button)
        exoStyledPlayer = controller.view!!.findViewById(R.id.exo_player)
        exoPlayerContainer = controller.view!!.findViewById(R.id.exo_player_container)

        // Audio items are handed to the provider through playAudioItem, and folders open a new
        // screen through openFolder.
        adapter.init(
            controller,
            { audioFile -> playAudioItem(audioFile) },
            { folder -> openFolder(folder) }
        )

        itemsRecycler?.adapter = adapter
        itemsRecycler?.layoutManager = GridLayoutManager(controller.context, 3)

        swipeRefreshLayout = controller.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)

        //set theme
        setTheme()


        val user = DataManager.shared.currentUser
        // A null user fails the `!= true` check and is treated as a non-coach, so both add buttons
        // are hidden unless the user is a coach who is not a child coach.
        if (user?.isCoach != true || user?.isChildCoach == true) {
            addFileButton?.visibility = View.GONE
            addFolderButton?.visibility = View.GONE
        } else {
            // Show addFileButton by default
            addFileButton?.visibility = View.VISIBLE

            // Check if currentFolder is null
            if (currentFolder == null) {
                addFolderButton?.visibility = View.VISIBLE
            } else {
                addFolderButton?.visibility = View.GONE
            }
        }

    }


    /**
     * Filters by a case-insensitive substring match on vault_name, so "lec" keeps "Lecture 1" and
     * drops items whose name is null. An empty search passes the original list through unchanged,
     * even if it is null.
     */
    fun updateList(array: ArrayList<KIOVaultItem>?) {

        val itemsEmptyText = controller.view!!.findViewById<TextView>(R.id.not_found_view)
        itemsEmptyText?.visibility = View.GONE

        val text = searchTextField?.text
        val filteredArray = if (text.isNullOrEmpty()) {
            array
        } else {
            array?.filter { it.vault_name?.contains(text.toString(), true) == true }
        }

        // When a search is active, the filtered result is copied into a new ArrayList, and a null
        // list becomes an empty one.
        adapter.updateItems(if (text.isNullOrEmpty()) array else ArrayList(filteredArray ?: emptyList()))

        // A search with no matches asks the provider for more items, since later items may match.
        // The empty message appears only if the view model has load-more turned off.
        if (!text.isNullOrEmpty() && filteredArray.isNullOrEmpty()) {
            controller.provider?.loadMore()

            if (!controller.viewModel.loadMoreEnabled) {
                itemsEmptyText?.visibility = View.VISIBLE
            }
        } else if (array.isNullOrEmpty() && !controller.viewModel.loadMoreEnabled){
            itemsEmptyText?.visibility = View.VISIBLE
        }
    }

    private fun openFolder(item: KIOVaultItem) {
        with(Extensions) {
            // Opens the vault destination again with the folder serialized by Gson under the
            // "currentFolder" argument.
            controller.context?.getActivity()?.topNavController()?.navigateTo(R.id.vaultViewFragment,
                bundleOf(
                    Pair(
                        "currentFolder",
                        Gson().toJson(item)
                    )
                )
            )
        }
    }

    private fun playAudioItem(item: KIOVaultItem) {
        controller.provider?.playAudio(item)
    }

    /**
     * Only clears the search text and does not refresh the list itself.
     */
    fun clearViews() {
        searchTextField?.setText("")
    }

    fun setTheme() {
        val accentColor = KIOThemeManager.shared.accentColor()

        // A null accent color leaves the layout's own tints in place.
        if (accentColor != null) {
            searchTextField?.setCursorColor(controller.requireContext(), accentColor)

            controller.view!!.findViewById<ImageButton>(R.id.back_button).imageTintList = ColorStateList.valueOf(accentColor)

            addFileButton?.imageTintList = ColorStateList.valueOf(accentColor)
            addFolderButton?.imageTintList = ColorStateList.valueOf(accentColor)
        }
    }
}
