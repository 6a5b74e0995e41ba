// Stand-in for ExoPlayer 2.14's extension-mediasession MediaSessionConnector (not served): the members this app calls; transport controls drive the player, the player's state is published to the session.
package com.google.android.exoplayer2.ext.mediasession

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player

class MediaSessionConnector(val mediaSession: MediaSessionCompat) {

    interface CommandReceiver {
        fun onCommand(
            player: Player,
            controlDispatcher: ControlDispatcher,
            command: String,
            extras: Bundle?,
            cb: ResultReceiver?
        ): Boolean
    }

    interface PlaybackPreparer : CommandReceiver {
        fun getSupportedPrepareActions(): Long
        fun onPrepare(playWhenReady: Boolean)
        fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?)
        fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?)
        fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?)
    }

    fun interface MediaMetadataProvider {
        fun getMetadata(player: Player): MediaMetadataCompat
    }

    private val controlDispatcher: ControlDispatcher = DefaultControlDispatcher()
    private var player: Player? = null
    private var playbackPreparer: PlaybackPreparer? = null
    private var metadataProvider: MediaMetadataProvider? = null

    private val playerListener = object : Player.EventListener {
        override fun onEvents(player: Player, events: Player.Events) {
            invalidateMediaSessionPlaybackState()
            invalidateMediaSessionMetadata()
        }
    }

    init {
        @Suppress("DEPRECATION")
        mediaSession.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        )
    }

    fun setPlayer(player: Player?) {
        this.player?.removeListener(playerListener)
        this.player = player
        if (player == null) {
            mediaSession.setCallback(null)
        } else {
            player.addListener(playerListener)
            mediaSession.setCallback(sessionCallback, Handler(player.applicationLooper))
        }
        invalidateMediaSessionPlaybackState()
        invalidateMediaSessionMetadata()
    }

    fun setPlaybackPreparer(playbackPreparer: PlaybackPreparer?) {
        this.playbackPreparer = playbackPreparer
        invalidateMediaSessionPlaybackState()
    }

    fun setMediaMetadataProvider(provider: MediaMetadataProvider?) {
        metadataProvider = provider
        invalidateMediaSessionMetadata()
    }

    fun invalidateMediaSessionMetadata() {
        val player = player ?: return
        metadataProvider?.let { mediaSession.setMetadata(it.getMetadata(player)) }
    }

    fun invalidateMediaSessionPlaybackState() {
        val builder = PlaybackStateCompat.Builder()
        val player = player
        if (player == null) {
            builder.setActions(0).setState(PlaybackStateCompat.STATE_NONE, 0, 0f, SystemClock.elapsedRealtime())
            mediaSession.setPlaybackState(builder.build())
            return
        }
        val error = player.playerError
        val state = when {
            error != null -> PlaybackStateCompat.STATE_ERROR
            else -> when (player.playbackState) {
                Player.STATE_BUFFERING ->
                    if (player.playWhenReady) PlaybackStateCompat.STATE_BUFFERING else PlaybackStateCompat.STATE_PAUSED
                Player.STATE_READY ->
                    if (player.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
                Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
                else -> PlaybackStateCompat.STATE_NONE
            }
        }
        // The stub puts the exception's own message on the session; the library sets an error
        // message only through an error message provider, and this stub has no setter for one.
        if (error != null) {
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error.message)
        }
        val speed = if (player.isPlaying) player.playbackParameters.speed else 0f
        // Seeking is advertised here whatever the player; the library adds ACTION_SEEK_TO only
        // when the current window is seekable.
        builder
            .setActions(BASE_ACTIONS or (playbackPreparer?.getSupportedPrepareActions() ?: 0L))
            .setBufferedPosition(player.bufferedPosition)
            .setState(state, player.currentPosition, speed, SystemClock.elapsedRealtime())
        mediaSession.setPlaybackState(builder.build())
    }

    private val sessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            val player = player ?: return
            if (player.playbackState == Player.STATE_IDLE) {
                playbackPreparer?.onPrepare(true) ?: controlDispatcher.dispatchPrepare(player)
            } else if (player.playbackState == Player.STATE_ENDED) {
                // The stub restarts from position 0, where the library seeks to the window's
                // default position.
                controlDispatcher.dispatchSeekTo(player, player.currentWindowIndex, 0)
            }
            controlDispatcher.dispatchSetPlayWhenReady(player, true)
        }

        override fun onPause() {
            player?.let { controlDispatcher.dispatchSetPlayWhenReady(it, false) }
        }

        override fun onSeekTo(pos: Long) {
            player?.let { controlDispatcher.dispatchSeekTo(it, it.currentWindowIndex, pos) }
        }

        override fun onStop() {
            player?.let { controlDispatcher.dispatchStop(it, true) }
        }

        override fun onPrepare() {
            playbackPreparer?.onPrepare(false)
        }

        override fun onPrepareFromMediaId(mediaId: String, extras: Bundle?) {
            playbackPreparer?.onPrepareFromMediaId(mediaId, false, extras)
        }

        override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) {
            playbackPreparer?.onPrepareFromMediaId(mediaId, true, extras)
        }

        override fun onPrepareFromSearch(query: String, extras: Bundle?) {
            playbackPreparer?.onPrepareFromSearch(query, false, extras)
        }

        override fun onPlayFromSearch(query: String, extras: Bundle?) {
            playbackPreparer?.onPrepareFromSearch(query, true, extras)
        }

        override fun onPrepareFromUri(uri: Uri, extras: Bundle?) {
            playbackPreparer?.onPrepareFromUri(uri, false, extras)
        }

        override fun onPlayFromUri(uri: Uri, extras: Bundle?) {
            playbackPreparer?.onPrepareFromUri(uri, true, extras)
        }

        override fun onCommand(command: String, extras: Bundle?, cb: ResultReceiver?) {
            val player = player ?: return
            playbackPreparer?.onCommand(player, controlDispatcher, command, extras, cb)
        }
    }

    private companion object {
        const val BASE_ACTIONS = PlaybackStateCompat.ACTION_PLAY_PAUSE or
            PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
            PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_STOP
    }
}
