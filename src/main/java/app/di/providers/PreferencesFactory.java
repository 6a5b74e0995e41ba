/*
 * Builds the IssueFeedRepository by gathering eleven dependencies and forwarding them, in the same
 * order, to RepositoryProviders.createFeedRepository. The constructor only stores the providers;
 * nothing is resolved until get(), which calls nine providers immediately and wraps the last two
 * in DoubleCheck.lazy. The static providePreferences takes the resolved values plus the two Lazy
 * handles, makes the module call and throws NullPointerException if it returns null.
 */
package app.di.providers;

import android.content.Context;

import app.content.extract.ContentRepository;
import app.content.extract.IssueDownloadManager;
import app.feed.issues.IssueDateRepository;
import app.repository.IssueFeedRepository;
import app.repository.PurchaseRepository;
import app.repository.SessionManager;
import app.state.IssueStateMachine;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.app.NRCDeviceId;
import pinch.nrcnext.room.NRCDatabase;
import pinch.nrcnext.ui.settings.SettingsPreferences;

/**
 * Supplies IssueFeedRepository via RepositoryProviders.createFeedRepository. ContentRepository and
 * IssueDownloadManager, the last two, are passed as Lazy; the rest are resolved eagerly.
 */
public final class PreferencesFactory implements Factory<IssueFeedRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ApiProvider> apiProvider;

  private final Provider<NRCDatabase> databaseProvider;

  private final Provider<NRCDeviceId> deviceIdProvider;

  private final Provider<IssueStateMachine> stateMachineProvider;

  private final Provider<PurchaseRepository> purchaseProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<IssueDateRepository> issueDateProvider;

  private final Provider<SettingsPreferences> settingsProvider;

  /**
   * This provider is only handed on as a Lazy, so it is not called while the repository is built
   * unless createFeedRepository calls get() on the handle.
   */
  private final Provider<ContentRepository> contentProvider;

  /**
   * TopicsRepositoryFactory builds an IssueDownloadManager from an eagerly resolved
   * IssueFeedRepository, so the two types depend on each other; the Lazy keeps get() from asking
   * for a download manager while the feed repository is still being built.
   */
  private final Provider<IssueDownloadManager> downloadProvider;

  public PreferencesFactory(Provider<Context> contextProvider, Provider<ApiProvider> apiProvider,
      Provider<NRCDatabase> databaseProvider, Provider<NRCDeviceId> deviceIdProvider,
      Provider<IssueStateMachine> stateMachineProvider,
      Provider<PurchaseRepository> purchaseProvider, Provider<SessionManager> sessionProvider,
      Provider<IssueDateRepository> issueDateProvider,
      Provider<SettingsPreferences> settingsProvider, Provider<ContentRepository> contentProvider,
      Provider<IssueDownloadManager> downloadProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.databaseProvider = databaseProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.stateMachineProvider = stateMachineProvider;
    this.purchaseProvider = purchaseProvider;
    this.sessionProvider = sessionProvider;
    this.issueDateProvider = issueDateProvider;
    this.settingsProvider = settingsProvider;
    this.contentProvider = contentProvider;
    this.downloadProvider = downloadProvider;
  }

  public static PreferencesFactory create(Provider<Context> contextProvider,
      Provider<ApiProvider> apiProvider, Provider<NRCDatabase> databaseProvider,
      Provider<NRCDeviceId> deviceIdProvider, Provider<IssueStateMachine> stateMachineProvider,
      Provider<PurchaseRepository> purchaseProvider, Provider<SessionManager> sessionProvider,
      Provider<IssueDateRepository> issueDateProvider,
      Provider<SettingsPreferences> settingsProvider, Provider<ContentRepository> contentProvider,
      Provider<IssueDownloadManager> downloadProvider) {
    return new PreferencesFactory(contextProvider, apiProvider, databaseProvider, deviceIdProvider, stateMachineProvider, purchaseProvider, sessionProvider, issueDateProvider, settingsProvider, contentProvider, downloadProvider);
  }

  public static IssueFeedRepository providePreferences(Context context, ApiProvider api,
      NRCDatabase database, NRCDeviceId deviceId, IssueStateMachine issueStateMachine,
      PurchaseRepository purchaseRepository, SessionManager sessionManager,
      IssueDateRepository issueDateRepository, SettingsPreferences settingsPreferences,
      Lazy<ContentRepository> contentRepository, Lazy<IssueDownloadManager> issueDownloadManager) {
    // Each Lazy is passed through unchanged; if createFeedRepository keeps it, the first get() on
    // it may come long after this method returns, and every later get() yields that same instance.
    IssueFeedRepository result = RepositoryProviders.INSTANCE.createFeedRepository((context), (api), (database), (deviceId), (issueStateMachine), (purchaseRepository), (sessionManager), (issueDateRepository), (settingsPreferences), (contentRepository), (issueDownloadManager));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public IssueFeedRepository get() {
    // Providers run left to right, so the objects from Context through SettingsPreferences are
    // created in that order before the module call, and an exception from any of them stops get()
    // with nothing built. SettingsPreferences is needed eagerly here, while SettingsStoreFactory
    // takes IssueFeedRepository only as a Lazy.
    return providePreferences(contextProvider.get(), apiProvider.get(), databaseProvider.get(), deviceIdProvider.get(), stateMachineProvider.get(), purchaseProvider.get(), sessionProvider.get(), issueDateProvider.get(), settingsProvider.get(), DoubleCheck.lazy(contentProvider), DoubleCheck.lazy(downloadProvider));
  }
}
