/*
 * Manages the user's login session: restoring it at startup, logging in with stored credentials,
 * explicit credentials or a Google ID token, logging out, and syncing user settings with the
 * server. Each login asks the API for a ticket, takes the last path segment of the response's
 * Location header as a session id, fetches that session and saves it to the session store with its
 * source. A subscription made in the constructor watches the store's login state, re-subscribes
 * publication push topics and fetches settings on login. Credential reads and writes go through an
 * in-memory cache and a single-thread scheduler.
 */
package app.repository

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager

import app.config.AppConfig
import app.di.providers.ApiProvider
import app.content.extract.IssueDownloadManager
import app.session.store.UserSessionStore

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.rxjava2.filterSome
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging

import dagger.Lazy

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import okhttp3.ResponseBody

import pinch.nrcnext.extensions.removeAllCookies
import pinch.nrcnext.extensions.toCompletable
import pinch.nrcnext.extensions.toSingle
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.model.api.NRCUserSettings
import pinch.nrcnext.model.api.NRCUserSettingsRequest
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.model.user.session.NRCSessionSource
import pinch.nrcnext.model.user.session.NRCUserSessionWithSource
import pinch.nrcnext.network.ApiUrlProvider
import pinch.nrcnext.network.NRCApi
import pinch.nrcnext.network.NRCLoginException
import pinch.nrcnext.push.TokenRepository
import pinch.nrcnext.storage.authentication.CredentialStore
import pinch.nrcnext.ui.settings.HistoryRetention
import pinch.nrcnext.ui.settings.PublicationSelection
import pinch.nrcnext.ui.settings.SettingsPreferences
import pinch.nrcnext.ui.settings.TopicSetting

import retrofit2.HttpException
import retrofit2.Response

