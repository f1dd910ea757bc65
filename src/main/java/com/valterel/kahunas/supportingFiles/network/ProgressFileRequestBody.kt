package com.valterel.kahunas.supportingFiles.network

import androidx.documentfile.provider.DocumentFile
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

/** A document's bytes as an upload part, reporting the share sent to the tracker. */
class ProgressFileRequestBody(
    private val document: DocumentFile,
    private val tracker: ProgressTracker
) : RequestBody() {

    override fun contentType(): MediaType? = document.type?.toMediaTypeOrNull()

    override fun contentLength(): Long = document.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength().coerceAtLeast(1)
        var sent = 0L
        tracker.context.contentResolver.openInputStream(document.uri)?.use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                sink.write(buffer, 0, read)
                sent += read
                tracker.onProgress((sent * 100 / total).toInt())
            }
        }
    }

    companion object {
        fun initWithFileDoc(document: DocumentFile, tracker: ProgressTracker, callback: (RequestBody, String) -> Unit) =
            callback(ProgressFileRequestBody(document, tracker), document.name ?: "document")
    }
}
