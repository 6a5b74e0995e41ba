/*
 * Creates an OpenIssueTracker from a Context and SettingsPreferences through
 * ServiceProviders.provideAutoDownloadManager. Both inputs are resolved eagerly inside get(),
 * unlike in NetworkClientFactory, which takes SettingsPreferences lazily. The static
 * provideOpenIssueTracker makes the module call and rejects a null result.
 */
package app.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.autodownload.OpenIssueTracker;
import pinch.nrcnext.ui.settings.SettingsPreferences;

/**
 * Supplies OpenIssueTracker via ServiceProviders.provideAutoDownloadManager. The component calls the
 * static provideOpenIssueTracker directly, so each injection gets a new tracker.
 */
public final class OpenIssueTrackerFactory implements Factory<OpenIssueTracker> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsPreferences> settingsProvider;

  public OpenIssueTrackerFactory(Provider<Context> contextProvider,
      Provider<SettingsPreferences> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  public static OpenIssueTrackerFactory create(Provider<Context> contextProvider,
      Provider<SettingsPreferences> settingsProvider) {
    return new OpenIssueTrackerFactory(contextProvider, settingsProvider);
  }

  public static OpenIssueTracker provideOpenIssueTracker(Context context,
      SettingsPreferences settingsPreferences) {
    OpenIssueTracker result = ServiceProviders.INSTANCE.provideAutoDownloadManager((context), (settingsPreferences));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public OpenIssueTracker get() {
    // Each call resolves both providers, Context first, and calls the module afresh; the factory
    // keeps no tracker between calls.
    return provideOpenIssueTracker(contextProvider.get(), settingsProvider.get());
  }
}
