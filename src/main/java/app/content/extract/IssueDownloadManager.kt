/*
 * Downloads an issue's two gzipped tar archives, unpacks them into external storage and records
 * the result in the database, while keeping each issue's state in the state machine current.
 * requestDownload and tryStartDownload lead into startDownload, which sets Pending, resolves the
 * asset links, refreshes the feed and then runs downloadAsset, which in turn uses
 * downloadIssueFiles and extractZip. Each download's subscription is kept per issue title in
 * activeDownloads, so cancelDownload can dispose it and reset the state. Sections that read and
 * change state are synchronized on stateMachine, so a start check and the Pending-to-Downloading
 * switch cannot interleave.
 */
package app.content.extract

import android.content.Context
import android.os.Environment
import app.article.render.ArticleHtmlStore
import app.di.providers.ApiProvider
import app.download.Cancelled
import app.download.Downloaded
import app.download.DownloadFailed
import app.download.DownloadState
import app.download.Downloading
import app.download.IssueState
import app.download.Pending
import app.repository.IssueFeedRepository
import app.repository.SessionManager
import app.state.IssueStateMachine
import androidx.core.os.EnvironmentCompat
import com.gojuno.koptional.rxjava2.filterSome
import com.twipemobile.nrcnext.R
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody
import okio.GzipSource
import okio.buffer
import org.kamranzafar.jtar.TarInputStream
import pinch.nrcnext.autodownload.NotificationIssueDataResponse
import pinch.nrcnext.extensions.createNoMediaFile
import pinch.nrcnext.extensions.formatAsyyyy_MM_dd
import pinch.nrcnext.extensions.getSafeExternalDir
import pinch.nrcnext.extensions.onSessionExpiredWith
import pinch.nrcnext.model.api.asset.NRCAsset
import pinch.nrcnext.model.api.asset.NRCAssetLinks
import pinch.nrcnext.network.NRCFileApi
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.entity.IssueFileEntity
import pinch.nrcnext.storage.NRCDeviceStorageException
import pinch.nrcnext.storage.NRCDeviceStorageStateException
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber

/**
 * Responsible for downloading requested issues and updating all state regarding Download states.
 */
