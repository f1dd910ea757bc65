package com.valterel.kahunas.chat.chat.holders

import android.media.MediaPlayer

/**
 * Holds the player of the voice message being played, one at a time.
 */
object VoiceMessageHelper {
    var player: MediaPlayer? = null

    fun releasePlayer() {
        player?.release()
        player = null
    }
}
