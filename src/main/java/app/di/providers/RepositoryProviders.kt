/*
 * Builds the app's repositories from dependencies the caller hands in; each function constructs
 * one object and keeps no state. The parameters form a cycle: SessionManager, IssueFeedRepository,
 * ContentRepository and IssueDownloadManager need one another, directly or through each other.
 * dagger.Lazy on one side of each loop breaks it. That allows the build order SessionManager, then
 * IssueFeedRepository, ContentRepository and finally IssueDownloadManager. Whether one instance
 * per type is shared depends on how the caller scopes these calls.
 */
package app.di.providers

import android.content.Context
import app.article.render.ArticleHtmlStore
import app.content.extract.ContentRepository
import app.content.extract.IssueDownloadManager
import app.feed.issues.IssueDateRepository
import app.repository.ArticleRepository
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.WeeksRepository
import app.repository.IssueFeedRepository
import app.repository.NewsRepository
import app.repository.PodcastRepository
import app.repository.PurchaseRepository
import app.repository.SearchRepository
import app.repository.ServerStatusRepository
import app.repository.SessionManager
import app.repository.TopicsRepository
import app.repository.WelcomeRepository
import app.repository.WhatsNewRepository
import app.session.store.UserSessionStore
import app.state.IssueStateMachine
import com.squareup.moshi.Moshi
import dagger.Lazy
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.billing.BillingManager
import pinch.nrcnext.network.NRCFileApi
import pinch.nrcnext.push.TokenRepository
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.dao.ArticleDao
import pinch.nrcnext.room.dao.PodcastDao
import pinch.nrcnext.room.dao.WeekDao
import pinch.nrcnext.storage.authentication.CredentialStore
import pinch.nrcnext.ui.settings.SettingsPreferences

/**
 * Business logic repositories - Session, Issue Downloads, Feed, Settings, etc.
 */
object RepositoryProviders {

    /**
     * The result is also an input of createPodcastSyncRepository, so it must be built before
     * NewsRepository.
     */
    fun createPodcastRepository(
        podcastsDao: PodcastDao
    ): PodcastRepository = PodcastRepository(podcastsDao)

    /**
     * The download manager arrives as a Lazy because IssueDownloadManager itself needs a
     * SessionManager. The SessionManager can therefore exist first, and the download manager is
     * only created when the Lazy's get() is first called.
     */
    fun createUserRepository(
        context: Context,
        apiDelegate: ApiProvider,
        userAccountManager: CredentialStore,
        settingsManager: SettingsPreferences,
        sessionStorage: UserSessionStore,
        tokenRepository: TokenRepository,
        assetRepositoryLazy: Lazy<IssueDownloadManager>
    ): SessionManager {
        return SessionManager(
            context,
            apiDelegate,
            userAccountManager,
            settingsManager,
            sessionStorage,
            tokenRepository,
            assetRepositoryLazy
        )
    }

    /**
     * Takes SessionManager, IssueFeedRepository and ContentRepository as plain parameters, so all
     * three must already exist. This is the last step of the cycle left open by the Lazy
     * parameters elsewhere.
     */
    fun createAssetRepository(
        apiDelegate: ApiProvider,
        fileApi: NRCFileApi,
        context: Context,
        database: NRCDatabase,
        htmlRepository: ArticleHtmlStore,
        stateMachine: IssueStateMachine,
        feedRepository: IssueFeedRepository,
        userRepository: SessionManager,
        metaDataRepository: ContentRepository
    ): IssueDownloadManager {
        return IssueDownloadManager(
            apiDelegate,
            fileApi,
            context,
            database,
            htmlRepository,
            stateMachine,
            feedRepository,
            userRepository,
            metaDataRepository
        )
    }

    /**
     * Receives a DAO rather than the whole database, so the caller extracts ArticleDao from
     * NRCDatabase beforehand.
     */
    fun createHistoryRepository(
        apiDelegate: ApiProvider,
        historyDao: ArticleDao,
        userRepo: SessionManager
    ): HistoryRepository =
        HistoryRepository(apiDelegate, historyDao, userRepo)

    fun createWeeksRepository(
        apiDelegate: ApiProvider,
        weeksDao: WeekDao,
        userRepo: SessionManager
    ): WeeksRepository =
        WeeksRepository(apiDelegate, weeksDao, userRepo)

