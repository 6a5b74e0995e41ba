/*
 * get() resolves all seven providers in constructor order, Context first and SessionManager last,
 * and hands them to the static provideService. That method calls the module and converts a null
 * result into a NullPointerException. The constructor and create() only store providers, so no
 * dependency is resolved until get() runs, and nothing is cached afterwards.
 */
package app.di.providers;

import android.content.Context;

import app.repository.PurchaseRepository;
import app.repository.SessionManager;
import app.state.IssueStateMachine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.app.NRCDeviceId;
import pinch.nrcnext.billing.BillingManager;
import pinch.nrcnext.room.NRCDatabase;

/**
 * Supplies PurchaseRepository from seven dependencies via createProductRepository.
 * analyticsProvider holds the IssueStateMachine, appProvider the NRCDeviceId and userProvider the
 * ApiProvider, so read the types, not the field names.
 */
public final class ServiceFactory implements Factory<PurchaseRepository> {
  /**
   * Each provider is kept as given; get() is called on every one of them each time a
   * PurchaseRepository is requested.
   */
  private final Provider<Context> contextProvider;

  private final Provider<NRCDeviceId> appProvider;

  private final Provider<ApiProvider> userProvider;

  private final Provider<NRCDatabase> databaseProvider;

  private final Provider<IssueStateMachine> analyticsProvider;

  /**
   * Supplies the BillingManager passed sixth to the module.
   */
  private final Provider<BillingManager> billingProvider;

  /**
   * Supplies the SessionManager, the last module argument.
   */
  private final Provider<SessionManager> settingsProvider;

  public ServiceFactory(Provider<Context> contextProvider, Provider<NRCDeviceId> appProvider,
      Provider<ApiProvider> userProvider, Provider<NRCDatabase> databaseProvider,
      Provider<IssueStateMachine> analyticsProvider, Provider<BillingManager> billingProvider,
      Provider<SessionManager> settingsProvider) {
    this.contextProvider = contextProvider;
    this.appProvider = appProvider;
    this.userProvider = userProvider;
    this.databaseProvider = databaseProvider;
    this.analyticsProvider = analyticsProvider;
    this.billingProvider = billingProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ServiceFactory create(Provider<Context> contextProvider,
      Provider<NRCDeviceId> appProvider, Provider<ApiProvider> userProvider,
      Provider<NRCDatabase> databaseProvider, Provider<IssueStateMachine> analyticsProvider,
      Provider<BillingManager> billingProvider, Provider<SessionManager> settingsProvider) {
    return new ServiceFactory(contextProvider, appProvider, userProvider, databaseProvider, analyticsProvider, billingProvider, settingsProvider);
  }

  /**
   * Can be called directly with ready-made instances; the parameter order mirrors
   * createProductRepository, so deviceId comes second and the IssueStateMachine fifth.
   */
  public static PurchaseRepository provideService(Context context, NRCDeviceId deviceId, ApiProvider api,
      NRCDatabase database, IssueStateMachine issueStateMachine, BillingManager billingManager,
      SessionManager sessionManager) {
    PurchaseRepository result = RepositoryProviders.INSTANCE.createProductRepository((context), (deviceId), (api), (database), (issueStateMachine), (billingManager), (sessionManager));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public PurchaseRepository get() {
    // If any provider throws, the providers after it are not resolved and no repository is built.
    return provideService(contextProvider.get(), appProvider.get(), userProvider.get(), databaseProvider.get(), analyticsProvider.get(), billingProvider.get(), settingsProvider.get());
  }
}
