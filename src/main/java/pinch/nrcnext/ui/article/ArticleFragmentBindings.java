/*
 * Static helpers that wire six collaborators into an ArticleViewModelFactory: an analytics tracker
 * plus favorite, history, content, article and news repositories. They hold no state and check
 * nothing, and each call is independent of the others.
 */
package pinch.nrcnext.ui.article;

import app.repository.ArticleRepository;
import app.repository.FavoriteRepository;
import app.repository.HistoryRepository;
import app.repository.NewsRepository;
import app.content.extract.ContentRepository;
import app.tracking.AnalyticsTracker;

/**
 * Each method only hands one repository or tracker to the factory and is named inject<Field>
 * after the field it sets.
 */
public final class ArticleFragmentBindings {
  public static void injectAnalyticsTracker(ArticleViewModelFactory factory,
      AnalyticsTracker tracker) {
    factory.setAnalyticsTracker(tracker);
  }

  public static void injectFavRepo(ArticleViewModelFactory factory,
      FavoriteRepository favoriteRepository) {
    factory.setFavRepo(favoriteRepository);
  }

  public static void injectHistoryRepo(ArticleViewModelFactory factory,
      HistoryRepository historyRepository) {
    factory.setHistoryRepo(historyRepository);
  }

  /**
   * The ContentRepository is stored through the factory's setMetaDataRepository setter, whose name
   * differs from the type passed.
   */
  public static void injectMetaDataRepository(ArticleViewModelFactory factory,
      ContentRepository contentRepository) {
    factory.setMetaDataRepository(contentRepository);
  }

  public static void injectMyArticlesRepo(ArticleViewModelFactory factory,
      ArticleRepository articleRepository) {
    // The ArticleRepository goes to setMyArticlesRepo as it stands.
    factory.setMyArticlesRepo(articleRepository);
  }

  public static void injectNewsRepo(ArticleViewModelFactory factory,
      NewsRepository newsRepository) {
    factory.setNewsRepo(newsRepository);
  }
}
