package com.valterel.kahunas.vault

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.jean.jcplayer.view.JcPlayerView
import com.google.gson.JsonObject
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.calendar.rows
import com.valterel.kahunas.calendar.texts
import com.valterel.kahunas.supportingFiles.DataManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Exercises the vault screen against the fake server's vault_items table, whose seed holds the
 * root folder "Guides" and the file "Nutrition basics". handouts() appends root files so paging
 * shows: with 25 handouts there are 27 root items, of which the first page holds 24. Tests also
 * cover searching, opening a folder and playing an audio file in the player. A further test checks
 * which users see the add buttons.
 */
class VaultTest : AppTest() {

    /** Root files after the seed's folder "Guides" and file "Nutrition basics". */
    private fun handouts(count: Int) = (1..count).forEach { n ->
        server.store.table("vault_items").add(JsonObject().apply {
            addProperty("uuid", "handout-$n"); addProperty("vault_name", "Handout $n")
            addProperty("vault_type", "file"); addProperty("file_type", "document")
        })
    }

    /**
     * Pass launched = true when the app is already running, so the screen opens without a second
     * launch.
     */
    private fun open(launched: Boolean = false): VaultViewFragment {
        if (!launched) launch()
        navigate(R.id.vaultViewFragment)
        return current as VaultViewFragment
    }

    private val list get() = view<RecyclerView>(R.id.recycler_view)
    private fun names() = rows(list).flatMap { it.texts() }
    private fun visibility(id: Int) = view<View>(id).visibility

    @Test
    fun vaultShowsTheRootPageByPageSearchesAndOpensFoldersAndAudio() {
        handouts(25)
        open()
        // The first page holds 24 of the 27 root items, shown in a three-column grid.
        idleUntil { list.adapter!!.itemCount == 24 }
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Guides", "Nutrition basics", "Handout 1"), names().take(3))
        assertEquals("The Vault", view<TextView>(R.id.title_text_view).text)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(visibility(R.id.add_file_button), visibility(R.id.add_folder_button)))

        // Scrolling far past the end loads the next page, bringing the count to all 27.
        view<NestedScrollView>(R.id.scroll_view).scrollTo(0, 100_000)
        idleUntil { list.adapter!!.itemCount == 27 }
        // The search matches case-insensitively against loaded items and filters without a wait.
        view<EditText>(R.id.search_edit_text).setText("GUIDES")
        assertEquals(listOf("Guides"), names())

        rows(list).single().performClick()
        idle()
        val folder = current as VaultViewFragment
        assertEquals("vault-folder-1", folder.viewModel.currentFolder?.uuid)
        assertEquals("Guides", view<TextView>(R.id.title_text_view).text)
        idleUntil { names() == listOf("Warm-up talk") }
        // Inside a folder, add-file stays visible while add-folder is hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(visibility(R.id.add_file_button), visibility(R.id.add_folder_button)))

        val url = "http://127.0.0.1/media/warmup.mp3"
        // Robolectric's media player needs info registered for the URL before it can prepare: a 60
        // 000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        rows(list).single().performClick()
        val player = view<JcPlayerView>(R.id.jcplayer)
        idleUntil { player.isPlaying() }
        assertEquals(url, player.currentUrl)
        assertEquals(View.VISIBLE, player.visibility)
    }

    @Test
    fun searchWithoutALocalMatchLoadsMorePagesUntilFoundOrNoneLeft() {
        handouts(50)
        val vault = open()
        idleUntil { list.adapter!!.itemCount == 24 }
        view<EditText>(R.id.search_edit_text).setText("handout 50")
        idleUntil { names() == listOf("Handout 50") }
        // "Handout 50" is on no loaded page, so the search keeps loading pages until it finds it;
        // by then all 52 items (2 seed items plus 50 handouts) are loaded.
        assertEquals(52, vault.viewModel.items.size)
        assertEquals(View.GONE, visibility(R.id.not_found_view))
        // With every page loaded, a query that matches nothing empties the list and shows the
        // not-found view at once.
        view<EditText>(R.id.search_edit_text).setText("timetable")
        assertEquals(listOf<String>(), names())
        assertEquals(View.VISIBLE, visibility(R.id.not_found_view))
    }

    @Test
    fun onlyACoachWhoIsNoChildCoachGetsTheAddButtons() {
        // A client sees no add buttons, and neither does a coach marked as a child coach.
        signIn("client-1")
        open()
        assertEquals(listOf(View.GONE, View.GONE), listOf(visibility(R.id.add_file_button), visibility(R.id.add_folder_button)))
        DataManager.shared.currentUser = user("coach-1").copy(isChildCoach = true)
        open(launched = true)
        assertEquals(listOf(View.GONE, View.GONE), listOf(visibility(R.id.add_file_button), visibility(R.id.add_folder_button)))
    }
}
