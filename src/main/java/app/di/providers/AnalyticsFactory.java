/*
 * Builds the FirebaseAnalytics instance for injection by handing a Context to
 * AnalyticsModule.provideFirebaseAnalytics. The static provideAnalytics does the work, and get()
 * only feeds it the current Context from contextProvider.
 */
package app.di.providers;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final Provider<Context> contextProvider;

  public AnalyticsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AnalyticsFactory create(Provider<Context> contextProvider) {
    return new AnalyticsFactory(contextProvider);
  }

  /**
   * Throws a NullPointerException with the message below if the module returns null, so callers
   * never receive a null FirebaseAnalytics from this path.
   */
  public static FirebaseAnalytics provideAnalytics(Context context) {
    FirebaseAnalytics result = AnalyticsModule.INSTANCE.provideFirebaseAnalytics((context));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideAnalytics(contextProvider.get());
  }
}
