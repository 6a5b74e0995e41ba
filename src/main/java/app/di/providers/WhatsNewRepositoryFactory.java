/*
 * Adapts RepositoryProviders.createDatabaseRepository to Dagger's Factory interface. create()
 * wraps a database provider, and each get() reads that provider and passes the database to the
 * static method, which rejects a null result.
 */
package app.di.providers;

import app.repository.WhatsNewRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;

/**
 * Supplies WhatsNewRepository via RepositoryProviders.createDatabaseRepository.
 */
public final class WhatsNewRepositoryFactory implements Factory<WhatsNewRepository> {
  private final Provider<NRCDatabase> databaseProvider;

  public WhatsNewRepositoryFactory(Provider<NRCDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static WhatsNewRepositoryFactory create(Provider<NRCDatabase> databaseProvider) {
    return new WhatsNewRepositoryFactory(databaseProvider);
  }

  public static WhatsNewRepository provideWhatsNewRepository(NRCDatabase database) {
    WhatsNewRepository result = RepositoryProviders.INSTANCE.createDatabaseRepository((database));
    // Throws NullPointerException with this message if the provider method returns null, rather
    // than injecting null.
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public WhatsNewRepository get() {
    // Nothing is cached here, so each get() builds a new repository unless a caller wraps this
    // factory in DoubleCheck.
    return provideWhatsNewRepository(databaseProvider.get());
  }
}