class SessionManager(
    private val context: Context,
    apiDelegate: ApiProvider,
    private val userAccountManager: CredentialStore,
    private val settingsManager: SettingsPreferences,
    private val sessionStorage: UserSessionStore,
    private val tokenRepository: TokenRepository,
    assetRepositoryLazy: Lazy<IssueDownloadManager>
) {

    /**
     * Credential load, save and clear calls in this class all subscribe on this one-thread
     * scheduler, so they run one at a time in the order they are scheduled.
     */
    private val userScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    /**
     * A delegated property, so each access to api calls the ApiProvider's getValue.
     */
    private val api: NRCApi by apiDelegate

    // Cache credentials in memory to avoid reading every time
    private var cachedCredentials: UserCredentials? = null

    /**
     * Built on first use, so the Google sign-in client is only created when silent sign-in or
     * sign-out actually runs.
     */
    private val googleSignInClient: GoogleSignInClient by lazy {
        GoogleSignIn.getClient(context, AppConfig.signInOptions)
    }

    /**
     * distinctUntilChanged keeps a repeated login state from resubscribing topics or refetching
     * settings; fetchUserSettings swallows its own errors, so a failed fetch does not end this
     * subscription.
     */
    init {

        // Observe login state changes
        observeLoggedIn()
            .distinctUntilChanged()
            .doOnNext(::updatePublicationTopicNotificationSubscription)
            .flatMapCompletable { isLoggedIn -> if (isLoggedIn) fetchUserSettings() else Completable.complete() }
            .subscribe()
    }

    /**
     * Any Some value counts as logged in, because only the None instance maps to false; LATEST
     * keeps just the newest state for a slow subscriber.
     */
    fun observeLoggedIn(): Flowable<Boolean> {
        return sessionStorage.userSessionObservable
            .map { session -> session !== None }
            .toFlowable(BackpressureStrategy.LATEST)
    }

    /**
     * Takes only the first stored value: NONE gives false, CREDENTIALS re-logs in with stored
     * credentials, GOOGLE tries silent sign-in. An empty store leaves filterSome's Maybe empty,
     * flatMapSingle then errors, and onErrorReturnItem turns that, like any other error, into
     * false.
     */
    fun hasActiveSession(): Single<Boolean> =
        observeUserSessionWithSource()
            .firstOrError()
            .filterSome()
            .flatMapSingle { session ->
                when (session.source) {
                    NRCSessionSource.NONE -> Single.just(false)
                    NRCSessionSource.CREDENTIALS -> loginWithStoredCredentials()
                    NRCSessionSource.GOOGLE -> trySilentGoogleSignIn()
                }
            }.onErrorReturnItem(false)

    private fun trySilentGoogleSignIn(): Single<Boolean> {
        // Silent sign-in is attempted only when Play services report SUCCESS; any other status
        // returns false without calling Google.
        when (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)) {
            ConnectionResult.SUCCESS -> {
                // A missing ID token, a failed backend login or a failed silent sign-in each end
                // as false, so callers only ever get a boolean.
                return googleSignInClient.silentSignIn()
                    .toSingle()
                    .flatMap { account ->
                        account.idToken?.let { token ->
                            loginWithGoogle(token)
                                .map { true }
                                .onErrorReturnItem(false)
                        } ?: Single.just(false)
                    }
                    .onErrorReturnItem(false)
            }

            else -> {
                return Single.just(false)
            }
        }
    }

    /**
     * Synchronous counterpart of observeLoggedIn, using the same identity test against None.
     */
    fun isLoggedIn(): Boolean {
        return sessionStorage.currentSession !== None
    }

    fun observeUserSession(): Observable<Optional<NRCUserSession>> {
        return sessionStorage
            .userSessionObservable
    }

    fun observeUserSessionWithSource(): Observable<Optional<NRCUserSessionWithSource>> {
        return sessionStorage.userSessionWithSourceObservable
    }

    /**
     * Only the exact DEFAULT instance, compared by identity, means no stored credentials. Login
     * failures become false, but an error while loading credentials is not caught here and reaches
     * the caller.
     */
    fun loginWithStoredCredentials(): Single<Boolean> {
        return getUserCredentials()
            .flatMap { credentials ->
                if (credentials === UserCredentials.DEFAULT) {
                    Single.just(false)
                } else {
                    loginWithCredentials(credentials)
                        .map { true }
                        .onErrorReturnItem(false)
                }
            }
    }

    /**
     * This method does not store the credentials; the resulting session is saved by
     * handleLoginResponse with source CREDENTIALS.
     */
    fun loginWithCredentials(credentials: UserCredentials): Single<NRCUserSession> {
        val ticket = ApiUrlProvider.getTgtUrl(context)
        return api
            .acquireTicketGrantingTicketWithCredentials(
                ticket,
                credentials.username,
                credentials.password
            ).handleLoginResponse(NRCSessionSource.CREDENTIALS)
    }

    /**
     * Same flow as loginWithCredentials, but the saved session is tagged GOOGLE, which makes
     * hasActiveSession restore it by silent sign-in.
     */
    fun loginWithGoogle(idToken: String): Single<NRCUserSession> {
        val ticket = ApiUrlProvider.getTgtUrl(context)
        return api
            .acquireTicketGrantingTicketWithGoogleIdToken(ticket, idToken)
            .handleLoginResponse(NRCSessionSource.GOOGLE)
    }

    /**
     * Resolves with the first login state the store emits, and errors if the stream completes
     * without one.
     */
    fun firstSessionChange(): Single<Boolean> {
        return observeLoggedIn()
            .firstOrError()
    }

    /**
     * For example, a Location header ending in /a/b gives the session id b, which is then fetched
     * from the session URL.
     */
    private fun Single<Response<ResponseBody>>.handleLoginResponse(source: NRCSessionSource): Single<NRCUserSession> =
        flatMap { response ->
            if (!response.isSuccessful) {
                // A non-2xx response fails with an HttpException holding that response, before any
                // header is read.
                return@flatMap Single.error<NRCUserSession>(HttpException(response))
            }
            val redirectUrl = response.headers().get("Location")
            val session = redirectUrl
                ?.let { location -> Uri.parse(location).lastPathSegment }

            // A missing Location header, or one with no path segments, fails with
            // NRCLoginException.
            session?.let {
                api.getSession(
                    ApiUrlProvider.getSessionUrl(context),
                    it
                )
            } ?: Single.error<NRCUserSession>(NRCLoginException)
        }
            .doOnSuccess { session ->
                sessionStorage.saveSession(session, source)
                // Runs only after the session was fetched and saved; its stored source later
                // decides how hasActiveSession restores it.
                tokenRepository.refreshFcmToken()
            }

    /**
     * The cache is cleared as soon as logout() is called, even before the Completable is
     * subscribed. Steps then run in order: clear stored credentials on userScheduler, delete the
     * push token on io with errors ignored, then clear the session and cookies and sign out of
     * Google.
     */
    fun logout(): Completable {
        cachedCredentials = null

        return Completable
            .fromRunnable {
                // Loads the currently stored credentials so that exact set is passed to
                // clearCredentials.
                userAccountManager.clearCredentials(
                    userAccountManager.loadCredentials()
                )
            }
            .subscribeOn(userScheduler)
            .observeOn(Schedulers.io())

            // remove push registration
            .andThen(tokenRepository.deleteToken().onErrorComplete())

            // Clear the stored session and cookies, then sign out of Google
            .andThen(
                Completable.fromRunnable {
                    // The session store is cleared inside clearCookies, so the stored session is
                    // gone before Google sign-out starts.
                    clearCookies()
                    signOutGoogle()
                },
            )
    }

    /**
     * Clears the saved session and every WebView cookie, both persistent and session cookies.
     */
    private fun clearCookies() {
        sessionStorage.clear()
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies()
        cookieManager.removeSessionCookies(null)
    }

    private fun signOutGoogle() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            // blockingAwait holds the thread running logout's last step until Google sign-out
            // finishes; sign-out errors are ignored.
            googleSignInClient.signOut().toCompletable().onErrorComplete()
                .blockingAwait()
        }
    }

    /**
     * The cache is updated at call time, while the stored copy is written on userScheduler only
     * when the Completable is subscribed.
     */
    fun saveCredentials(credentials: UserCredentials): Completable {
        cachedCredentials = credentials

        return Completable
            .fromCallable {
                userAccountManager.saveCredentials(credentials)
            }
            .subscribeOn(userScheduler)
    }

    /**
     * A cache hit skips storage entirely; on a miss the credentials load on userScheduler and are
     * cached, DEFAULT included.
     */
    private fun getUserCredentials(): Single<UserCredentials> {
        cachedCredentials?.let {
            return Single.just(it)
        }

        return Single
            .fromCallable {
                userAccountManager.loadCredentials()
            }
            .subscribeOn(userScheduler)
            .doOnSuccess { credentials ->
                cachedCredentials = credentials
            }
    }

    fun updatePublicationTopicNotificationSubscription(shouldSubscribe: Boolean) {
        val messaging = FirebaseMessaging.getInstance()

        // Both publication topics are dropped first, so the device ends with at most one. Logged
        // in with NN selected leaves only the nn topic; false leaves neither.
        messaging.unsubscribeFromTopic("production-nn-published")
        messaging.unsubscribeFromTopic("production-nh-published")

        when (shouldSubscribe) {
            true -> {
                val topic: String
                // Any selection other than NN gets the nh topic.
                if (settingsManager
                        .getSelectedPublicationSetting() == PublicationSelection.NN
                ) {
                    topic = "production-nn-published"
                } else {
                    topic = "production-nh-published"
                }
                messaging.subscribeToTopic(topic)
            }

            false -> return
        }
    }

    /**
     * Server values overwrite local preferences; an API error is swallowed, so
     * onSettingsFetchComplete runs whether or not the fetch succeeded.
     */
    fun fetchUserSettings(): Completable =
        api.getUserSettings()
            .subscribeOn(Schedulers.io())
            .doOnSuccess(::applySettings)
            .ignoreElement()
            .onErrorComplete()
            .andThen(
                Completable.fromAction {
                    onSettingsFetchComplete()
                }
            )

    fun ignoreSession(session: NRCUserSession): Completable = Completable.complete()

    private fun onSettingsFetchComplete() {
    }

    /**
     * Unknown topic keys fall back to NEVER.
     */
    private fun applySettings(settings: NRCUserSettings) = with(settingsManager) {
        setPushBreakingNewsEnabled(settings.isPushBreakingNewsEnabled)
        setPushHighlightsEnabled(settings.isPushHighlightsEnabled)
        setPushPublicationEnabled(settings.isPushPublicationEnabled)
        setPushTopicsSetting(
            when (settings.pushTopicsSetting) {
                TopicSetting.IMMEDIATELY.key -> TopicSetting.IMMEDIATELY
                TopicSetting.DAILY.key -> TopicSetting.DAILY
                TopicSetting.NEVER.key -> TopicSetting.NEVER
                else -> TopicSetting.NEVER
            }
        )
        setWebTopicsSetting(
            when (settings.webTopicsSetting) {
                TopicSetting.IMMEDIATELY.key -> TopicSetting.IMMEDIATELY
                TopicSetting.DAILY.key -> TopicSetting.DAILY
                TopicSetting.NEVER.key -> TopicSetting.NEVER
                else -> TopicSetting.NEVER
            }
        )
        setHistorySetting(
            when {
                // history false gives NEVER whatever showDays holds; a showDays that matches none
                // of MONTH, QUARTER or HALF_YEAR also gives NEVER.
                !settings.history -> HistoryRetention.NEVER
                else -> when (settings.showDays) {
                    HistoryRetention.MONTH.days -> HistoryRetention.MONTH
                    HistoryRetention.QUARTER.days -> HistoryRetention.QUARTER
                    HistoryRetention.HALF_YEAR.days -> HistoryRetention.HALF_YEAR
                    else -> HistoryRetention.NEVER
                }
            }
        )
    }

    /**
     * Unlike fetchUserSettings, errors reach the caller here, and a successful response is applied
     * back to local preferences.
     */
    fun saveUserSettings(): Completable {
        val request = run {
            NRCUserSettingsRequest(
                NRCUserSettings(
                    history = settingsManager.getHistorySetting() != HistoryRetention.NEVER,
                    showDays = if (settingsManager.getHistorySetting() == HistoryRetention.NEVER) null else  settingsManager.getHistorySetting().days,
                    isPushPublicationEnabled = settingsManager.isPushPublicationEnabled(),
                    isPushBreakingNewsEnabled = settingsManager.isPushBreakingNewsEnabled(),
                    isPushHighlightsEnabled = settingsManager.isPushHighlightsEnabled(),
                    pushTopicsSetting = settingsManager.getPushTopicsSetting().key,
                    webTopicsSetting = settingsManager.getWebTopicsSetting().key
                )
            )
        }
        return api.updateUserSettings(request)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(::applySettings)
            .ignoreElement()
    }

}
