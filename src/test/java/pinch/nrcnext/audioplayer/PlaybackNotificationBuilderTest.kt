/*
 * Builds playback notifications from a real MediaSessionCompat in several playback states and
 * checks which action each notification offers, by the action titles.
 */
package pinch.nrcnext.audioplayer

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.session.MediaButtonReceiver
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaybackNotificationBuilderTest {
    private val context = RuntimeEnvironment.getApplication()

    // The media-button receiver the app declares beside PlayerStreamService; its intents back the
    // notification's actions.
    @Before
    fun declareMediaButtonReceiver() {
        // The receiver plus an ACTION_MEDIA_BUTTON filter let the package manager resolve
        // media-button intents to it, as the manifest would on a device.
        val receiver = ComponentName(context, MediaButtonReceiver::class.java)
        shadowOf(context.packageManager).apply {
            addReceiverIfNotPresent(receiver)
            addIntentFilterForReceiver(receiver, IntentFilter(Intent.ACTION_MEDIA_BUTTON))
        }
    }

    /**
     * Creates a throwaway session, sets only its state (position 0, speed 1), builds the
     * notification from the session token, and releases the session before reading the actions.
     */
    private fun actionTitlesFor(state: Int): List<String> {
        val session = MediaSessionCompat(context, "test")
        session.setPlaybackState(PlaybackStateCompat.Builder().setState(state, 0L, 1f).build())
        val notification = PlaybackNotificationBuilder(context).buildNotification(session.sessionToken)
        session.release()
        // orEmpty turns a notification without actions into an empty list, which is what the
        // stopped case expects.
        return notification.actions.orEmpty().map { it.title.toString() }
    }

    @Test
    fun pauseWhilePlayingOrBufferingPlayWhilePausedNothingWhenStopped() {
        assertEquals(listOf("Pauzeren"), actionTitlesFor(PlaybackStateCompat.STATE_PLAYING))
        assertEquals(listOf("Pauzeren"), actionTitlesFor(PlaybackStateCompat.STATE_BUFFERING))
        assertEquals(listOf("Afspelen"), actionTitlesFor(PlaybackStateCompat.STATE_PAUSED))
        assertEquals(emptyList<String>(), actionTitlesFor(PlaybackStateCompat.STATE_STOPPED))
    }
}
