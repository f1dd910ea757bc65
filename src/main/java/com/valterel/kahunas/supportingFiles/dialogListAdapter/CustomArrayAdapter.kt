package com.valterel.kahunas.supportingFiles.dialogListAdapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.KIOThemeManager

/** Choices of a dialog list, written in the accent colour. */
class CustomArrayAdapter(context: Context, items: List<String>) :
    ArrayAdapter<String>(context, R.layout.item_custom_array_adapter, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        // accentColor is null until KIOThemeManager.init has run, and the layout's own text colour
        // stays in that case. The colour is set on every call because recycled views come back
        // through convertView.
        KIOThemeManager.shared.accentColor()?.let { view.setTextColor(it) }
        return view
    }
}
