package com.valterel.kahunas.supportingFiles.mediaPicker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Stand-in for the device's media picker, which this machine has no host for: instead of showing
 * the gallery it hands back the newest files from the app's own Pictures (images) or Movies
 * (videos) folder. With none there, nothing is picked and the callback is not called. Image
 * compression re-encodes the picked image as JPEG at the given quality; videos are handed back as
 * they are.
 */
class UwMediaPicker private constructor(private val fragment: Fragment) {

    enum class GalleryMode { ImageGallery, VideoGallery }

    private var galleryMode = GalleryMode.ImageGallery
    private var maxSelectableMediaCount: Int? = null
    private var imageCompression = false
    private var compressionQuality = 85

    fun setGalleryMode(mode: GalleryMode) = apply { galleryMode = mode }
    fun setMaxSelectableMediaCount(count: Int?) = apply { maxSelectableMediaCount = count }
    fun enableImageCompression(enable: Boolean) = apply { imageCompression = enable }
    fun enableVideoCompression(enable: Boolean) = apply { }
    fun setCompressionQuality(quality: Int) = apply { compressionQuality = quality }

    fun launch(onMediaSelected: (List<UwMediaPickerMediaModel>?) -> Unit) {
        val context = fragment.requireContext()
        val image = galleryMode == GalleryMode.ImageGallery
        val folder = context.getExternalFilesDir(if (image) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES)
        val picked = folder?.listFiles()?.filter { it.isFile }.orEmpty()
            .sortedByDescending { it.lastModified() }
            .take(maxSelectableMediaCount ?: Int.MAX_VALUE)
            .map { UwMediaPickerMediaModel(if (image && imageCompression) compress(it, context.cacheDir) else it.path, galleryMode) }
        if (picked.isNotEmpty()) onMediaSelected(picked)
    }

    private fun compress(file: File, dir: File): String {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return file.path
        val out = File(dir, file.nameWithoutExtension + "_compressed.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, it) }
        return out.path
    }

    companion object {
        fun with(fragment: Fragment) = UwMediaPicker(fragment)
    }
}

data class UwMediaPickerMediaModel(val mediaPath: String, val mediaType: UwMediaPicker.GalleryMode)
