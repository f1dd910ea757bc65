/*
 * Builds a dropdown list popup under the anchor view and shows it as soon as it is constructed, so
 * no separate show call is needed. The init block runs initMenu, which inflates the layout, fills
 * a vertical RecyclerView from the item list through the adapter, sizes the window to the measured
 * content, shows it and then dims the screen behind it. The adapter's selections go through a
 * wrapper listener that closes the popup before handing the position and action to the caller's
 * callback.
 */
package com.valterel.kahunas.supportingFiles.customPopupMenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.DividerItemDecorator
import com.valterel.kahunas.supportingFiles.customPopupMenu.adapter.CustomPopupMenuAdapter
import com.valterel.kahunas.supportingFiles.customPopupMenu.model.CustomPopupMenuModel

class CustomPopupMenu(private val context: Context, private val anchorView: View, private var itemsList: ArrayList<CustomPopupMenuModel>, private var itemSelectedCallback: CustomPopupMenuAdapter.CustomPopupMenuItemSelectedListener): PopupWindow() {
    // region Outlets
    private var itemsRecyclerView: RecyclerView? = null
    private var adapter: CustomPopupMenuAdapter? = null
    // endregion

    init {
        initMenu()
    }

    private fun initMenu() {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_popup_menu_layout, null)
        itemsRecyclerView = view.findViewById(R.id.custom_list_rv)
        itemsRecyclerView?.setHasFixedSize(true)

        itemsRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        itemsRecyclerView?.addItemDecoration(DividerItemDecorator(context,true))

        adapter = CustomPopupMenuAdapter(itemsList)
        adapter?.setItemSelectedListener(object : CustomPopupMenuAdapter.CustomPopupMenuItemSelectedListener {
            override fun onItemSelected(itemPosition: Int, actionType: KIOActionType) {
                // Dismissing first means the caller's callback runs with the menu already closed.
                dismiss()
                itemSelectedCallback.onItemSelected(itemPosition, actionType)
            }

        })
        itemsRecyclerView?.adapter = adapter

        contentView = view
        // Measure with unspecified size constraints
        view.measure(0, 0)
        height = view.measuredHeight
        width = view.measuredWidth
        isOutsideTouchable = true
        isFocusable = true
        setOverlapAnchor(false)
        // Showing must come before the dim step, because the root view's layout params are only
        // WindowManager params once the popup window has been added.
        showAsDropDown(anchorView)
        val container = contentView.rootView
        val context = contentView.context
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val windowParams = container.layoutParams as WindowManager.LayoutParams
        windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        windowParams.dimAmount = 0.3f
        wm.updateViewLayout(container, windowParams)

    }




}
