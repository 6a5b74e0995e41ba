/*
 * Static helpers that pass a PlayerStreamService its data source factory, podcast repository and
 * ExoPlayer instance, each through one setter. Each method only forwards its argument, so null
 * values and call order are left to the setters.
 */
package pinch.nrcnext.audioplayer;

import app.repository.PodcastRepository;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class PlayerStreamServiceHelper {

    public static void injectMediaSource(PlayerStreamService playerStreamService, DefaultDataSourceFactory mediaSource) {
        playerStreamService.setMediaSource(mediaSource);
    }

    public static void injectPodcastRepository(PlayerStreamService playerStreamService, PodcastRepository podcast) {
        playerStreamService.setPodcastRepository(podcast);
    }

    public static void injectErrorHandler(PlayerStreamService playerStreamService, SimpleExoPlayer error) {
        playerStreamService.setErrorHandler(error);
    }
}
