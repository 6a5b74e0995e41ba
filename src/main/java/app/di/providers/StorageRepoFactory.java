/*
 * Builds an ArticleHtmlStore from a Context and an NRCDatabase by delegating to
 * RepositoryProviders.createHtmlRepository. get() resolves both providers, Context first, and the
 * static provideStorageRepo makes the module call and rejects a null result.
 */
package app.di.providers;

import android.content.Context;

import app.article.render.ArticleHtmlStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;

/**
 * Supplies ArticleHtmlStore via RepositoryProviders.createHtmlRepository.
 */
public final class StorageRepoFactory implements Factory<ArticleHtmlStore> {
  private final Provider<Context> contextProvider;

  private final Provider<NRCDatabase> databaseProvider;

  public StorageRepoFactory(Provider<Context> contextProvider,
      Provider<NRCDatabase> databaseProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
  }

  public static StorageRepoFactory create(Provider<Context> contextProvider,
      Provider<NRCDatabase> databaseProvider) {
    return new StorageRepoFactory(contextProvider, databaseProvider);
  }

  public static ArticleHtmlStore provideStorageRepo(Context context, NRCDatabase database) {
    ArticleHtmlStore result = RepositoryProviders.INSTANCE.createHtmlRepository((context), (database));
    // A null store ends here as a NullPointerException with this message, so callers of get()
    // never receive null.
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public ArticleHtmlStore get() {
    return provideStorageRepo(contextProvider.get(), databaseProvider.get());
  }
}
