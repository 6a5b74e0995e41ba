/*
 * Static helpers that pass eight dependencies into an ArticleViewModelFactory2: an analytics
 * tracker; favorite, history, article and news repositories; an article HTML store; settings
 * preferences; and a session manager. They keep no state of their own, so each call's only effect
 * is the one factory setter it makes, and the calls can be made independently.
 */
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
 * Each method only sets one dependency on the factory and is named inject<Field> after the field
 * it sets.
 */
public final class ArticleViewBindings {
  public static void injectAnalyticsTracker(ArticleViewModelFactory2 factory,
      AnalyticsTracker tracker) {
    factory.setAnalyticsTracker(tracker);
  }

  public static void injectFavRepo(ArticleViewModelFactory2 factory,
      FavoriteRepository favoriteRepository) {
    factory.setFavRepo(favoriteRepository);
  }

  public static void injectHistoryRepo(ArticleViewModelFactory2 factory,
      HistoryRepository historyRepository) {
    factory.setHistoryRepo(historyRepository);
  }

  /**
   * The ArticleHtmlStore is handed over through the setter named setHtmlRepo.
   */
  public static void injectHtmlRepo(ArticleViewModelFactory2 factory,
      ArticleHtmlStore articleHtmlStore) {
    factory.setHtmlRepo(articleHtmlStore);
  }

  public static void injectMyArticlesRepo(ArticleViewModelFactory2 factory,
      ArticleRepository articleRepository) {
    factory.setMyArticlesRepo(articleRepository);
  }

  public static void injectNewsRepo(ArticleViewModelFactory2 factory,
      NewsRepository newsRepository) {
    factory.setNewsRepo(newsRepository);
  }

  /**
   * The settings preferences object is stored through setSettingsManager.
   */
  public static void injectSettingsManager(ArticleViewModelFactory2 factory,
      SettingsPreferences preferences) {
    factory.setSettingsManager(preferences);
  }

  /**
   * This only stores the session manager as the factory's user repository.
   */
  public static void injectUserRepo(ArticleViewModelFactory2 factory,
      SessionManager sessionManager) {
    factory.setUserRepo(sessionManager);
  }
}
