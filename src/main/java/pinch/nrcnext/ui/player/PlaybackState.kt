/*
 * States the session's playback states are mapped onto for the UI.
 */
package pinch.nrcnext.ui.player

enum class PlaybackState {
    AUDIO_PLAYING,
    AUDIO_PAUSED,
    AUDIO_STOPPED,
    AUDIO_ENDED,
    LOADING
}
