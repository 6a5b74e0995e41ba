/*
 * Builds the Retrofit instance from Moshi, an OkHttpClient and the IssueStateMachine via
 * NetworkModule.provideRetrofit. The OkHttpClient argument is the type HttpClientFactory supplies.
 * get() resolves Moshi, then the client, then the state machine, and passes them to
 * provideRetrofit.
 */
package app.di.providers;

import app.state.IssueStateMachine;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<OkHttpClient> clientProvider;

  /**
   * Supplies the IssueStateMachine, despite the name.
   */
  private final Provider<IssueStateMachine> cacheProvider;

  public RetrofitFactory(Provider<Moshi> moshiProvider, Provider<OkHttpClient> clientProvider,
      Provider<IssueStateMachine> cacheProvider) {
    this.moshiProvider = moshiProvider;
    this.clientProvider = clientProvider;
    this.cacheProvider = cacheProvider;
  }

  public static RetrofitFactory create(Provider<Moshi> moshiProvider,
      Provider<OkHttpClient> clientProvider, Provider<IssueStateMachine> cacheProvider) {
    return new RetrofitFactory(moshiProvider, clientProvider, cacheProvider);
  }

  /**
   * Returns the module's Retrofit unchanged after a null check; a null result raises a
   * NullPointerException.
   */
  public static Retrofit provideRetrofit(Moshi moshi, OkHttpClient client,
      IssueStateMachine issueStateMachine) {
    Retrofit result = NetworkModule.INSTANCE.provideRetrofit((moshi), (client), (issueStateMachine));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(moshiProvider.get(), clientProvider.get(), cacheProvider.get());
  }
}
