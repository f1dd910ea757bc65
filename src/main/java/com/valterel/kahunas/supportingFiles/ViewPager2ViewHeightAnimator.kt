/*
 * Keeps a ViewPager2 as tall as its current page. Assigning viewPager2 moves a page-change
 * callback and a global-layout listener from the old pager to the new one. A page change fits the
 * height with an animation on the next frame, while every layout pass fits it at once. fitHeight
 * measures the current page at the pager's width with unbounded height and writes the result into
 * the pager's layout params.
 */
package com.valterel.kahunas.supportingFiles

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Sizes a ViewPager2 to the height of its current page: animated when the page changes, at once
 * when the page's own content grows or shrinks.
 */
class ViewPager2ViewHeightAnimator {

    private var animator: ValueAnimator? = null

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            viewPager2?.post { fitHeight(true) }
        }
    }

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { fitHeight(false) }

    var viewPager2: ViewPager2? = null
        set(value) {
            if (field === value) return
            field?.unregisterOnPageChangeCallback(pageCallback)
            field?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
            field = value
            value?.registerOnPageChangeCallback(pageCallback)
            value?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
            value?.post { fitHeight(false) }
        }

    private fun fitHeight(animate: Boolean) {
        val pager = viewPager2 ?: return
        // This skips the fit while an animation runs, so the layouts caused by its own steps don't
        // restart it, and also before the pager has a width to measure against.
        if (animator?.isRunning == true || pager.width == 0) return
        val recycler = pager.getChildAt(0) as? RecyclerView ?: return
        val page = recycler.layoutManager?.findViewByPosition(pager.currentItem) ?: return
        page.measure(
            View.MeasureSpec.makeMeasureSpec(pager.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val target = page.measuredHeight
        // Returning when the height already matches stops the layout listener from looping,
        // because each new layout params value requests another layout.
        if (target == 0 || pager.layoutParams.height == target) return
        if (animate) {
            animator = ValueAnimator.ofInt(pager.height, target).apply {
                addUpdateListener { setHeight(pager, it.animatedValue as Int) }
                start()
            }
        } else {
            setHeight(pager, target)
        }
    }

    private fun setHeight(pager: ViewPager2, height: Int) {
        pager.layoutParams = pager.layoutParams.also { it.height = height }
    }
}
