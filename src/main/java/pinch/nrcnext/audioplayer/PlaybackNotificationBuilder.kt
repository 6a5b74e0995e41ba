/*
 * Builds the media notification for a session from its current metadata and playback state. The
 * play, pause and stop intents are created once in init and reused. Each buildNotification call
 * opens a fresh controller on the given token, picks at most one action, and wraps everything in a
 * MediaStyle linked to the session. Call it again after the state changes to get an up-to-date
 * notification.
 */
package pinch.nrcnext.audioplayer

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import com.twipemobile.nrcnext.R

/**
 * Builds the playback media notification for a media session, with a play or pause action
 * depending on the current playback state.
 */
internal class PlaybackNotificationBuilder(
    private val context: Context
) {
    private val playAction: NotificationCompat.Action
    private val pauseAction: NotificationCompat.Action
    private val contentIntent: PendingIntent

    fun buildNotification(sessionToken: MediaSessionCompat.Token): Notification {
        val controller = MediaControllerCompat(context, sessionToken)
        // Metadata may be null, in which case the title, subtitle and large icon are all left
        // null.
        val description = controller.metadata?.description

        val playbackState = controller.playbackState

        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
        // Pause while playing or buffering, play while paused.
        val actions: MutableList<NotificationCompat.Action> = mutableListOf()
        // Any other state, such as stopped or none, adds no action at all.
        when {
            playbackState.state == PlaybackStateCompat.STATE_PLAYING || playbackState.state == PlaybackStateCompat.STATE_BUFFERING -> {
                actions.add(pauseAction)
            }
            playbackState.state == PlaybackStateCompat.STATE_PAUSED -> {
                actions.add(playAction)
            }
        }
        actions.forEach { builder.addAction(it) }

        val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
        // Both the cancel button and the delete intent send ACTION_STOP, so dismissing the
        // notification asks the session to stop.
        mediaStyle.setCancelButtonIntent(contentIntent)
        mediaStyle.setMediaSession(sessionToken)
        mediaStyle.setShowCancelButton(true)
        // Index 0 refers to the single action added above, so it is only set when that action
        // exists.
        if (actions.isNotEmpty()) {
            mediaStyle.setShowActionsInCompactView(0)
        }

        @Suppress("DEPRECATION")
        builder
            .setContentIntent(controller.sessionActivity)
            .setContentText(description?.subtitle)
            .setContentTitle(description?.title)
            .setDeleteIntent(contentIntent)

            .setLargeIcon(description?.iconBitmap)

            .setOnlyAlertOnce(true)

            .setSmallIcon(R.drawable.status_bar_icon)
            .setStyle(mediaStyle)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        return builder.build()
    }

    companion object {
        /**
         * On Android 8 and later, a notification is only shown if a channel with this id has been
         * created.
         */
        private const val NOTIFICATION_CHANNEL = "com.twipemobile.nrcnext.podcasts"
    }

    /**
     * Each PendingIntent delivers a media button event for its action to MediaButtonReceiver.
     */
    init {
        playAction = NotificationCompat.Action(
            R.drawable.exo_controls_play,
            context.getString(R.string.notification_play),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                context,
                PlaybackStateCompat.ACTION_PLAY
            )
        )
        pauseAction = NotificationCompat.Action(
            R.drawable.exo_controls_pause,
            context.getString(R.string.notification_pause),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                context,
                PlaybackStateCompat.ACTION_PAUSE
            )
        )
        contentIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_STOP
        )
    }
}
