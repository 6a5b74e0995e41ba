/*
 * Wires the audio player: an adaptive track selection factory feeds a DefaultTrackSelector, the
 * SimpleExoPlayer is built with that selector, and a DefaultDataSourceFactory sends AppConfig's
 * user agent with media requests.
 */
package app.di.providers

import android.content.Context
import app.config.AppConfig
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

object PlayerModule {
    fun provideTrackSelectorFactory(): ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()

    fun provideTrackSelector(
        context: Context,
        trackSelectorFactory: ExoTrackSelection.Factory
    ): TrackSelector = DefaultTrackSelector(context, trackSelectorFactory)

    fun provideExoPlayer(context: Context, trackSelector: TrackSelector): SimpleExoPlayer {
        val exoPlayer = SimpleExoPlayer.Builder(context)
            .apply { setTrackSelector(trackSelector) }
            .build()
        val audioAttributes = AudioAttributes.Builder()
            .apply {
                // Speech content with media usage tells the system that this is spoken-word
                // playback.
                setContentType(C.CONTENT_TYPE_SPEECH)
                setUsage(C.USAGE_MEDIA)
            }
            .build()
        // Passing true hands audio focus to the player, so it requests focus when it plays and
        // reacts when another app takes focus.
        exoPlayer.setAudioAttributes(audioAttributes, true)
        return exoPlayer
    }

    fun provideDataSourceFactory(context: Context) =
         DefaultDataSourceFactory(context, AppConfig.userAgent)
}
