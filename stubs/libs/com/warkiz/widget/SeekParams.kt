// Stand-in for the IndicatorSeekBar library (com.warkiz.widget): what a change reports.
package com.warkiz.widget

class SeekParams(val seekBar: IndicatorSeekBar, @JvmField val progress: Int, @JvmField val fromUser: Boolean)
