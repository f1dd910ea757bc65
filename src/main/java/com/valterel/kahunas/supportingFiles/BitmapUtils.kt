package com.valterel.kahunas.supportingFiles

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.valterel.kahunas.R

/**
 * Screenshots of views: draws a view with the app name as a watermark and saves the picture to the
 * gallery, optionally offering to share it.
 */
class BitmapUtils(private val context: Context) {

    /**
     * Null when the view has not been laid out yet (no size to draw).
     */
    fun getBitmapfromViewWithWatermark(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(120, 0, 0, 0)
            textSize = view.resources.displayMetrics.density * 14
            textAlign = Paint.Align.RIGHT
        }
        val margin = view.resources.displayMetrics.density * 8
        canvas.drawText(context.getString(R.string.app_name), view.width - margin, view.height - margin, paint)
        return bitmap
    }

    /**
     * Saves the bitmap as a PNG in the gallery; with share, opens the share sheet for it.
     */
    fun saveBitmapToGallery(bitmap: Bitmap, share: Boolean) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "workout_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri == null) {
            Toast.makeText(context, "Unable to save the picture", Toast.LENGTH_SHORT).show()
            return
        }
        context.contentResolver.openOutputStream(uri)?.use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        Toast.makeText(context, "Saved to gallery", Toast.LENGTH_SHORT).show()
        if (share) {
            val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(send, "Share workout").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
