/*
 * Turns a Context into a BillingManager through ServiceProviders.provideBillingManager; get()
 * pulls the Context from its provider on every call, so each call goes through the module method
 * again.
 */
package app.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.billing.BillingManager;

/**
 * Supplies BillingManager via ServiceProviders.provideBillingManager. It needs only a Context.
 */
public final class BillingManagerFactory implements Factory<BillingManager> {
  private final Provider<Context> contextProvider;

  public BillingManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static BillingManagerFactory create(Provider<Context> contextProvider) {
    return new BillingManagerFactory(contextProvider);
  }

  public static BillingManager provideBillingManager(Context context) {
    BillingManager result = ServiceProviders.INSTANCE.provideBillingManager((context));
    // A null from the module throws NullPointerException with this message instead of reaching the
    // caller.
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public BillingManager get() {
    return provideBillingManager(contextProvider.get());
  }
}
