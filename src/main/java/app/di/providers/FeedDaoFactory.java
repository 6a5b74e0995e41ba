/*
 * Produces an ArticleDao from an NRCDatabase through DatabaseModule.provideHistoryDao; the static
 * provideFeedDao does the call and the null check, and get() only supplies the database.
 */
package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;
import pinch.nrcnext.room.dao.ArticleDao;

/**
 * Supplies ArticleDao from DatabaseModule.provideHistoryDao.
 */
public final class FeedDaoFactory implements Factory<ArticleDao> {
  private final Provider<NRCDatabase> databaseProvider;

  public FeedDaoFactory(Provider<NRCDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static FeedDaoFactory create(Provider<NRCDatabase> databaseProvider) {
    return new FeedDaoFactory(databaseProvider);
  }

  public static ArticleDao provideFeedDao(NRCDatabase database) {
    ArticleDao result = DatabaseModule.INSTANCE.provideHistoryDao((database));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public ArticleDao get() {
    // The database is fetched anew on each call, and a fresh module call follows each time.
    return provideFeedDao(databaseProvider.get());
  }
}
