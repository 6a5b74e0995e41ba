/*
 * Builds the NRCDatabase by passing a Context and a deferred handle to an NRCDatabase to
 * DatabaseModule.provideDatabase, then rejects a null result. The Context is resolved on each
 * get() call, but get() itself never calls the database provider.
 */
package app.di.providers;

import android.content.Context;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;

/**
 * Supplies NRCDatabase via DatabaseModule.provideDatabase. databaseProvider is the provider of the
 * database being built; it is handed on only as a Lazy.
 */
public final class DatabaseFactory implements Factory<NRCDatabase> {
  private final Provider<Context> contextProvider;

  private final Provider<NRCDatabase> databaseProvider;

  public DatabaseFactory(Provider<Context> contextProvider,
      Provider<NRCDatabase> databaseProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
  }

  public static DatabaseFactory create(Provider<Context> contextProvider,
      Provider<NRCDatabase> databaseProvider) {
    return new DatabaseFactory(contextProvider, databaseProvider);
  }

  public static NRCDatabase provideDatabase(Context context, Lazy<NRCDatabase> database) {
    NRCDatabase result = DatabaseModule.INSTANCE.provideDatabase((context), (database));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public NRCDatabase get() {
    // DoubleCheck.lazy only wraps databaseProvider; its get() runs at most once, on the first
    // Lazy.get(), and that instance is cached for every later call on the same handle.
    return provideDatabase(contextProvider.get(), DoubleCheck.lazy(databaseProvider));
  }
}
