/*
 * Shows the spinner's selected item aligned to the end and vertically centred; drop-down rows keep
 * the layout's own alignment, because only getView is overridden.
 */
package com.valterel.kahunas.supportingFiles.spinner

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/** A spinner adapter whose selected item is shown aligned to the right. */
class RightAlignedSpinnerAdapter(context: Context, resource: Int, items: MutableList<String?>) :
    ArrayAdapter<String?>(context, resource, items) {

    /**
     * Only a TextView row gets the gravity; any other view is returned as inflated.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getView(position, convertView, parent).also { (it as? TextView)?.gravity = Gravity.END or Gravity.CENTER_VERTICAL }
}
