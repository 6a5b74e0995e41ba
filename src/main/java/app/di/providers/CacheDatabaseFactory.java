/*
 * Produces a WeekDao from an NRCDatabase by calling DatabaseModule.provideWeekDao; get() resolves
 * the database first, then asks the module for the DAO.
 */
package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;
import pinch.nrcnext.room.dao.WeekDao;

/**
 * Supplies WeekDao from DatabaseModule.provideWeekDao.
 */
public final class CacheDatabaseFactory implements Factory<WeekDao> {
  private final Provider<NRCDatabase> databaseProvider;

  public CacheDatabaseFactory(Provider<NRCDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static CacheDatabaseFactory create(Provider<NRCDatabase> databaseProvider) {
    return new CacheDatabaseFactory(databaseProvider);
  }

  public static WeekDao provideCacheDatabase(NRCDatabase database) {
    WeekDao result = DatabaseModule.INSTANCE.provideWeekDao((database));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public WeekDao get() {
    // Each call asks databaseProvider again; whether that yields the same NRCDatabase depends on
    // how that provider is bound.
    return provideCacheDatabase(databaseProvider.get());
  }
}