    fun createSyncRepository(
        context: Context,
        apiDelegate: ApiProvider,
        database: NRCDatabase,
        userRepo: SessionManager
    ): TopicsRepository =
        TopicsRepository(context, apiDelegate, database, userRepo)

    fun createReadingRepository(
        apiDelegate: ApiProvider,
        database: NRCDatabase,
        userRepo: SessionManager
    ): FavoriteRepository =
        FavoriteRepository(apiDelegate, database, userRepo)

    fun createDatabaseRepository(database: NRCDatabase): WhatsNewRepository = WhatsNewRepository(database)

    /**
     * Calls database.searchDao() while building, so only the search DAO, not the database, reaches
     * SearchRepository.
     */
    fun createLibraryRepository(
        apiDelegate: ApiProvider,
        database: NRCDatabase
    ): SearchRepository = SearchRepository(apiDelegate, database.searchDao())

    /**
     * IssueStateMachine is also given to the feed repository and the download manager. They
     * observe the same issue state only if the caller passes one common instance to all three.
     */
    fun createProductRepository(
        context: Context,
        deviceId: NRCDeviceId,
        apiDelegate: ApiProvider,
        database: NRCDatabase,
        issueStateMachine: IssueStateMachine,
        billingManager: BillingManager,
        userRepo: SessionManager
    ): PurchaseRepository =
        PurchaseRepository(
            context,
            deviceId,
            apiDelegate,
            database,
            issueStateMachine,
            billingManager,
            userRepo
        )

     /**
      * ContentRepository and IssueDownloadManager come in as Lazy because both need this
      * IssueFeedRepository in their own constructors. PurchaseRepository and SettingsPreferences
      * must exist beforehand. SettingsPreferences in turn holds only a Lazy of this repository.
      */
     fun createFeedRepository(
        context: Context,
        apiDelegate: ApiProvider,
        database: NRCDatabase,
        deviceId: NRCDeviceId,
        stateMachine: IssueStateMachine,
        productRepo: PurchaseRepository,
        userRepo: SessionManager,
        issueDateRepo: IssueDateRepository,
        settingsManager: SettingsPreferences,
        metaDataRepositoryLazy: Lazy<ContentRepository>,
        assetRepositoryLazy: Lazy<IssueDownloadManager>
    ): IssueFeedRepository {
        return IssueFeedRepository(
            context,
            apiDelegate,
            database,
            deviceId,
            stateMachine,
            productRepo,
            userRepo,
            issueDateRepo,
            settingsManager,
            metaDataRepositoryLazy,
            assetRepositoryLazy
        )
    }

    /**
     * Needs the feed repository directly, so it can only be built after createFeedRepository has
     * returned. The feed repository reaches it later through its Lazy.
     */
    fun createMetaDataRepository(
        moshi: Moshi,
        database: NRCDatabase,
        feedRepo: IssueFeedRepository
    ): ContentRepository =
        ContentRepository(moshi, database, feedRepo)

    fun createOfflineRepository(
        context: Context,
        apiDelegate: ApiProvider,
        userRepo: SessionManager
    ): WelcomeRepository =
        WelcomeRepository(context, apiDelegate, userRepo)

    /**
     * Must exist before createUserRepository, which takes it as a plain parameter.
     */
    fun createSessionStorage(context: Context, moshi: Moshi): UserSessionStore =
        UserSessionStore(context, moshi)

    fun createHtmlRepository(
        context: Context,
        database: NRCDatabase
    ): ArticleHtmlStore =
        ArticleHtmlStore(context, database)

    fun createIssueDateRepository(
        context: Context
    ): IssueDateRepository =
        IssueDateRepository(context)

    fun createSettingsRepository(
        context: Context,
        apiDelegate: ApiProvider,
        settingsManager: SettingsPreferences
    ): ServerStatusRepository =
        ServerStatusRepository(context, apiDelegate, settingsManager)

    fun createDownloadRepository(
        apiDelegate: ApiProvider,
        database: NRCDatabase,
        userRepo: SessionManager
    ): ArticleRepository =
        ArticleRepository(apiDelegate, database, userRepo)

    /**
     * Wraps a PodcastRepository, so createPodcastRepository has to run first.
     */
    fun createPodcastSyncRepository(
        apiDelegate: ApiProvider,
        database: NRCDatabase,
        userRepo: SessionManager,
        podcastRepo: PodcastRepository
    ): NewsRepository =
        NewsRepository(apiDelegate, database, userRepo, podcastRepo)
}
