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
import com.twipemobile.nrcnext.R
import f.e.a.e.c
import i.a.e0.b
import i.a.n0.i
import i.a.p_2
import i.a.y
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import m.d0
import o.a.a.d_2
import pinch.nrcnext.autodownload.NotificationIssueDataResponse
import pinch.nrcnext.extensions.createNoMediaFile
import pinch.nrcnext.extensions.formatAsyyyyMMdd
import pinch.nrcnext.extensions.getSafeExternalDir
import pinch.nrcnext.extensions.onSessionExpiredWithCompletable
import pinch.nrcnext.extensions.onSessionExpiredWithSingle
import pinch.nrcnext.model.api.asset.NRCAsset
import pinch.nrcnext.model.api.asset.NRCAssetLinks
import pinch.nrcnext.network.NRCFileApi
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.entity.IssueFileEntity
import pinch.nrcnext.storage.NRCDeviceStorageException
import pinch.nrcnext.storage.NRCDeviceStorageStateException
import retrofit2.HttpException
import retrofit2.Response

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

    private val api by apiDelegate

    /**
     * Guarded by synchronized(activeDownloads). Keyed by issue title.
     */
    private val activeDownloads = mutableMapOf<String, b>()

    private val fileDao = lazy { database.B() }
    private val issueDao = lazy { database.A() }

    fun requestDownload(
        targetIssue: IssueState,
        asset: NRCAsset? = null
    ): Boolean {
        // Work on a copy of the issue state
        val issue = targetIssue.copy()
        // As issue is set to cancelled request is not allowed
        if (issue.state === Cancelled) {
            // The Cancelled state is published again so observers see it, and the request is
            // refused.
            stateMachine.updateState(issue.title, Cancelled)
            return false
        }

        // A request on an issue that is pending or downloading acts as a cancel.
        if (issue.state is Downloading || issue.state == Pending) {
            cancelDownload(issue)
        } else {
            startDownload(issue, asset)
        }
        return true
    }

    fun tryStartDownload(issue: IssueState, assets: NRCAsset): Boolean {
        // Same lock as the Pending check in startDownload, so a start here cannot interleave with
        // another start for the same issue.
        val isNewlyDownloaded = synchronized(stateMachine) {
            val encounteredState = stateMachine.i(issue.title, Downloaded)

            // Start only if the encountered state is the expected one
            if (encounteredState != Downloaded) return false

            startDownload(issue, assets)
            true
        }
        return isNewlyDownloaded
    }

    fun deleteIssue(issueDate: String) =
        fileDao.value.e(issueDate)
            .A(i.a.o0.a.c())
            .l {
                i.a.b.q {
                    // File removal and the row deletions run in one database.u block. Errors are
                    // only logged.
                    database.u {
                        File(it.path).deleteRecursively()

                        val issueId = it.issueDate

                        issueDao.value.a(issueId)
                        fileDao.value.b(issueId)
                        metaDataRepository.j(issueId)
                        stateMachine.updateState(issueId, Downloaded)
                    }
                }
            }.i({ r.a.a.b("Error while deleting issue") })

    fun cancelDownload(issue: IssueState) {
        synchronized(activeDownloads) {
            // Removing under the lock means a later start creates a fresh holder instead of adding
            // to a disposed one.
            activeDownloads.remove(issue.title)?.d()
        }

        stateMachine.a(issue.title)

        // The state to fall back to comes from the stored entity, not from the in-progress state.
        val resetState: DownloadState = IssueState.a(issue.entity.b())
        stateMachine.updateState(
            identifier = issue.title,
            state = resetState
        )
    }

    fun fetchAssetFromNotification(url: String): y<NotificationIssueDataResponse> {
        return api.getAssetFromNotification(url)
            .E(i.a.o0.a.c())
            .onSessionExpiredWithSingle(userRepository)
    }

    fun fetchAsset(url: String): y<NRCAsset> {
        return api.getAsset(url)
    }

    private fun startDownload(issue: IssueState, asset: NRCAsset?) {
        stateMachine.updateState(
            identifier = issue.title,
            state = Pending
        )

        val assetSingle: y<NRCAsset> =
            if (asset != null) {
                y.v(asset)
            } else {
                fetchAsset(issue.detail.a())
            }

        val downloadPrecursor = assetSingle
            .E(i.a.o0.a.c())
            .onSessionExpiredWithSingle(userRepository)
            .q { assets -> feedRepository.fetchFeed().w { assets } }
            .H()

        val assetDownload = downloadPrecursor
            .flatMap { assetValue: NRCAsset ->
                // On failure the asset is fetched again and the download retried once
                val downloadObservable = downloadAsset(issue.title, assetValue.a())
                    .y { fetchAsset(issue.detail.a()).q { newAsset -> downloadAsset(issue.title, newAsset.a()) } }
                    .H()
                    .subscribeOn(i.a.o0.a.c())
                    .startWith(false)

                val stateObservable = stateMachine.e(issue.title)
                    .takeUntil {
                        it.state.isFinished
                    }
                    .sample(400, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged { p, p2 ->
                        if (p.state is Downloading && p2.state is Downloading) {
                            p.state.percentInt == p2.state.percentInt
                        } else {
                            p == p2
                        }
                    }
                    .subscribeOn(i.a.o0.a.c())

                // Shares its lock with tryStartDownload. Only the caller that still sees Pending
                // moves the issue to Downloading and subscribes to the real download. Any other
                // caller only watches the state and reports whether it ended as Cancelled.
                synchronized(stateMachine) {
                    val currentState = stateMachine.stateFromEntity(issue.detail)
                    return@flatMap if (currentState === Pending) {
                        stateMachine.updateState(issue.title, Downloading())
                        p_2.combineLatest(downloadObservable, stateObservable) { t1, t2 -> t1 to t2 }
                    } else {
                        val lastStateObservable = stateObservable
                            .share()
                            .lastElement()
                            .q { it.state === Cancelled }
                            .D()
                            .startWith(false)

                        @Suppress("RxLeakedSubscription")
                        p_2.combineLatest(lastStateObservable, stateObservable) { t1, t2 -> t1 to t2 }
                    }
                }
            }

        @Suppress("RxLeakedSubscription")
        val disposable =
            assetDownload
                .observeOn(i.a.o0.a.c())
                .doOnNext {
                    // A true first element means cancellation. The file record and feed entry are
                    // removed on the background scheduler before the main thread publishes
                    // Cancelled.
                    val cancelDownload = it.first
                    if (cancelDownload) {
                        fileDao.value.f(issue.title, issue.detail.d())
                        feedRepository.K(issue.entity)
                    }
                }
                .observeOn(i.a.d0.b.a.b())
                .subscribe(
                    {
                        val (cancel) = it
                        if (cancel) {
                            stateMachine.updateState(it.second.identifier, Cancelled)
                        }
                    },
                    {
                        stateMachine.updateState(issue.title, DownloadFailed(it))
                    }
                )

        // The disposable is kept per title so that cancelDownload can dispose every subscription
        // started for that issue.
        synchronized(activeDownloads) {
            activeDownloads.getOrPut(issue.title) {
                b()
            }.c(disposable)
        }
    }

    private fun downloadAsset(issueId: String, links: NRCAssetLinks): y<Boolean> {
        val webpFile = fileApi.getFile(issueId, links.webpUrl.a())
        val contentFile = fileApi.getFile(issueId, links.contentUrl.a())

        return i.a.n0.d_2.a(webpFile, contentFile)
            .flatMapSingle { downloadIssueFiles(it) }
            .map {
                database.t {
                    // The record points at the extracted root and is stamped with the current time
                    // in milliseconds.
                    val issueFile = IssueFileEntity(issueId, it!!.path, "", false, System.currentTimeMillis())

                    fileDao.value.g(issueFile)
                    htmlRepository.g(issueFile)
                }
            }
            .singleOrError()
    }

    private fun downloadIssueFiles(files: Pair<Response<d0>, Response<d0>>): y<File?> {
        // The first unsuccessful response fails the download before storage is touched.
        files.toList().firstOrNull { !it.isSuccessful }
            ?.let {
                return y.n(HttpException(it))
            }

        // If external storage is not available we cannot download
        val externalDir = context.getSafeExternalDir()
        if (externalDir == null) {
            return y.n(NRCDeviceStorageException(
                context.getString(R.string.storage_error_no_external_dir)
            ))
        }

        val state = e.g.m.c.a(externalDir)
        // Each non-mounted storage state gets its own message. Unlisted states use the generic
        // one.
        if (state != Environment.MEDIA_MOUNTED) {
            return y.n(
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

        // The directory is created before the .nomedia marker and the extracted files are written
        // into it.
        if (!externalDir.exists()) {
            externalDir.mkdirs()
        }
        externalDir.createNoMediaFile()

        // Each response body is gunzipped and extracted while streaming
        val webp = n.o_2.b(n.l_2(files.first.body()!!.source())).inputStream().use {
            extractZip(externalDir, it)
        }

        val html = n.o_2.b(n.l_2(files.second.body()!!.source())).inputStream().use {
            extractZip(externalDir, it)
        }

        // Only return valid root dir if both files were found
        return y.v(if (webp != null && html != null) html else null)
    }

    private fun extractZip(file: File, stream: InputStream): File? {
        var extracted: File? = null
        val basePath = file.canonicalPath
        d_2(stream).use { tar ->
            ArchiveUtils.extractTar(tar) { tarEntry, inputStream ->
                val tarFile = File(file, tarEntry.a())
                val tarPath = tarFile.canonicalPath
                // Canonical paths resolve ".." and symlinks, so an entry naming "../x" is
                // rejected. The separator is appended so that a sibling such as "/data/issuesX" is
                // not accepted for the base "/data/issues".
                if (tarPath != basePath && !tarPath.startsWith(basePath + File.separator)) {
                    throw IOException("Entry is outside of the target dir: ${tarEntry.a()}")
                }

                if (!tarEntry.c()) {
                    tarFile.createNewFile()

                    try {
                        FileOutputStream(tarFile).use {
                            ArchiveUtils.copyStream(inputStream, it)
                        }
                    } catch (e: Exception) {
                        // A failed copy removes what lies under the last directory entry, then
                        // rethrows so the whole extraction fails.
                        if (extracted != null) {
                            ArchiveUtils.deleteUpTo(extracted!!, file)
                        }

                        throw e
                    }
                } else {
                    // The last directory entry seen becomes the returned root. With no directory
                    // entries the result is null.
                    extracted = tarFile
                    tarFile.mkdirs()
                }
            }
        }
        return extracted
    }

    /**
     * Fire-and-forget: the call waits for the first session emission and does nothing without one.
     */
    fun notifyIssueOpened(date: String) {
        userRepository.w()
            .subscribeOn(i.a.o0.a.c())
            .firstElement()
            // Only continue when a session is present
            .c()
            .l {
                val formatted = date.formatAsyyyyMMdd()
                api.issueOpened("nn", formatted)
                    .onSessionExpiredWithCompletable(userRepository)
                    .t()
            }.w()
    }
}
