/*
 * Produces a PodcastDao from an NRCDatabase via DatabaseModule.providePodcastDao; get() resolves
 * the database and the static provideLookupDao performs the call and the null check.
 */
package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;
import pinch.nrcnext.room.dao.PodcastDao;

/**
 * Supplies PodcastDao from DatabaseModule.providePodcastDao.
 */
public final class LookupDaoFactory implements Factory<PodcastDao> {
  private final Provider<NRCDatabase> databaseProvider;

  public LookupDaoFactory(Provider<NRCDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static LookupDaoFactory create(Provider<NRCDatabase> databaseProvider) {
    return new LookupDaoFactory(databaseProvider);
  }

  public static PodcastDao provideLookupDao(NRCDatabase database) {
    PodcastDao result = DatabaseModule.INSTANCE.providePodcastDao((database));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public PodcastDao get() {
    // Nothing is cached here, so each call yields whatever the module returns for the database at
    // that moment.
    return provideLookupDao(databaseProvider.get());
  }
}
