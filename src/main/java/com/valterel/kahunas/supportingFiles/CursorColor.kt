package com.valterel.kahunas.supportingFiles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.widget.EditText

/** Gives the field's text cursor the colour (API 29+; older versions keep the theme's cursor). */
fun EditText.setCursorColor(context: Context, color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        textCursorDrawable = GradientDrawable().apply {
            setColor(color)
            setSize((2 * context.resources.displayMetrics.density).toInt(), textSize.toInt())
        }
    }
}

@JvmName("setCursorColorOf")
fun setCursorColor(editText: EditText, context: Context, color: Int) = editText.setCursorColor(context, color)
