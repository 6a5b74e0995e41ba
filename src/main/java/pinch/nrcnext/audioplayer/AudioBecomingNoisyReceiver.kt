/*
 * Pauses the media session when the system reports that audio is about to become noisy, such as
 * when headphones are unplugged. register and unregister toggle the registered flag, so repeated
 * calls do nothing. onReceive sends the pause through the session's transport controls.
 */
package pinch.nrcnext.audioplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

/**
 * Helper class for listening for when headphones are unplugged (or the audio
 * will otherwise cause playback to become "noisy").
 */
internal class AudioBecomingNoisyReceiver(
    private val context: Context,
    sessionToken: MediaSessionCompat.Token
) : BroadcastReceiver() {
    /**
     * Guards against a second unregisterReceiver call, which Android rejects with an
     * IllegalArgumentException.
     */
    private var registered: Boolean = false
    private val intentFilter: IntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    private val controller: MediaControllerCompat
    fun register() {
        if (!registered) {
            registered = true
            context.registerReceiver(this, intentFilter)
        }
    }

    fun unregister() {
        if (registered) {
            registered = false
            context.unregisterReceiver(this)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
            // Pausing through the controller routes the request to the session's own callback
            // rather than to a player directly.
            controller.transportControls.pause()
        }
    }

    init {
        controller = MediaControllerCompat(context, sessionToken)
    }
}
