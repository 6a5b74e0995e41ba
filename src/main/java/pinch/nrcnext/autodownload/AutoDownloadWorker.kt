package pinch.nrcnext.autodownload

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Constraints
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.isRecoverable
import app.download.Cancelled
import app.download.DownloadFailed
import app.download.DownloadState
import app.download.Downloading
import app.download.IssueState
import app.download.Pending
import app.download.Progress
import app.repository.IssueFeedRepository
import app.content.extract.IssueDownloadManager
import app.state.IdentifiedState
import app.state.IssueStateMachine

/**
 * Worker that will download an issue. It only runs on an unmetered connection.
 *
 * The issue that should be downloaded should be provided in the input of the work request and the
 * input data is expected to contain the asset links of the issue of which the download has been
 * requested.
 */
class AutoDownloadWorker(
  appContext: Context,
  workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

  /**
   * The injected fields are lateinit, so injection must happen at construction, before createWork
   * reads them.
   */
  init {
    NRCApp.appComponent.inject(this)
  }

  @Inject
  lateinit var feedRepository: IssueFeedRepository

  @Inject
  lateinit var assetRepository: IssueDownloadManager

  @Inject
  lateinit var stateMachine: IssueStateMachine

  private val notificationManager by lazy { NotificationManagerCompat.from(applicationContext) }
  private val downloadNotificationBuilder by lazy { AutoDownloadNotificationBuilder(applicationContext) }

  private fun updateNotification(
    notificationId: Int,
    title: String?,
    description: String?,
    assetLinksUrl: String?
  ) {
    val notification = downloadNotificationBuilder.createFinishedNotification(
      issueTitle = title,
      description = description,
      assetLinksUrl = assetLinksUrl
    )

    // This uses the same id as the progress notification, so the finished notification replaces
    // it.
    notificationManager.notify(notificationId, notification)
  }

  private fun updateNotificationProgress(
    notificationId: Int,
    notificationBuilder: NotificationCompat.Builder,
    progress: Float
  ) {
    Timber.d("Auto downloading issue with progress: $progress")
    val notification = downloadNotificationBuilder
        .updateProgressNotification(notificationBuilder, (progress * 100).toInt())
    notificationManager.notify(notificationId, notification)
  }

  private fun downloadIssue(
    issueTitle: String?,
    assetLinksUrl: String,
    notificationId: Int
  ): Single<Result> {
    val progressBuilder = downloadNotificationBuilder.createProgressNotification(issueTitle)
    val description = inputData.getString(
        "AUTO_DOWNLOAD_ISSUE_DESCRIPTION"
    )

    // Share the subscription between the steps below
    val assetDataResponse = assetRepository.fetchAssetFromNotification(assetLinksUrl)
        .doOnError(AssetLinksErrorHandler(assetLinksUrl))
        .toObservable()
        .share()

    // Check whether the issue can be found locally, and whether it is downloaded or not
    val localIssue = assetDataResponse
        .flatMapMaybe { feedRepository.findIssue(it.issueId) }
        .filter(DownloadedIssueFilter)
        .map(SuccessResultMapper)

    // Refresh the feed and look for the issue again. If it is found and it hasn't been finished
    // yet, the work fails without downloading anything.
    val refreshedIssue = assetDataResponse
        .flatMapMaybe { response ->
          val issueId = response.issueId
          feedRepository.fetchFeed()
              .flatMapMaybe { feedRepository.findIssue(issueId) }
        }
        .share()

    val refreshedResult = refreshedIssue
        .filter(ActiveIssueFilter)
        .map(FailureResultMapper)

    // Zip the asset data with the refreshed issue and download the issue.
    val downloadResult = Observables.zip(assetDataResponse, refreshedIssue)
        .flatMap(
            IssueStateFlow(
                this@AutoDownloadWorker,
                notificationId,
                progressBuilder,
                issueTitle,
                description,
                assetLinksUrl
            )
        )
        .lastOrError()
        .map { issueState ->
          updateNotification(notificationId, issueTitle, description, assetLinksUrl)

          // Cancelled ends as success. A recoverable DownloadFailed returns retry so WorkManager
          // reschedules the work. Any other last state returns failure.
          when (val state = issueState.state) {
            Cancelled -> Result.success()
            is DownloadFailed -> if (state.throwable.isRecoverable()) {
              Result.retry()
            } else {
              Result.failure()
            }
            else -> Result.failure()
          }
        }
        .doOnError { throwable ->
          Timber.d("Auto downloading issue finished with error: $throwable")
          updateNotification(notificationId, issueTitle, description, assetLinksUrl)
        }

    // Results are tried in order: an issue already marked Cancelled gives success, a refreshed
    // issue that is not finished gives failure, and only then is the download run. If every step
    // is empty, the result is failure.
    return localIssue.switchIfEmpty(refreshedResult)
        .switchIfEmpty(downloadResult.toObservable())
        .first(Result.failure())
  }

  override fun createWork(): Single<Result> {
    // Without the asset links there is nothing to download, so the worker throws instead of
    // returning a Result.
    val issueAssets = inputData.getString(
        "AUTO_DOWNLOAD_ISSUE_ASSETS"
    ) ?: throw IllegalStateException("issue assets missing")

    return downloadIssue(
        issueTitle = inputData.getString("AUTO_DOWNLOAD_ISSUE_TITLE"),
        assetLinksUrl = issueAssets,
        notificationId = inputData.getInt("AUTO_DOWNLOAD_NOTIFICATION_ID", 0)
    )
  }

  private class IssueStateFlow(
    val worker: AutoDownloadWorker,
    val notificationId: Int,
    val progressBuilder: NotificationCompat.Builder,
    val issueTitle: String?,
    val description: String?,
    val assetLinksUrl: String
  ) : Function<Pair<NotificationIssueDataResponse, IssueState>, Observable<IdentifiedState<String, DownloadState>>> {

    override fun apply(assetData: Pair<NotificationIssueDataResponse, IssueState>): Observable<IdentifiedState<String, DownloadState>> {
      val (response, issue) = assetData
      return worker.stateMachine
          .observeState(issue.title)
          .subscribeOn(Schedulers.io())
          .doOnSubscribe(AssetStateUpdater(this, issue, response))

          // Stop listening to progress when the download is finished
          .takeUntil(FinishedStateFilter)

          // Sample the state changes every 400 milliseconds, keeping the final state
          .sample(400, TimeUnit.MILLISECONDS, true)

          // Only actually update the UI when relevant changes to the state occur.
          .distinctUntilChanged(StateChangeComparator)
          .doOnNext(StateChangeHandler(this))
    }

    /**
     * Starts the download of the assets once the state is being observed.
     */
    private class AssetStateUpdater(
      private val flow: IssueStateFlow,
      private val issue: IssueState,
      private val response: NotificationIssueDataResponse
    ) : Consumer<Disposable> {
      override fun accept(disposable: Disposable) {
        // The download is started from doOnSubscribe, so the state is already being observed when
        // the first states appear.
        flow.worker.assetRepository.tryStartDownload(issue, response.assets)
      }
    }

    private object FinishedStateFilter : Predicate<IdentifiedState<String, DownloadState>> {
      override fun test(state: IdentifiedState<String, DownloadState>): Boolean = state.state.isFinished
    }

    private object StateChangeComparator : BiPredicate<IdentifiedState<String, DownloadState>, IdentifiedState<String, DownloadState>> {
      override fun test(
        oldState: IdentifiedState<String, DownloadState>,
        newState: IdentifiedState<String, DownloadState>
      ): Boolean {
        // Returning true means the two states count as equal, and distinctUntilChanged drops the
        // newer one.
        return if (oldState.state is Downloading && newState.state is Downloading) {
          // Only emit when the integer value of the progress changed. Otherwise the value has
          // effectively not changed and there is no point in updating the user.
          oldState.state.percentInt == newState.state.percentInt
        } else {
          oldState == newState
        }
      }
    }

    private class StateChangeHandler(
      private val flow: IssueStateFlow
    ) : Consumer<IdentifiedState<String, DownloadState>> {
      override fun accept(state: IdentifiedState<String, DownloadState>) {
        when (val downloadState = state.state) {
          is Pending, is Downloading -> {
            // Only update the progress notification if the progress is not yet complete.
            // Otherwise the finished notification is shown.
            if (!(downloadState as Progress).isComplete()) {
              flow.worker.updateNotificationProgress(
                flow.notificationId,
                flow.progressBuilder,
                downloadState.progress
              )
            } else {
              flow.worker.updateNotification(
                  flow.notificationId,
                  flow.issueTitle,
                  flow.description,
                  flow.assetLinksUrl
              )
            }
          }
          else -> flow.worker.updateNotification(
              flow.notificationId,
              flow.issueTitle,
              flow.description,
              flow.assetLinksUrl
          )
        }
      }
    }
  }

  private object ActiveIssueFilter : Predicate<IssueState> {
    override fun test(issueState: IssueState): Boolean {
      // A refreshed issue that is not finished makes the work fail without starting a download.
      return !issueState.state.isFinished
    }
  }

  private object FailureResultMapper : Function<IssueState, Result> {
    override fun apply(issueState: IssueState): Result {
      return Result.failure()
    }
  }

  private object DownloadedIssueFilter : Predicate<IssueState> {
    override fun test(issueState: IssueState): Boolean {
      // The state is compared by identity, so only the Cancelled object itself counts as already
      // downloaded here.
      return issueState.state === Cancelled
    }
  }

  private object SuccessResultMapper : Function<IssueState, Result> {
    override fun apply(issueState: IssueState): Result {
      return Result.success()
    }
  }

  private class AssetLinksErrorHandler(
    private val assetLinksUrl: String
  ) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      // doOnError only records the error. It still propagates, so every branch built on the asset
      // data ends in error.
      FirebaseCrashlytics.getInstance().recordException(
          RuntimeException("Failed to asset links from $assetLinksUrl", throwable)
      )

      Timber.e(
          throwable,
          "Something went wrong while getting asset data from notification: ${throwable.message}"
      )
    }
  }

  companion object {
    /**
     * Work built with these constraints only runs while the network is unmetered.
     */
    private val unmeteredConstraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.UNMETERED)
        .setRequiresBatteryNotLow(true)
        .build()

    /**
     * The constraints that should be used with the download worker. These dictate when the worker
     * is allowed to run, e.g. only on an unmetered connection.
     */
    fun getConstraints() = unmeteredConstraints
  }
}
