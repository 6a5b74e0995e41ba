package pinch.nrcnext.ui.article;

import app.repository.ArticleRepository;
import app.repository.FavoriteRepository;
import app.repository.HistoryRepository;
import app.repository.NewsRepository;
import app.repository.SessionManager;
import app.article.render.ArticleHtmlStore;
import app.tracking.AnalyticsTracker;
import pinch.nrcnext.ui.settings.SettingsPreferences;

/**
 * Each method only sets one dependency on the factory. The names do not describe any loading,
 * sharing or voting logic.
 */
public final class ArticleViewBindings {
  public static void bindLoader(ArticleViewModelFactory2 factory,
      AnalyticsTracker tracker) {
    factory.setAnalyticsTracker(tracker);
  }

  public static void bindShare(ArticleViewModelFactory2 factory,
      FavoriteRepository favoriteRepository) {
    factory.setFavRepo(favoriteRepository);
  }

  public static void bindComment(ArticleViewModelFactory2 factory,
      HistoryRepository historyRepository) {
    factory.setHistoryRepo(historyRepository);
  }

  public static void bindVote(ArticleViewModelFactory2 factory,
      ArticleHtmlStore articleHtmlStore) {
    factory.setHtmlRepo(articleHtmlStore);
  }

  public static void bindOpen(ArticleViewModelFactory2 factory,
      ArticleRepository articleRepository) {
    factory.setMyArticlesRepo(articleRepository);
  }

  public static void bindRefresh(ArticleViewModelFactory2 factory,
      NewsRepository newsRepository) {
    factory.setNewsRepo(newsRepository);
  }

  public static void bindSettings(ArticleViewModelFactory2 factory,
      SettingsPreferences preferences) {
    factory.setSettingsManager(preferences);
  }

  /**
   * This only stores the session manager; no theme is applied here.
   */
  public static void bindTheme(ArticleViewModelFactory2 factory,
      SessionManager sessionManager) {
    factory.setUserRepo(sessionManager);
  }
}
