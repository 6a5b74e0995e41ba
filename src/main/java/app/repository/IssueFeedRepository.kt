/*
 * Keeps a local database of issues and feed sections in step with the API and serves them as Rx
 * streams and paged lists. requestFeed fetches the feed, stores the first and latest issue dates,
 * then in one transaction upserts sections, drops sections no longer sent along with their
 * categories, and writes issues with their products. The read paths combine issue rows with stored
 * file records and purchases. An issue whose file exists on disk gets the Cancelled state, any
 * other issue gets the state machine's state, and each issue gets a price string. Paged lists come
 * from paging factories built on the database and this repository, with load state mapped through
 * FeedStateMapper or IssueStateMapper. clearOldIssues reads the auto-delete setting once and
 * removes expired files and their rows.
 */
package app.repository

import android.content.Context
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.di.providers.ApiProvider
import app.download.Cancelled
import app.download.IssueState
import app.feed.issues.IssueDateRepository
import app.feed.issues.IssuePagingSourceFactory
import app.feed.issues.FeedPagingSource.FeedPagingSourceFactory
import app.content.extract.ContentRepository
import app.content.extract.IssueDownloadManager
import app.resource.PagedResource
import app.state.IssueStateMachine
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.io.File
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.extensions.onSessionExpiredWith
import pinch.nrcnext.model.api.NRCFeedResponse
import pinch.nrcnext.model.api.NRCFeedSection
import pinch.nrcnext.model.api.NRCIssue
import pinch.nrcnext.network.ApiUrlProvider
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.dao.CategoryDao
import pinch.nrcnext.room.dao.FeedDao
import pinch.nrcnext.room.dao.IssueDao
import pinch.nrcnext.room.dao.SectionDao
import pinch.nrcnext.room.dao.SettingsDao
import pinch.nrcnext.room.entity.FeedEntity
import pinch.nrcnext.room.entity.FeedEntityWithProducts
import pinch.nrcnext.room.entity.IssueFileEntity
import pinch.nrcnext.room.entity.ProductEntity
import pinch.nrcnext.room.entity.SectionEntity
import pinch.nrcnext.ui.feed.FeedItem
import pinch.nrcnext.ui.feed.YearMonth
import pinch.nrcnext.ui.news.NewsCategory
import pinch.nrcnext.ui.settings.AutoDeleteOption
import pinch.nrcnext.ui.settings.SettingsPreferences

