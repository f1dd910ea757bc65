/*
 * Stand-in for JcPlayer's JcPlayerView (com.example.jean.jcplayer), which no registry here
 * serves: a view that plays an audio url with the platform MediaPlayer.
 */
package com.example.jean.jcplayer.view

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.LinearLayout

class JcPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var player: MediaPlayer? = null
    var currentUrl: String? = null
        private set

    fun playAudio(url: String) {
        kill()
        currentUrl = url
        player = MediaPlayer().apply {
            setDataSource(url)
            setOnPreparedListener { it.start() }
            prepareAsync()
        }
    }

    fun isPlaying(): Boolean = player?.isPlaying == true

    fun kill() {
        player?.release()
        player = null
    }
}
