/*
 * Tests the client's progress photos screen against the fake server's progress_photos table. It
 * checks the dated grid of headers and photos, the full-screen viewer with its save, delete and
 * close buttons, the empty state, and the compare mode. In compare mode, two picked photos open a
 * PhotoCompareDialog. Each test seeds its rows before open() launches the app and navigates,
 * because the screen reads the table when it loads. Compare results are read back from the dialogs
 * Robolectric recorded as shown.
 */
package com.valterel.kahunas.checkIn.viewDailyCheckIns.photos

import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.valterel.kahunas.AppTest
import com.valterel.kahunas.R
import com.valterel.kahunas.calendar.bound
import com.valterel.kahunas.calendar.rows
import com.valterel.kahunas.calendar.texts
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.checkIn.PhotoCompareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class ProgressPhotosTest : AppTest() {
    override val userUuid = "client-1"

    /**
     * Adds a progress_photos row for client-1. The URL defaults to a file on the fake server named
     * after the uuid, so "p1" becomes ".../photos/p1.jpg". The compare tests later cut that back
     * to "p1".
     */
    private fun photo(uuid: String, date: String, url: String = "${server.url}photos/$uuid.jpg") =
        server.store.table("progress_photos").add(JsonObject().apply {
            addProperty("uuid", uuid); addProperty("user_uuid", "client-1"); addProperty("date", date); addProperty("photo_url", url)
        })

    private fun open(): RecyclerView {
        launch()
        navigate(R.id.progressPhotosFragment)
        return view(R.id.progress_photos_recycler_view)
    }

    /**
     * Two photos share a date and the third is a week later, so the list holds two headers and
     * three photos. That is the itemCount of 5 the tests wait for.
     */
    private fun seedThree() {
        photo("p1", "2024-03-01"); photo("p2", "2024-03-01"); photo("p3", "2024-03-08")
    }

    /**
     * Stays null until a pair has been picked, because no PhotoCompareDialog has been shown before
     * then.
     */
    private val compareDialog get() = ShadowDialog.getShownDialogs().filterIsInstance<PhotoCompareDialog>().lastOrNull()

    @Test
    fun photosShowInDatedSectionsAndOpenFullScreenWithSaveDeleteAndClose() {
        // A real 4x4 PNG on disk gives p3 an image the save button can read and write out through
        // the content resolver.
        val file = File.createTempFile("photo", ".png").apply { deleteOnExit() }
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file)
        photo("p1", "2024-03-01"); photo("p2", "2024-03-01"); photo("p3", "2024-03-08", file.absolutePath)
        val list = open()
        // Five items are two date headers and three photos.
        idleUntil { list.adapter!!.itemCount == 5 }
        // Newest date first; each date's header spans the four columns.
        assertEquals(listOf("2024-03-08", "2024-03-01"), rows(list).flatMap { it.texts() })
        val grid = list.layoutManager as GridLayoutManager
        // Positions 0 and 2 are headers spanning four columns; 1, 3 and 4 are photos. This gives
        // the order: 03-08 header, p3, 03-01 header, p1, p2.
        assertEquals(listOf(4, 1, 4, 1, 1), (0..4).map { grid.spanSizeLookup.getSpanSize(it) })
        assertEquals(View.GONE, view<View>(R.id.no_photos_view).visibility)

        // Position 1 is p3, the only photo under the newest date.
        bound(list, 1).performClick()
        val overlay = ShadowDialog.getLatestDialog().findViewById<ProgressPhotoOverlay>(R.id.progress_photo_overlay)
        overlay.findViewById<View>(R.id.save_progress_image).performClick()
        idleUntil { shadowOf(activity.contentResolver).insertStatements.isNotEmpty() }
        // The saved image's display name is "progress_photo_" followed by the photo's uuid.
        assertEquals("progress_photo_p3", shadowOf(activity.contentResolver).insertStatements.last().contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertEquals(View.VISIBLE, overlay.findViewById<View>(R.id.delete_progress_image).visibility)
        overlay.findViewById<View>(R.id.delete_progress_image).performClick()
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        // The delete reaches the server store, so only p1 and p2 remain in the table.
        assertEquals(listOf("p1", "p2"), server.store.table("progress_photos").map { it.get("uuid").asString })
        // Two headers and the two photos left.
        assertEquals(4, list.adapter!!.itemCount)

        // p3's date keeps its header; p1 is now the third row.
        bound(list, 2).performClick()
        // This time the viewer is only closed, so it must stop showing without any save or delete.
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        viewer.findViewById<View>(R.id.close_progress_image).performClick()
        assertFalse(viewer.isShowing)

        // The test users may not delete.
        DataManager.shared.currentUser = user("client-1").copy(email = "TestUser7@app.test.example")
        bound(list, 2).performClick()
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_progress_image).visibility)
    }

    @Test
    fun withoutPhotosTheEmptyViewShowsAndCompareHides() {
        open()
        // Nothing is seeded, so the load returns no rows and the empty view appears.
        idleUntil { view<View>(R.id.no_photos_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, view<View>(R.id.progress_photos_compare_button).visibility)
    }

    @Test
    fun compareTogglesSelectionAndComparesTheTwoPickedPhotos() {
        seedThree()
        val list = open()
        idleUntil { list.adapter!!.itemCount == 5 }
        val compare = view<TextView>(R.id.progress_photos_compare_button)
        compare.performClick()
        assertEquals("Comparing", compare.text)
        // Picks position 1 (p3), then position 3 (p1). The dialog receives their URLs in the order
        // picked.
        bound(list, 1).performClick()
        bound(list, 3).performClick()
        assertEquals(listOf("${server.url}photos/p3.jpg", "${server.url}photos/p1.jpg"), compareDialog!!.photos)
        assertTrue(compareDialog!!.isShowing)
        // Tapping the button again leaves compare mode and restores its label.
        compare.performClick()
        assertEquals("Compare", compare.text)
    }

    @Test
    fun aPhotoCountsOnceAndTheSelectionStartsOverAfterTwo() {
        seedThree()
        val list = open()
        idleUntil { list.adapter!!.itemCount == 5 }
        view<View>(R.id.progress_photos_compare_button).performClick()
        val first = bound(list, 3)
        first.performClick()
        // A second tap on the same photo unpicks it, so one pick is left and no dialog opens.
        first.performClick()
        assertEquals(null, compareDialog)
        // Position 4 is p2, which completes the pair p1 and p2.
        bound(list, 4).performClick()
        assertEquals(listOf("p1", "p2"), compareDialog!!.photos.map { it.substringAfterLast("/").removeSuffix(".jpg") })
        // The checkmarks are gone, and the next two picks make a new pair.
        assertTrue(rows(list).none { it.findViewById<View>(R.id.progress_photo_check)?.visibility == View.VISIBLE })
        // Picks p2 then p3. This makes a fresh pair, proving the earlier picks were cleared after
        // the dialog opened.
        bound(list, 4).performClick()
        bound(list, 1).performClick()
        assertEquals(listOf("p2", "p3"), compareDialog!!.photos.map { it.substringAfterLast("/").removeSuffix(".jpg") })
    }

    @Test
    fun switchingCompareClearsThePicks() {
        seedThree()
        val list = open()
        idleUntil { list.adapter!!.itemCount == 5 }
        val compare = view<View>(R.id.progress_photos_compare_button)
        compare.performClick()
        bound(list, 1).performClick()
        // Turning compare off and on again drops the pick of p3. The next two picks therefore pair
        // p1 with p2 rather than p3 with p1.
        compare.performClick()
        compare.performClick()
        bound(list, 3).performClick()
        bound(list, 4).performClick()
        assertEquals(listOf("p1", "p2"), compareDialog!!.photos.map { it.substringAfterLast("/").removeSuffix(".jpg") })
    }
}
