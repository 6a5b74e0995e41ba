package pinch.nrcnext.audioplayer;

import app.repository.PodcastRepository;

import com.google.android.exoplayer2.upstream.r_2;

import f.f.a.b.y0;

/**
 * Static setters that inject the media source, podcast repository and error handler into a
 * PlayerStreamService. Arguments pass through unchanged, with no null checks.
 */
public final class PlayerStreamServiceHelper {

    public static void forwardSource(PlayerStreamService playerStreamService, r_2 mediaSource) {
        playerStreamService.setMediaSource(mediaSource);
    }

    public static void forwardTrack(PlayerStreamService playerStreamService, PodcastRepository podcast) {
        playerStreamService.setPodcastRepository(podcast);
    }

    public static void forwardError(PlayerStreamService playerStreamService, y0 error) {
        playerStreamService.setErrorHandler(error);
    }
}
