package app.repository

import android.provider.Settings
import app.article.render.ArticleHtmlStore
import app.config.AppConfig
import app.content.extract.ContentRepository
import app.content.extract.IssueDownloadManager
import app.di.providers.ApiProvider
import app.di.providers.DatabaseModule
import app.feed.issues.IssueDateRepository
import app.session.store.UserSessionStore
import app.state.IssueStateMachine
import com.gojuno.koptional.Some
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.squareup.moshi.Moshi
import dagger.Lazy
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.billing.BillingManager
import pinch.nrcnext.model.api.search.TimeRange
import pinch.nrcnext.model.content.WeekType
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.network.NRCApi
import pinch.nrcnext.network.NRCFileApi
import pinch.nrcnext.network.SessionCookieInterceptor
import pinch.nrcnext.network.date.DateTimeAdapter
import pinch.nrcnext.network.date.IsoDate
import pinch.nrcnext.network.date.IsoDateAdapter
import pinch.nrcnext.push.TokenRepository
import pinch.nrcnext.push.TokenStore
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.storage.authentication.CredentialStore
import pinch.nrcnext.ui.search.result.ArticleResult
import pinch.nrcnext.ui.search.result.ColumnResult
import pinch.nrcnext.ui.settings.SettingsPreferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import stubs.backend.StandInBackend

