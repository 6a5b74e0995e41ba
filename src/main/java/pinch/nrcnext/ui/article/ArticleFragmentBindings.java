package pinch.nrcnext.ui.article;

import app.repository.ArticleRepository;
import app.repository.FavoriteRepository;
import app.repository.HistoryRepository;
import app.repository.NewsRepository;
import app.content.extract.ContentRepository;
import app.tracking.AnalyticsTracker;

/**
 * Each method only hands one repository or tracker to the factory. Nothing is loaded, shared or
 * dispatched.
 */
public final class ArticleFragmentBindings {
  public static void dispatchLoad(ArticleViewModelFactory factory,
      AnalyticsTracker tracker) {
    factory.setAnalyticsTracker(tracker);
  }

  public static void dispatchShare(ArticleViewModelFactory factory,
      FavoriteRepository favoriteRepository) {
    factory.setFavRepo(favoriteRepository);
  }

  public static void dispatchComment(ArticleViewModelFactory factory,
      HistoryRepository historyRepository) {
    factory.setHistoryRepo(historyRepository);
  }

  public static void dispatchVote(ArticleViewModelFactory factory,
      ContentRepository contentRepository) {
    factory.setMetaDataRepository(contentRepository);
  }

  public static void dispatchOpen(ArticleViewModelFactory factory,
      ArticleRepository articleRepository) {
    factory.setMyArticlesRepo(articleRepository);
  }

  public static void dispatchRefresh(ArticleViewModelFactory factory,
      NewsRepository newsRepository) {
    factory.setNewsRepo(newsRepository);
  }
}