class IssueDownloadManager(
    apiDelegate: ApiProvider,
    private val fileApi: NRCFileApi,
    private val context: Context,
    private val database: NRCDatabase,
    private val htmlRepository: ArticleHtmlStore,
    private val stateMachine: IssueStateMachine,
    private val feedRepository: IssueFeedRepository,
    private val userRepository: SessionManager,
    private val metaDataRepository: ContentRepository,
) {

    /**
     * Every read of api is delegated to apiDelegate.
     */
    private val api by apiDelegate

    /**
     * Running download subscriptions keyed by issue title; every read and write happens inside
     * synchronized(activeDownloads).
     */
    private val activeDownloads = mutableMapOf<String, CompositeDisposable>()

    /**
     * Both DAOs are created on first use, then reused.
     */
    private val fileDao = lazy { database.issueFileDao() }
    private val issueDao = lazy { database.sectionDao() }

    fun requestDownload(
        targetIssue: IssueState,
        asset: NRCAsset? = null
    ): Boolean {
        // Work on a copy of the issue state
        val issue = targetIssue.copy()
        // As issue is set to cancelled request is not allowed
        if (issue.state === Cancelled) {
            // The Cancelled state is written again, so observers still get an update even though
            // nothing starts.
            stateMachine.updateState(issue.title, Cancelled)
            return false
        }

        // Acts as a toggle: a request for an issue that is already Pending or Downloading cancels
        // it instead of starting a second download.
        if (issue.state is Downloading || issue.state == Pending) {
            cancelDownload(issue)
        } else {
            startDownload(issue, asset)
        }
        return true
    }

    fun tryStartDownload(issue: IssueState, assets: NRCAsset): Boolean {
        // Holding the stateMachine lock makes the state check and the Pending update inside
        // startDownload one step relative to other sections that lock the same object.
        val isNewlyDownloaded = synchronized(stateMachine) {
            // A title with no stored state counts as Downloaded here, so it is allowed to start.
            val encounteredState = stateMachine.stateOrDefault(issue.title, Downloaded)

            // Start only if the encountered state is the expected one
            if (encounteredState != Downloaded) return false

            // Within this lambda, the return false above exits tryStartDownload itself, not just
            // the synchronized block.
            startDownload(issue, assets)
            true
        }
        return isNewlyDownloaded
    }

    /**
     * Returns the Disposable. The file removal and all four cleanups run in one database
     * transaction on the io scheduler. Any error is only logged.
     */
    fun deleteIssue(issueDate: String) =
        fileDao.value.observeSetting(issueDate)
            .subscribeOn(Schedulers.io())
            .flatMapCompletable {
                Completable.fromAction {
                    database.runInTransaction(Runnable {
                        // The files are removed before the rows; if a later step throws, the
                        // transaction rolls back the rows but the deleted files stay gone.
                        File(it.path).deleteRecursively()

                        val issueId = it.issueDate

                        issueDao.value.deleteIssue(issueId)
                        fileDao.value.deleteSetting(issueId)
                        metaDataRepository.evict(issueId)
                        stateMachine.updateState(issueId, Downloaded)
                    })
                }
            }.subscribeBy({ Timber.e("Error while deleting issue") })

    /**
     * Safe to call when no download is active: remove returns null and nothing is disposed.
     */
    fun cancelDownload(issue: IssueState) {
        synchronized(activeDownloads) {
            activeDownloads.remove(issue.title)?.dispose()
        }

        stateMachine.disposeForwarder(issue.title)

        // The state is rebuilt from the stored issue entity, so it does not stay Pending or
        // Downloading after a cancel.
        val resetState: DownloadState = IssueState.stateOf(issue.entity.issue)
        stateMachine.updateState(
            identifier = issue.title,
            state = resetState
        )
    }

    /**
     * Works on the io scheduler; a session-expired error is handled through userRepository.
     */
    fun fetchAssetFromNotification(url: String): Single<NotificationIssueDataResponse> {
        return api.getAssetFromNotification(url)
            .subscribeOn(Schedulers.io())
            .onSessionExpiredWith(userRepository)
    }

    /**
     * No scheduler is set here; callers choose one, as startDownload does with subscribeOn.
     */
    fun fetchAsset(url: String): Single<NRCAsset> {
        return api.getAsset(url)
    }

    /**
     * Pending is set synchronously before any network work, so the switch to Downloading below can
     * tell whether this request is still the current one.
     */
    private fun startDownload(issue: IssueState, asset: NRCAsset?) {
        stateMachine.updateState(
            identifier = issue.title,
            state = Pending
        )

        val assetSingle: Single<NRCAsset> =
            if (asset != null) {
                Single.just(asset)
            } else {
                // With no asset passed in, the links are fetched from the issue's assets URL.
                fetchAsset(issue.detail.assets)
            }

        val downloadPrecursor = assetSingle
            .subscribeOn(Schedulers.io())
            .onSessionExpiredWith(userRepository)
            .flatMap { assets -> feedRepository.fetchFeed().map { assets } }
            .toObservable()

        val assetDownload = downloadPrecursor
            .flatMap { assetValue: NRCAsset ->
                // On failure the asset is fetched again and the download retried once
                val downloadObservable = downloadAsset(issue.title, assetValue.links)
                    .onErrorResumeNext { _: Throwable -> fetchAsset(issue.detail.assets).flatMap { newAsset -> downloadAsset(issue.title, newAsset.links) } }
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .startWith(false)

                // Progress stream that ends at a finished state. It is sampled every 400 ms with
                // the last value still emitted, and Downloading updates count as the same when
                // their whole percent matches, so 41.2% then 41.8% yields one item.
                val stateObservable = stateMachine.observeState(issue.title)
                    .takeUntil {
                        it.state.isFinished
                    }
                    .sample(400, TimeUnit.MILLISECONDS, true)
                    .distinctUntilChanged { p, p2 ->
                        if (p.state is Downloading && p2.state is Downloading) {
                            p.state.percentInt == p2.state.percentInt
                        } else {
                            p == p2
                        }
                    }
                    .subscribeOn(Schedulers.io())

                synchronized(stateMachine) {
                    // Only the request that still finds Pending moves the issue to Downloading and
                    // does the work; any other request only follows the state and reports whether
                    // it ended as Cancelled.
                    val currentState = stateMachine.stateFromEntity(issue.detail)
                    return@flatMap if (currentState === Pending) {
                        stateMachine.updateState(issue.title, Downloading())
                        Observable.combineLatest(downloadObservable, stateObservable, BiFunction { t1, t2 -> t1 to t2 })
                    } else {
                        // share lets lastElement and its startWith reuse one upstream subscription
                        // to the state stream.
                        val lastStateObservable = stateObservable
                            .share()
                            .lastElement()
                            .map { it.state === Cancelled }
                            .toObservable()
                            .startWith(false)

                        @Suppress("RxLeakedSubscription")
                        Observable.combineLatest(lastStateObservable, stateObservable, BiFunction { t1, t2 -> t1 to t2 })
                    }
                }
            }

        @Suppress("RxLeakedSubscription")
        val disposable =
            assetDownload
                .observeOn(Schedulers.io())
                .doOnNext {
                    // Each item is a pair of a flag and the latest issue state; when the flag is
                    // true, the preview setting and feed entry are rewritten on the io scheduler
                    // before the main-thread step.
                    val cancelDownload = it.first
                    if (cancelDownload) {
                        fileDao.value.updateSetting(issue.title, issue.detail.preview)
                        feedRepository.replaceIssue(issue.entity)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        val (cancel) = it
                        if (cancel) {
                            // The pair's state identifier names the issue here, rather than the
                            // captured title.
                            stateMachine.updateState(it.second.identifier, Cancelled)
                        }
                    },
                    {
                        // Any error from the whole chain, including failures from both attempts or
                        // storage and tar errors, becomes DownloadFailed.
                        stateMachine.updateState(issue.title, DownloadFailed(it))
                    }
                )

        synchronized(activeDownloads) {
            // One composite per title, so a second startDownload for the same title adds to it and
            // cancelDownload disposes both.
            activeDownloads.getOrPut(issue.title) {
                CompositeDisposable()
            }.add(disposable)
        }
    }

    private fun downloadAsset(issueId: String, links: NRCAssetLinks): Single<Boolean> {
        val webpFile = fileApi.getFile(issueId, links.webpUrl.href)
        val contentFile = fileApi.getFile(issueId, links.contentUrl.href)

        // zip pairs the webp and content responses in order; singleOrError fails if the zipped
        // stream emits no item or more than one.
        return Observables.zip(webpFile, contentFile)
            .flatMapSingle { downloadIssueFiles(it) }
            .map {
                // The file row insert and the index import share one transaction, and the import's
                // result becomes the Single's value.
                database.runInTransaction(Callable {
                    val issueFile = IssueFileEntity(issueId, it!!.path, "", false, System.currentTimeMillis())

                    fileDao.value.insertSetting(issueFile)
                    htmlRepository.importIndexFile(issueFile)
                })
            }
            .singleOrError()
    }

    private fun downloadIssueFiles(files: Pair<Response<ResponseBody>, Response<ResponseBody>>): Single<File?> {
        // The first unsuccessful response of the two stops the work with an HttpException before
        // anything touches storage.
        files.toList().firstOrNull { !it.isSuccessful }
            ?.let {
                return Single.error(HttpException(it))
            }

        // If external storage is not available we cannot download
        val externalDir = context.getSafeExternalDir()
        if (externalDir == null) {
            return Single.error(NRCDeviceStorageException(
                context.getString(R.string.storage_error_no_external_dir)
            ))
        }

        // Anything other than MEDIA_MOUNTED, read-only included, is rejected with a message picked
        // for that state.
        val state = EnvironmentCompat.getStorageState(externalDir)
        if (state != Environment.MEDIA_MOUNTED) {
            return Single.error(
                NRCDeviceStorageStateException(
                    when (state) {
                        Environment.MEDIA_SHARED -> R.string.storage_error_storage_shared
                        Environment.MEDIA_CHECKING -> R.string.storage_error_storage_checking
                        Environment.MEDIA_NOFS -> R.string.storage_error_storage_no_fs
                        Environment.MEDIA_UNMOUNTABLE -> R.string.storage_error_storage_unmountable
                        Environment.MEDIA_UNMOUNTED -> R.string.storage_error_storage_unmounted
                        Environment.MEDIA_BAD_REMOVAL -> R.string.storage_error_storage_bad_removal
                        Environment.MEDIA_MOUNTED_READ_ONLY -> R.string.storage_error_storage_read_only
                        else -> R.string.storage_error_unknown
                    }
                )
            )
        }

        if (!externalDir.exists()) {
            externalDir.mkdirs()
        }
        // Run before extraction, so the directory gets its no-media file before any content is
        // written.
        externalDir.createNoMediaFile()

        // Each response body is gunzipped and extracted while streaming
        val webp = GzipSource(files.first.body()!!.source()).buffer().inputStream().use {
            extractZip(externalDir, it)
        }

        val html = GzipSource(files.second.body()!!.source()).buffer().inputStream().use {
            extractZip(externalDir, it)
        }

        // Only return valid root dir if both files were found
        return Single.just(if (webp != null && html != null) html else null)
    }

    /**
     * Streams a tar archive into file and returns the last directory entry met, or null if the
     * archive has no directory entries.
     */
    private fun extractZip(file: File, stream: InputStream): File? {
        var extracted: File? = null
        val basePath = file.canonicalPath
        TarInputStream(stream).use { tar ->
            tar.extractTar { tarEntry, inputStream ->
                val tarFile = File(file, tarEntry.name)
                val tarPath = tarFile.canonicalPath
                // Rejects entries whose canonical path leaves the target: with base /ext, the
                // entry ../x resolves to /x and throws, while a/b resolves to /ext/a/b and passes.
                // The separator check also rejects a sibling such as /ext2.
                if (tarPath != basePath && !tarPath.startsWith(basePath + File.separator)) {
                    throw IOException("Entry is outside of the target dir: ${tarEntry.name}")
                }

                if (!tarEntry.isDirectory) {
                    // createNewFile returns false for an existing file; FileOutputStream then
                    // truncates and overwrites it.
                    tarFile.createNewFile()

                    try {
                        FileOutputStream(tarFile).use {
                            inputStream.copyStream(it)
                        }
                    } catch (e: Exception) {
                        // On a write failure, deleteUpTo is called with the last directory
                        // extracted and the base directory before the error is rethrown.
                        if (extracted != null) {
                            deleteUpTo(extracted!!, file)
                        }

                        throw e
                    }
                } else {
                    // Directory entries only update the tracked result; the order of entries in
                    // the archive decides which directory is returned.
                    extracted = tarFile
                    tarFile.mkdirs()
                }
            }
        }
        return extracted
    }

    /**
     * Fire-and-forget: only the first session value is used, an absent session ends the chain
     * without a call, and request errors are swallowed by onErrorComplete.
     */
    fun notifyIssueOpened(date: String) {
        userRepository.observeUserSession()
            .subscribeOn(Schedulers.io())
            .firstElement()
            // Only continue when a session is present
            .filterSome()
            .flatMapCompletable {
                val formatted = date.formatAsyyyy_MM_dd()
                api.issueOpened("nn", formatted)
                    .onSessionExpiredWith(userRepository)
                    .onErrorComplete()
            }.subscribe()
    }
}