/**
 * News, favourites, history, topics, my articles and search, wired by hand as RepositoryProviders
 * wires them, against the stand-in backend. Room calls run on [io].
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ContentRepositoriesTest.ShadowFirebaseInstanceId::class], instrumentedPackages = ["com.google.firebase.iid"])
class ContentRepositoriesTest {

    /** FCM cannot run offline: the instance id hands out a fixed token. */
    @Implements(FirebaseInstanceId::class)
    class ShadowFirebaseInstanceId {
        /**
         * Robolectric calls this static getInstance in place of the real one; Shadow.newInstanceOf
         * builds the object without running its real constructor.
         */
        companion object {
            @JvmStatic @Implementation
            fun getInstance(): FirebaseInstanceId = Shadow.newInstanceOf(FirebaseInstanceId::class.java)
        }

        /**
         * Returns a task that is already complete, so anything waiting for the token gets it at
         * once without a network.
         */
        @Implementation
        fun getInstanceId(): Task<InstanceIdResult> = Tasks.forResult(object : InstanceIdResult {
            override fun getId() = "test-instance"
            override fun getToken() = "test-token"
        })
    }

    /**
     * Kotlin runs these initialisers and the init block from top to bottom, so each field may use
     * only those above it; that is why the repositories at the bottom come after init.
     */
    private val backend = StandInBackend()
    /**
     * The address is also published as a system property, so code that reads the property finds
     * this test's server. It is joined to paths such as feeds/news/... without a slash, so it ends
     * with "/".
     */
    private val baseUrl = backend.start(0).also { System.setProperty("nrc.backend.url", it) }
    private val context = RuntimeEnvironment.getApplication().also {
        // Puts a fixed ANDROID_ID into Settings.Secure before any object built from this context
        // can read it.
        Settings.Secure.putString(it.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        AppConfig.application = it
    }
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Submits the block to the single worker and blocks on get(). Calls therefore run one at a
     * time, in call order, off the test thread. An exception thrown inside arrives wrapped in an
     * ExecutionException.
     */
    private fun <T> io(block: () -> T): T = worker.submit(Callable { block() }).get()

    // NetworkModule, DatabaseModule, ServiceProviders, PushModule, RepositoryProviders
    private val moshi = Moshi.Builder()
        .add(Date::class.java, IsoDateAdapter().nullSafe())
        .add(Date::class.java, IsoDate::class.java, DateTimeAdapter().nullSafe())
        .build()
    /**
     * A plain client: ApiProvider gets a copy with the session-cookie interceptor added, while the
     * file API in init uses this one without it.
     */
    private val client = OkHttpClient()
    /**
     * These are filled in by init. The Lazy lambdas read these lateinit fields only when get() is
     * called, so objects that need each other can be built in any order. A get() before init
     * assigns the field throws UninitializedPropertyAccessException.
     */
    private lateinit var sessionManager: SessionManager
    private lateinit var settings: SettingsPreferences
    private lateinit var feedRepo: IssueFeedRepository
    private lateinit var contentRepo: ContentRepository
    private lateinit var downloadManager: IssueDownloadManager
    private val api = ApiProvider(moshi,
        client.newBuilder().addNetworkInterceptor(SessionCookieInterceptor(Lazy { sessionManager })).build(),
        Lazy { settings })
    /**
     * Each read of nrcApi goes through ApiProvider's delegate getter.
     */
    private val nrcApi: NRCApi by api

    private var opened: NRCDatabase? = null
    /**
     * The lambda hands the database back to code that asks for it. opened is set only after
     * provideDatabase has returned, so calling the lambda before then fails on !!.
     */
    private val db = DatabaseModule.provideDatabase(context) { opened!! }.also { opened = it }

    /**
     * Builds the objects in dependency order. feedRepo, contentRepo and downloadManager are still
     * unset when the earlier constructors receive Lazy handles to them.
     */
    init {
        val stateMachine = IssueStateMachine()
        val deviceId = NRCDeviceId(context)
        val fileApi = Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(NRCFileApi::class.java)
        settings = SettingsPreferences(context, api, Lazy { feedRepo })
        val tokens = TokenRepository(api, TokenStore(context.getSharedPreferences("Token.TokenPreferences", 0)))
        sessionManager = SessionManager(context, api, CredentialStore.createStore(context), settings,
            UserSessionStore(context, moshi), tokens, Lazy { downloadManager })
        val purchases = PurchaseRepository(context, deviceId, api, db, stateMachine, BillingManager(context), sessionManager)
        feedRepo = IssueFeedRepository(context, api, db, deviceId, stateMachine, purchases, sessionManager,
            IssueDateRepository(context), settings, Lazy { contentRepo }, Lazy { downloadManager })
        contentRepo = ContentRepository(moshi, db, feedRepo)
        downloadManager = IssueDownloadManager(api, fileApi, context, db, ArticleHtmlStore(context, db), stateMachine,
            feedRepo, sessionManager, contentRepo)
    }

    /**
     * These come after init because they take sessionManager; declared above the init block, they
     * would read the lateinit field before it is set and throw.
     */
    private val newsRepo = NewsRepository(api, db, sessionManager, PodcastRepository(db.podcastDao()))
    private val favoriteRepo = FavoriteRepository(api, db, sessionManager)
    private val historyRepo = HistoryRepository(api, db.articleDao(), sessionManager)
    private val weeksRepo = WeeksRepository(api, db.weekDao(), sessionManager)
    private val topicsRepo = TopicsRepository(context, api, db, sessionManager)
    private val articleRepo = ArticleRepository(api, db, sessionManager)
    private val searchRepo = SearchRepository(api, db.searchDao())

    /**
     * JUnit makes a new instance for each test, so each test starts its own server, database and
     * worker and closes them here. Clearing the property keeps a later test from seeing a stopped
     * server's address.
     */
    @After
    fun stop() {
        db.close()
        worker.shutdown()
        backend.stop()
        System.clearProperty("nrc.backend.url")
    }

    /** The feed brings the login URLs (ApiUrlProvider) and the news sections. */
    private fun fetchFeedAndLogIn() {
        // Two separate io calls, so the feed fetch has finished before the login starts.
        io { feedRepo.fetchFeed().blockingGet() }
        io { sessionManager.loginWithCredentials(UserCredentials("abonnee@example.com", "geheim")).blockingGet() }
    }

    @Test
    fun aNewsSectionIsFetchedAndStoredWithItsLabels() {
        fetchFeedAndLogIn()
        // Stores the section from the server; the observe call below reads it back by the same
        // URL.
        io { newsRepo.fetchSection("${baseUrl}feeds/news/net-binnen.json").blockingGet() }

        // blockingFirst takes only the first emission, which already holds the section because the
        // fetch finished before.
        val items = io { newsRepo.observeFeedSection("${baseUrl}feeds/news/net-binnen.json").blockingFirst() }.map { it.article }
        assertEquals(listOf(106L, 104L, 102L, 101L), items.map { it.articleId })
        // indexInSection counts from 0 in list order: article 106 is at 0 and 101 at 3.
        assertEquals(listOf(0, 1, 2, 3), items.map { it.indexInSection })
        assertEquals("Binnenland", items.last().subtitle)
        assertEquals("Net binnen", items.last().sectionLabel)
    }

    @Test
    fun aFavouriteMovedIntoANewFolderIsThereOnTheServerAndLocally() {
        fetchFeedAndLogIn()
        val favourite = FavoriteEntity(articleId = 101, title = "Dijken worden verhoogd langs de rivieren",
            url = "${baseUrl}articles/101")
        // Saves locally, then syncs, then creates the folder and files the article into it; each
        // step finishes before the next begins.
        io { favoriteRepo.saveFavorite(favourite).blockingAwait() }
        io { favoriteRepo.syncAndGetFavoriteIds().blockingGet() }
        io { favoriteRepo.createFolder("Lezen").blockingAwait() }
        io { favoriteRepo.addFavoriteToFolder(favourite, "Lezen").blockingAwait() }

        // Checks the server side through the API itself rather than the repository, so a change
        // that stayed local would fail here.
        assertEquals(listOf(101L), io { nrcApi.getFavorites(50, 0).blockingGet() }.tags.favoritesPerTag["Lezen"])
        assertEquals(listOf("Lezen"), io { favoriteRepo.getFoldersForArticle(101).blockingGet() }.map { it.name })
        assertTrue(io { favoriteRepo.isFavorite(101).blockingFirst() })

        // A full refresh keeps the server's folders (it replaces them, it does not delete them)
        io { favoriteRepo.syncAndGetFavorites().blockingGet() }
        // Compared as sets so the order in which folders come back does not matter.
        assertEquals(setOf("Lezen"), io { favoriteRepo.getFoldersForArticle(101).blockingGet() }.map { it.name }.toSet())
    }

    @Test
    fun readArticlesAreStoredInTheHistoryAndCountedByWeek() {
        fetchFeedAndLogIn()
        io { historyRepo.addHistoryItem(101).blockingAwait() }
        io { historyRepo.addHistoryItem(103).blockingAwait() }
        // Loads the history after both additions, so both read articles are expected back.
        io { historyRepo.loadHistory(0).blockingGet() }

        val history = io { historyRepo.observeHistory().blockingFirst() }.map { it.articleEntity }
        assertEquals(setOf(101L, 103L), history.map { it.articleId }.toSet())
        assertEquals("Dijken worden verhoogd langs de rivieren", io { historyRepo.getHistoryItem(101).blockingGet() }.headline)

        io { weeksRepo.loadHistoryWeeks().blockingGet() }
        // The cast throws ClassCastException, failing the test, if the weeks are still None.
        val weeks = (io { weeksRepo.observeWeeks().blockingFirst() } as Some).value
        // The two reads give one week, with a count of 2.
        assertEquals(listOf(2), weeks.map { it.weeksEntity.count })
        assertEquals(listOf(WeekType.THIS_WEEK), weeks.map { it.weekType })
    }

    @Test
    fun aFollowedTopicBringsItsArticles() {
        fetchFeedAndLogIn()
        io { topicsRepo.fetchAllTopics().blockingGet() }
        // single throws unless exactly one topic is named Klimaat.
        val klimaat = io { topicsRepo.getMyTopics().blockingFirst() }.single { it.topic.name == "Klimaat" }
        io { topicsRepo.subscribeToTopic(klimaat).blockingAwait() }
        io { topicsRepo.fetchUserTopics().blockingGet() }
        assertEquals(listOf(1L), io { topicsRepo.getSubscribedTopicIds().blockingFirst() })

        io { articleRepo.loadArticles(null).blockingGet() }
        // Reads the articles for topic id 1, the one subscribed above, after loadArticles(null)
        // has stored them.
        val articles = io { articleRepo.observeTopics(1).blockingFirst() }
        assertEquals(listOf(105L, 104L, 101L), articles.map { it.article.articleId })
        assertEquals("Dijken worden verhoogd langs de rivieren", io { articleRepo.getArticle(101).blockingGet() }.headline)
    }

    @Test
    fun aSearchIsAnsweredPerCategory() {
        // The only test without fetchFeedAndLogIn: this search needs neither the feed nor a
        // session.
        val results = io { searchRepo.searchAll("dijken", 0, TimeRange.LAST_YEAR).blockingGet() }
        assertEquals(listOf(105L, 101L), results.filterIsInstance<ArticleResult>().map { it.id })
        assertTrue(results.none { it is ColumnResult })
        assertEquals("Dijken worden verhoogd langs de rivieren", results.filterIsInstance<ArticleResult>().last().title)
    }
}
