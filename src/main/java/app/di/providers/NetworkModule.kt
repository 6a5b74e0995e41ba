/*
 * Builds the networking pieces: a base OkHttp client, clients derived from it with newBuilder, the
 * Retrofit behind NRCFileApi, the Moshi instance and the ApiProvider. Derived clients keep the
 * base client's settings and interceptors, add their own, and leave the base client unchanged.
 * Every request made through the file Retrofit must carry an issue header.
 */
package app.di.providers

import app.repository.SessionManager
import app.state.IssueStateMachine
import com.serjltt.moshi.adapters.Wrapped
import com.squareup.moshi.Moshi
import dagger.Lazy
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import pinch.nrcnext.network.NRCFileApi
import pinch.nrcnext.network.ProgressResponseBody
import pinch.nrcnext.network.SessionCookieInterceptor
import pinch.nrcnext.network.UserAgentInterceptor
import pinch.nrcnext.network.date.DateTimeAdapter
import pinch.nrcnext.network.date.IsoDate
import pinch.nrcnext.network.date.IsoDateAdapter
import pinch.nrcnext.ui.settings.SettingsPreferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object NetworkModule {
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().apply {
        // Connect and write give up after 10 seconds; reads give up after 30 seconds without data.
        connectTimeout(10L, TimeUnit.SECONDS)
        writeTimeout(10L, TimeUnit.SECONDS)
        readTimeout(30L, TimeUnit.SECONDS)

        // A network interceptor runs only for requests that reach the network, not for responses
        // served from cache.
        addNetworkInterceptor(UserAgentInterceptor())
    }.build()

    fun provideAuthenticatedClient(
        baseHttpClient: OkHttpClient,
        userRepository: Lazy<SessionManager>
    ): OkHttpClient = baseHttpClient.newBuilder().apply {
        addNetworkInterceptor(SessionCookieInterceptor(userRepository))
    }.build()

    fun provideRetrofit(
        moshi: Moshi,
        okHttpClient: OkHttpClient,
        stateMachine: IssueStateMachine
    ): Retrofit = okHttpClient.newBuilder().apply {
        // addInterceptor makes this an application interceptor, so it runs once per call and
        // throws for any call whose request lacks the issue header.
        addInterceptor(IssueHeaderInterceptor(stateMachine))
    }.build().let {
        Retrofit.Builder()
            .baseUrl(System.getProperty("nrc.backend.url", "https://first-backend.example/"))
            .client(it)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun provideFileApi(retrofit: Retrofit): NRCFileApi =
        retrofit.create(NRCFileApi::class.java)

    // The obfuscated name does not tell which annotation's factory this was; no model uses one, so
    // any of them leaves parsing unchanged.
    fun provideMoshi(): Moshi = Moshi.Builder()
        .add(Wrapped.ADAPTER_FACTORY)
        .add(Date::class.java, IsoDateAdapter().nullSafe())
        .add(Date::class.java, IsoDate::class.java, DateTimeAdapter().nullSafe())
        .build()

    /**
     * ApiProvider uses whichever OkHttpClient it is given, so the caller's choice between the base
     * and the authenticated client decides whether its calls pass SessionCookieInterceptor.
     */
    fun provideApiProvider(moshi: Moshi, okHttpClient: OkHttpClient, lazySettingsManager: Lazy<SettingsPreferences>) =
        ApiProvider(moshi, okHttpClient, lazySettingsManager)

    // Strips the "issue" header from the request and wraps the response body so the state machine sees the progress
    class IssueHeaderInterceptor(private val stateMachine: IssueStateMachine) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // A request without the header fails here, before any network call is made.
            val issue = request.header("issue")
                ?: throw IllegalStateException("Missing issue header on request")
            // The header is removed before the request is sent, so the server never receives it.
            val newRequest = request.newBuilder()
                .removeHeader("issue")
                .build()

            val response = chain.proceed(newRequest)
            // A response without a body is returned as it is; otherwise its body is replaced by a
            // ProgressResponseBody keyed by the issue.
            return response.body?.let {
                response.newBuilder().apply {
                    body(ProgressResponseBody(issue, it, stateMachine))
                }.build()
            } ?: response
        }
    }
}
