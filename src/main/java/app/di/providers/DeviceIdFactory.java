/*
 * Obtains an NRCDeviceId for a Context by delegating to ServiceProviders.provideDeviceId; get()
 * fetches the Context and calls the static provideDeviceId, which throws if the module returns
 * null.
 */
package app.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.app.NRCDeviceId;

/**
 * Supplies NRCDeviceId via ServiceProviders.provideDeviceId. It needs only a Context.
 */
public final class DeviceIdFactory implements Factory<NRCDeviceId> {
  private final Provider<Context> contextProvider;

  public DeviceIdFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DeviceIdFactory create(Provider<Context> contextProvider) {
    return new DeviceIdFactory(contextProvider);
  }

  public static NRCDeviceId provideDeviceId(Context context) {
    NRCDeviceId result = ServiceProviders.INSTANCE.provideDeviceId((context));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public NRCDeviceId get() {
    // No caching happens here, so every get() goes back to the module for an NRCDeviceId.
    return provideDeviceId(contextProvider.get());
  }
}
