package com.valterel.kahunas.supportingFiles

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import java.io.File
import com.valterel.kahunas.supportingFiles.model.KIOAttachment
import com.valterel.kahunas.supportingFiles.model.KIOFileType

/**
 * Picks files for a fragment with the system document picker. It registers its launcher when
 * built, so it must be built before the fragment is started (onViewCreated at the latest).
 */
class AttachmentsHelper(private val fragment: Fragment) {

    private var callback: ((ArrayList<KIOAttachment>) -> Unit)? = null

    private val picker = fragment.registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        val context = fragment.context ?: return@registerForActivityResult
        val picked = uris.orEmpty().mapNotNullTo(ArrayList()) { uri ->
            val path = uri.path
            val document = if (uri.scheme == "file" && path != null) {
                DocumentFile.fromFile(File(path))
            } else {
                DocumentFile.fromSingleUri(context, uri)
            }
            document?.let { doc ->
                KIOAttachment(
                    mediaPath = uri.toString(),
                    mediaPathName = doc.name ?: uri.lastPathSegment.orEmpty(),
                    mediaPathUUID = "",
                    isMediaPath = false
                ).also { it.document = doc }
            }
        }
        if (picked.isNotEmpty()) callback?.invoke(picked)
    }

    /** Opens the picker for files of the given type; the callback gets only the newly picked files. */
    fun attachFile(type: KIOFileType, callback: (ArrayList<KIOAttachment>) -> Unit) {
        this.callback = callback
        picker.launch(mimeTypes(type))
    }

    private fun mimeTypes(type: KIOFileType): Array<String> = when (type) {
        KIOFileType.Document -> arrayOf(
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "text/plain"
        )
        else -> arrayOf("*/*")
    }

    companion object {
        /** Plays a video link in whichever app handles it. */
        @JvmStatic
        fun playVideo(url: String, context: Context) {
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
