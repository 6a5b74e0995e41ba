package app.di.providers

import app.repository.SessionManager
import app.state.IssueStateMachine
import com.squareup.moshi.Moshi
import dagger.Lazy
import java.util.Date
import java.util.concurrent.TimeUnit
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
    internal fun provideOkHttpClient(): m.x = m.x.a().apply {
        e(10L, TimeUnit.SECONDS)
        J(10L, TimeUnit.SECONDS)
        I(30L, TimeUnit.SECONDS)

        b(UserAgentInterceptor())
    }.c()

    /**
     * SessionManager is passed as Lazy, so building this client does not resolve it.
     */
    internal fun provideAuthenticatedClient(
        baseHttpClient: m.x,
        userRepository: Lazy<SessionManager>
    ): m.x = baseHttpClient.y().apply {
        b(SessionCookieInterceptor(userRepository))
    }.c()

    /**
     * The base URL is fixed here, unlike ApiProvider, which picks it from the publication setting.
     */
    internal fun provideRetrofit(
        moshi: Moshi,
        okHttpClient: m.x,
        stateMachine: IssueStateMachine
    ): Retrofit = okHttpClient.y().apply {
        // Every request through this Retrofit must carry an "issue" header, or the interceptor
        // throws IllegalStateException.
        a(IssueHeaderInterceptor(stateMachine))
    }.c().let {
        Retrofit.Builder()
            .baseUrl(System.getProperty("nrc.backend.url", "https://first-backend.example/"))
            .client(it)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    internal fun provideFileApi(retrofit: Retrofit): NRCFileApi =
        retrofit.create(NRCFileApi::class.java)

    internal fun provideMoshi(): Moshi = Moshi.Builder()
        .add(com.serjltt.moshi.adapters.c.a)
        .add(Date::class.java, IsoDateAdapter().nullSafe())
        .add(Date::class.java, IsoDate::class.java, DateTimeAdapter().nullSafe())
        .build()

    internal fun provideApiProvider(moshi: Moshi, okHttpClient: m.x, lazySettingsManager: Lazy<SettingsPreferences>) =
        ApiProvider(moshi, okHttpClient, lazySettingsManager)

    // Strips the "issue" header from the request and wraps the response body so the state machine sees the progress
    class IssueHeaderInterceptor(private val stateMachine: IssueStateMachine) : m.u {
        override fun intercept(chain: m.u.a): m.c0 {
            val request = chain.request()
            val issue = request.d("issue")
                ?: throw IllegalStateException("Missing issue header on request")
            // The header exists only to pass the issue to this interceptor, so it is removed
            // before the request goes out.
            val newRequest = request.h()
                .g("issue")
                .b()

            val response = chain.e(newRequest)
            // When a() returns null, the original response is returned unchanged, and no progress
            // is reported for it.
            return response.a()?.let {
                response.F().apply {
                    b(ProgressResponseBody(issue, it, stateMachine))
                }.c()
            } ?: response
        }
    }
}
