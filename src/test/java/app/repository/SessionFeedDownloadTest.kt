package app.repository

import android.os.Environment
import android.os.Looper
import android.provider.Settings
import app.article.render.ArticleHtmlStore
import app.config.AppConfig
import app.content.extract.ContentRepository
import app.content.extract.IssueDownloadManager
import app.di.providers.ApiProvider
import app.di.providers.DatabaseModule
import app.download.Cancelled
import app.download.Downloaded
import app.download.NotDownloaded
import app.feed.issues.IssueDateRepository
import app.session.store.UserSessionStore
import app.state.IssueStateMachine
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.moshi.Moshi
import dagger.Lazy
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEnvironment
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.billing.BillingManager
import pinch.nrcnext.extensions.getSafeExternalDir
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.network.NRCFileApi
import pinch.nrcnext.network.SessionCookieInterceptor
import pinch.nrcnext.network.UserAgentInterceptor
import pinch.nrcnext.network.date.DateTimeAdapter
import pinch.nrcnext.network.date.IsoDate
import pinch.nrcnext.network.date.IsoDateAdapter
import pinch.nrcnext.push.TokenRepository
import pinch.nrcnext.push.TokenStore
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.storage.authentication.CredentialStore
import pinch.nrcnext.ui.settings.SettingsPreferences
import pinch.nrcnext.ui.settings.TopicSetting
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import stubs.backend.StandInBackend

