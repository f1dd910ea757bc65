// Stand-in for the IndicatorSeekBar library (com.warkiz.widget), which no registry serves: a
// plain seek bar (range from android:min / android:max) that reports its progress to an
// OnSeekChangeListener. Only the members the app calls.
package com.warkiz.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.math.roundToInt

open class IndicatorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {

    private var seekChangeListener: OnSeekChangeListener? = null

    init {
        super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekChangeListener?.onSeeking(SeekParams(this@IndicatorSeekBar, progress, fromUser))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekChangeListener?.onStartTrackingTouch(this@IndicatorSeekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekChangeListener?.onStopTrackingTouch(this@IndicatorSeekBar)
            }
        })
    }

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        seekChangeListener = listener
    }

    fun setProgress(progress: Float) {
        setProgress(progress.roundToInt())
    }

    fun setThumbDrawable(drawable: Drawable) {
        thumb = drawable
    }
}
