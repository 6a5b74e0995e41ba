package pinch.nrcnext.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.content.extract.ContentRepository
import app.repository.IssueFeedRepository
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

/**
 * Follows the whole process: each time the app comes to the foreground the issue feed is fetched
 * again, and each time it goes to the background issues older than the auto-delete setting are
 * cleared.
 */
class NRCFeedRefresher(
    private val feedRepository: IssueFeedRepository,
    private val metaDataRepository: ContentRepository,
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun refreshFeed() {
        feedRepository.fetchFeed().subscribeBy(onError = { Timber.e(it) })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun clearOldIssues() {
        feedRepository.clearOldIssues().subscribeBy(onError = { Timber.e(it) })
    }
}
