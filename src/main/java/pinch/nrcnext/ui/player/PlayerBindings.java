/*
 * Static helpers passing a podcast repository and a news repository to a PlayerViewModelFactory
 * through its setters, one call each.
 */
package pinch.nrcnext.ui.player;

import app.repository.NewsRepository;
import app.repository.PodcastRepository;

public final class PlayerBindings {
    public static void injectPodcastRepository(PlayerViewModelFactory factory, PodcastRepository repo) {
        factory.setPodcastRepository(repo);
    }

    public static void injectNewsRepository(PlayerViewModelFactory factory, NewsRepository repo) {
        factory.setNewsRepository(repo);
    }
}