/**
 * The session, feed and download repositories wired by hand as the DI modules wire them, against
 * the stand-in backend. Room calls run on [io].
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionFeedDownloadTest.ShadowFirebaseInstanceId::class, SessionFeedDownloadTest.ShadowFirebaseMessaging::class],
    instrumentedPackages = ["com.google.firebase.iid", "com.google.firebase.messaging"])
class SessionFeedDownloadTest {

    /** FCM cannot run offline: the instance id hands out a fixed token. */
    @Implements(FirebaseInstanceId::class)
    class ShadowFirebaseInstanceId {
        /**
         * Replaces the static lookup, so no real instance is ever constructed.
         */
        companion object {
            @JvmStatic @Implementation
            fun getInstance(): FirebaseInstanceId = Shadow.newInstanceOf(FirebaseInstanceId::class.java)
        }

        /**
         * A completed task: the token is available without Google Play services.
         */
        @Implementation
        fun getInstanceId(): Task<InstanceIdResult> = Tasks.forResult(object : InstanceIdResult {
            override fun getId() = "test-instance"
            override fun getToken() = "test-token"
        })
    }

    /** Topic (un)subscriptions succeed at once. */
    @Implements(FirebaseMessaging::class)
    class ShadowFirebaseMessaging {
        /**
         * Built the same way as the instance-id shadow: getInstance returns an object made without
         * its constructor, and the shadow answers the subscription calls.
         */
        companion object {
            @JvmStatic @Implementation
            fun getInstance(): FirebaseMessaging = Shadow.newInstanceOf(FirebaseMessaging::class.java)
        }

        @Implementation
        fun subscribeToTopic(topic: String): Task<Void> = Tasks.forResult(null)

        @Implementation
        fun unsubscribeFromTopic(topic: String): Task<Void> = Tasks.forResult(null)
    }

    private val backend = StandInBackend()
    /**
     * The server starts while the fields are being built; its address, ending in "/", becomes the
     * base URL of the file API below.
     */
    private val baseUrl = backend.start(0).also { System.setProperty("nrc.backend.url", it) }
    private val context = RuntimeEnvironment.getApplication().also {
        // A fixed ANDROID_ID, set before NRCDeviceId is built from this context below.
        Settings.Secure.putString(it.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        AppConfig.application = it
    }
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * On failure, get() throws an ExecutionException whose cause is the real error;
     * aWrongPasswordFailsTheLogin unwraps it.
     */
    private fun <T> io(block: () -> T): T = worker.submit(Callable { block() }).get()

    // NetworkModule.provideMoshi, provideOkHttpClient, provideAuthenticatedClient, provideApiProvider
    private val moshi = Moshi.Builder()
        .add(Date::class.java, IsoDateAdapter().nullSafe())
        .add(Date::class.java, IsoDate::class.java, DateTimeAdapter().nullSafe())
        .build()
    /**
     * Every request carries the user-agent interceptor. authenticatedClient is derived from this
     * client with newBuilder, so it keeps that interceptor and adds the cookie one after it.
     */
    private val client = OkHttpClient.Builder().addNetworkInterceptor(UserAgentInterceptor()).build()
    private lateinit var sessionManager: SessionManager
    private lateinit var settings: SettingsPreferences
    private lateinit var feedRepo: IssueFeedRepository
    private lateinit var contentRepo: ContentRepository
    private lateinit var downloadManager: IssueDownloadManager
    /**
     * The interceptor gets the session manager lazily because sessionManager is only assigned in
     * init below.
     */
    private val authenticatedClient =
        client.newBuilder().addNetworkInterceptor(SessionCookieInterceptor(Lazy { sessionManager })).build()
    private val api = ApiProvider(moshi, authenticatedClient, Lazy { settings })

    // DatabaseModule, ServiceProviders, PushModule, RepositoryProviders
    private var opened: NRCDatabase? = null
    /**
     * opened is set only after provideDatabase returns, so a call to the lambda before then fails
     * on !!.
     */
    private val db = DatabaseModule.provideDatabase(context) { opened!! }.also { opened = it }
    private val stateMachine = IssueStateMachine()
    private val deviceId = NRCDeviceId(context)
    /**
     * Kept as a field so the download test can render an article from the same store the download
     * manager filled.
     */
    private val htmlStore = ArticleHtmlStore(context, db)
    // NetworkModule.provideRetrofit on the authenticated client (without its progress interceptor)
    private val fileApi = Retrofit.Builder().baseUrl(baseUrl).client(authenticatedClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(NRCFileApi::class.java)

    /**
     * The order follows the dependencies. Each constructor gets objects already built, or Lazy
     * handles to those still unset, and by the end of init all five lateinit fields hold values.
     */
    init {
        settings = SettingsPreferences(context, api, Lazy { feedRepo })
        val tokens = TokenRepository(api, TokenStore(context.getSharedPreferences("Token.TokenPreferences", 0)))
        sessionManager = SessionManager(context, api, CredentialStore.createStore(context), settings,
            UserSessionStore(context, moshi), tokens, Lazy { downloadManager })
        val purchases = PurchaseRepository(context, deviceId, api, db, stateMachine, BillingManager(context), sessionManager)
        feedRepo = IssueFeedRepository(context, api, db, deviceId, stateMachine, purchases, sessionManager,
            IssueDateRepository(context), settings, Lazy { contentRepo }, Lazy { downloadManager })
        contentRepo = ContentRepository(moshi, db, feedRepo)
        downloadManager = IssueDownloadManager(api, fileApi, context, db, htmlStore, stateMachine, feedRepo, sessionManager, contentRepo)
    }

    /**
     * Each test instance has its own server, database and worker, closed here. Clearing the
     * property keeps the next test from seeing this server's address.
     */
    @After
    fun stop() {
        db.close()
        worker.shutdown()
        backend.stop()
        System.clearProperty("nrc.backend.url")
    }

    /** As at app start, the feed is fetched first; it hands out the login URLs. */
    private fun login(email: String, password: String) = io {
        // Both steps run in one io call, so the login follows the feed fetch on the same worker
        // thread.
        feedRepo.fetchFeed().blockingGet()
        sessionManager.loginWithCredentials(UserCredentials(email, password)).blockingGet()
    }

    @Test
    fun aLoginSendsTheSessionCookieOnLaterRequests() {
        login("abonnee@example.com", "geheim")
        // isLoggedIn is read on the test thread after the worker has finished the login.
        assertTrue(sessionManager.isLoggedIn())

        // user/settings answers only with the session cookie; the answer is applied to the settings
        io { sessionManager.fetchUserSettings().blockingAwait() }
        assertEquals(TopicSetting.DAILY, settings.getPushTopicsSetting())
    }

    @Test
    fun aWrongPasswordFailsTheLogin() {
        // runCatching catches the ExecutionException from io, and cause is the HttpException the
        // login threw. If the login succeeded, error is null and the cast below fails the test.
        val error = runCatching { login("abonnee@example.com", "fout") }.exceptionOrNull()?.cause
        assertEquals(401, (error as HttpException).code())
        // A failed login leaves no session behind.
        assertFalse(sessionManager.isLoggedIn())
    }

    @Test
    fun theFeedStoresIssuesWithTheReadersAccess() {
        login("lezer@example.com", "lezen123")
        // A second fetch, now sent with the reader's session cookie, so the stored issues reflect
        // this reader's access.
        io { feedRepo.fetchFeed().blockingGet() }

        // Sorted by title so the lists below line up in a fixed order whatever order the database
        // returns.
        val issues = io { feedRepo.getIssuesForFeed().blockingFirst() }.sortedBy { it.title }
        assertEquals(listOf("20210226", "20210301", "20210302"), issues.map { it.title })
        // only the free issue of 1 March may be downloaded; no Play Store, so no price
        assertEquals(listOf(NotDownloaded, Downloaded, NotDownloaded), issues.map { it.state })
        assertEquals(listOf("?", "?", "?"), issues.map { it.price })
    }

    @Test
    fun aDownloadedIssueHasItsPagesAndArticlesImported() {
        login("abonnee@example.com", "geheim")
        io { feedRepo.fetchFeed().blockingGet() }
        // Takes the first emission of the stored issue after the feed fetch.
        val issue = io { feedRepo.observeIssue("20210302").blockingFirst() }

        // the phone's external storage is mounted
        ShadowEnvironment.setExternalStorageState(context.getSafeExternalDir(), Environment.MEDIA_MOUNTED)

        // The download continues after this call returns; the loop below waits for it.
        assertTrue(downloadManager.requestDownload(issue))
        // Gives the download at most 20 seconds before the assertion below fails.
        val deadline = System.currentTimeMillis() + 20_000
        // Downloaded is the fallback while the issue has no state yet. It differs from Cancelled,
        // so the loop keeps waiting instead of ending early.
        while (stateMachine.stateOrDefault("20210302", Downloaded) != Cancelled && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs whatever the download posted to the main thread;
            // otherwise that work would sit in Robolectric's looper.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Fails if the deadline passed before the state arrived.
        assertEquals(Cancelled, stateMachine.stateOrDefault("20210302", Downloaded))

        // 2 March has three pages, each with its webp image on disk
        val pages = io { contentRepo.getReaderData("20210302").blockingGet() }.pages
        assertEquals(3, pages.size)
        // A null file counts as missing, so each page needs both a path and a file on disk.
        assertTrue(pages.all { it.file?.exists() == true })
        // Renders article 1_1_1 of the issue from what the download stored in the database.
        val (article, html) = io { htmlStore.renderArticle("20210302", "1_1_1").blockingGet() }
        assertEquals("1_1", article.pageId)
        // Checks only for a heading and the article title, not the exact markup.
        assertTrue(html.contains("<h1>") && html.contains(article.title))
    }
}
