package com.valterel.kahunas.supportingFiles

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.valterel.kahunas.R

/** The app's look: light mode and the accent colour that screens tint their controls with. */
class KIOThemeManager {

    companion object {
        @get:JvmName("sharedInstance")
        val shared = KIOThemeManager()

        @JvmStatic
        fun getShared() = shared

        fun init(context: Context) {
            shared.context = context.applicationContext
        }
    }

    private var context: Context? = null

    fun accentColor(): Int? = context?.let { ContextCompat.getColor(it, R.color.colorAccent) }

    fun setAppTheme() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
}