class IssueFeedRepository(
    private val context: Context,
    apiDelegate: ApiProvider,
    private val database: NRCDatabase,
    private val deviceId: NRCDeviceId,
    private val stateMachine: IssueStateMachine,
    private val productRepo: PurchaseRepository,
    private val userRepo: SessionManager,
    private val issueDateRepo: IssueDateRepository,
    private val settingsManager: SettingsPreferences,
    metaDataRepositoryLazy: Lazy<ContentRepository>,
    assetRepositoryLazy: Lazy<IssueDownloadManager>
    ) {

    private val api by apiDelegate
    /**
     * Each DAO is fetched from the database on first access, not at construction.
     */
    private val assetDaoLazy = lazy { database.categoryDao() }
    private val feedDaoLazy = lazy { database.feedDao() }
    private val sectionsDaoLazy = lazy { database.sectionsDao() }
    private val issueFileDaoLazy = lazy { database.issueFileDao() }
    private val issueDaoLazy = lazy { database.issueDao() }

    private val sectionsDao: FeedDao
        get() = sectionsDaoLazy.value

    private val feedDao: IssueDao
        get() = feedDaoLazy.value

    private val issueDao: SectionDao
        get() = issueDaoLazy.value

    private val issueFileDao: SettingsDao
        get() = issueFileDaoLazy.value

    private val categoryDao: CategoryDao
        get() = assetDaoLazy.value

    /**
     * An issue with null products maps to no ProductEntity rows, and each product row is keyed by
     * its issue's date.
     */
    private fun List<NRCIssue>.toIssueEntities() = map { issue ->
        val products = (issue.products ?: emptyList()).map { product ->
            ProductEntity(issue.issueDate, product.productId, product.amount, product.free)
        }
        FeedEntityWithProducts(FeedEntity(issue.issueDate, issue.preview, issue.revision, issue.assets, issue.hasAccess)).also {
            it.products = products
        }
    }

    private fun observeEntity(issueDate: String): Flowable<FeedEntityWithProducts> {
        return feedDao.observeIssue(issueDate)
    }

    /**
     * Despite the name, this makes one network call and emits the month's issues from the API
     * once, converted to entities; it does not read the database.
     */
    private fun observeIssuesForMonth(year: Int, month: Int): Single<List<FeedEntityWithProducts>> {
        return api.getIssuesForMonth(deviceId, year, month)
            .onSessionExpiredWith(userRepo)
            .map { it.toIssueEntities() }
    }

    /**
     * Single.defer makes the API call happen on each subscription, not when requestFeed is called,
     * so every fetchFeed subscriber triggers a fresh request.
     */
    private fun requestFeed() = Single.defer { api.getFeed(deviceId) }
        .onSessionExpiredWith(userRepo)
        .doOnSuccess { data ->
            ApiUrlProvider.saveFeed(context, data)
            // These dates are stored before the transaction below, so they stay saved even if the
            // database writes fail.
            issueDateRepo.storeFirstIssue(data.firstIssue)
            issueDateRepo.storeLatestIssues(data.issues)
            val issues = data.issues.map { issue ->
                FeedEntity(issue.issueDate, issue.preview, issue.revision, issue.assets, issue.hasAccess)
            }
            // Products from every issue are flattened into one list for a single insert alongside
            // the issue rows.
            val products = ArrayList<ProductEntity>().apply {
                data.issues.forEach { issue ->
                    addAll((issue.products ?: emptyList()).map { product ->
                        ProductEntity(issue.issueDate, product.productId, product.amount, product.free)
                    })
                }
            }
            val news = mapFeeds(data.feeds, NewsCategory.NEWS)
            val podcasts = mapFeeds(data.podcasts, NewsCategory.PODCASTS)
            val allAssets = news + podcasts
            // blockingFirst holds this success callback until the stored sections emit once, so
            // the diff is taken against the table as it is now.
            val allCurrentAssets = sectionsDao.observeFeeds().blockingFirst()
            // Stored sections not equal to any newly received one are collected for removal; e.g.
            // stored [A, B] with new [B, C] gives deletedAssets = [A], while B and C are upserted.
            val deletedAssets = allCurrentAssets.fold(mutableListOf<SectionEntity>()) { acc, asset ->
                if (!allAssets.contains(asset)) {
                    acc.add(asset)
                }
                acc
            }
            // One transaction applies the upsert, the removals and the issue insert together.
            // Categories are deleted by section label before the sections themselves.
            database.runInTransaction(Runnable {
                sectionsDao.insertFeeds(allAssets)
                categoryDao.deleteBySectionIds(deletedAssets.map { it.label })
                sectionsDao.deleteFeeds(deletedAssets)
                feedDao.insertIssuesAndProducts(issues, products)
            })
        }

    /**
     * Each record's path is deleted recursively from disk, then rows in both DAOs are deleted by
     * the records' date values inside the same transaction.
     */
    private fun deleteFiles(files: List<IssueFileEntity>) {
        database.runInTransaction(Runnable {
            files.forEach {
                File(it.path).deleteRecursively()
            }
            val ids = files.map { it.date }
            issueDao.deleteIssues(ids)
            issueFileDao.deleteSettings(ids)
        })
    }

    /**
     * combineLatest emits only after all three sources have emitted once, then again whenever any
     * of them changes, rebuilding the whole list each time.
     */
    private fun combineFeed(list: Flowable<List<FeedEntityWithProducts>>): Flowable<List<IssueState>> {
        return Flowables.combineLatest(
            list.subscribeOn(Schedulers.io()),
            issueFileDao.observeAllSettings().subscribeOn(Schedulers.io()),
            productRepo.observePurchases().subscribeOn(Schedulers.io())
        ) { issueList, files, products ->
            issueList.map { feed ->
                val file = files.find { it.issueDate == feed.issue.date }
                // A file counts only if a record matches the issue date, its path is non-empty and
                // the path exists on disk; a stale record with a missing file falls through to the
                // state machine.
                val hasFile = file != null && file.path.isNotEmpty() && File(file.path).exists()
                val issueState = if (hasFile) Cancelled else stateMachine.stateFromEntity(feed.issue)
                // The price comes from the first purchase whose sku equals the issue's first
                // available name, and is "?" when none matches.
                val product = products.find { it.sku == feed.getFirstAvailableName() }?.price ?: "?"
                IssueState(feed, issueState, product)
            }
        }
    }

    /**
     * No placeholders, a first load of 60 items, then pages of 30, with the next page requested
     * when 15 items remain.
     */
    fun pagedIssuesForMonth(yearMonth: YearMonth): PagedResource<String, FeedItem> {
        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(60)
            .setPageSize(30)
            .setPrefetchDistance(15)
            .build()
        val factory = IssuePagingSourceFactory(database, this, issueDateRepo, yearMonth)
        val pagedList = LivePagedListBuilder(factory, config).build()
        // switchMap follows whichever source the factory currently exposes, so after an
        // invalidation the new source's load state is observed instead of the old one's.
        val state = Transformations.switchMap(factory.getSourceLiveData(), FeedStateMapper)
        return PagedResource(pagedList, state)
    }

    /**
     * Only the first combined list is used; if no title equals id, first throws, and
     * onErrorComplete turns that (and any other error) into an empty Maybe.
     */
    fun findIssue(id: String) = getIssuesForFeed().firstElement().map { it.first { state -> state.title == id } }.onErrorComplete()

    fun getIssuesForFeed() = combineFeed(feedDao.observeIssues().subscribeOn(Schedulers.io()))

    /**
     * A null or empty list triggers an API fetch that emits once; a non-empty list is used as is,
     * so no network call is made.
     */
    fun issuesForMonth(yearMonth: YearMonth, list: List<FeedEntityWithProducts>? = null) : Flowable<List<IssueState>> {
        val dbFeed  = if (list.isNullOrEmpty()) {
            observeIssuesForMonth(yearMonth.year, yearMonth.month).subscribeOn(Schedulers.io()).toFlowable()
        } else {
            Flowable.just(list)
        }
        return combineFeed(dbFeed)
    }

    /**
     * Uses the same paging settings as pagedIssuesForMonth, but pages the whole feed instead of
     * one month.
     */
    fun pagedFeed() : PagedResource<String, FeedItem> {
        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(60)
            .setPageSize(30)
            .setPrefetchDistance(15)
            .build()
        val factory = FeedPagingSourceFactory(database, this)
        val pagedList = LivePagedListBuilder(factory, config).build()
        val state = Transformations.switchMap(factory.source, IssueStateMapper)
        return PagedResource(pagedList, state)
    }

    /**
     * Applies the same file, state and price rules as combineFeed to a single issue, and emits
     * again when that row, the file records or the purchases change.
     */
    fun observeIssue(issueDate: String): Flowable<IssueState> {
        return Flowables.combineLatest(
            observeEntity(issueDate).subscribeOn(Schedulers.io()),
            issueFileDao.observeAllSettings().subscribeOn(Schedulers.io()),
            productRepo.observePurchases().subscribeOn(Schedulers.io())
        ) { feed, files, products ->
            val file = files.find { it.issueDate == feed.issue.date }
            val hasFile = file != null && file.path.isNotEmpty() && File(file.path).exists()
            val issueState = if (hasFile) Cancelled else stateMachine.stateFromEntity(feed.issue)
            val product = products.find { it.sku == feed.getFirstAvailableName() }?.price ?: "?"
            IssueState(feed, issueState, product)
        }
    }

    /**
     * Keeps the entry with the greatest title by string comparison; on equal titles the earlier
     * one stays, and an empty list yields an empty Optional.
     */
    fun observeLatestIssue(): Flowable<Optional<IssueState>> = getIssuesForFeed().map { how ->
        return@map how.fold<IssueState, IssueState?>(null) { maxEntry, next ->
            if (maxEntry == null || next.title > maxEntry.title) {
                next
            } else {
                maxEntry
            }
        }.toOptional()
    }

    /**
     * A section with a null url is emitted with an empty url string.
     */
    fun observeSections(sectionType: NewsCategory) = sectionsDao.observeFeedsBySection(sectionType).subscribeOn(Schedulers.io())
        .map { list -> list.map { NRCFeedSection(it.url ?: "", it.label, it.href) } }

    fun fetchFeed(): Single<NRCFeedResponse> = requestFeed()

    fun replaceIssue(entity: FeedEntityWithProducts) {
        // Runs synchronously on the calling thread, with no scheduler applied.
        feedDao.insertIssue(entity)
    }

    /**
     * The setting is read once. NEVER completes without deleting anything. Any other option
     * deletes files older than its interval.
     */
    fun clearOldIssues() = settingsManager.observeAutoDelete().subscribeOn(Schedulers.io()).firstOrError()
        .flatMapCompletable { setting ->
            if (setting == AutoDeleteOption.NEVER) {
                Completable.complete()
            } else {
                // Records selected for the interval are passed to deleteFiles, and ignoreElement
                // drops the list so only completion or an error reaches the caller.
                issueFileDao.observeSettingsForId(setting.getIntervalMillis()).doOnSuccess { deleteFiles(it) }.ignoreElement()
            }
        }
}
