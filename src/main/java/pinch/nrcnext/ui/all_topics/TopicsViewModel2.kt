/*
 * Holds the topics screen state: the topic list from getMyTopics flows into topics, while state
 * reports the latest sync or follow request as Idle, then Success or Error. Construction starts
 * both the list subscription and a sync. Each Rx chain subscribes on the io scheduler and delivers
 * on the main thread, which LiveData.setValue requires.
 */
package pinch.nrcnext.ui.all_topics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resource.Resource
import app.resource.Status
import app.events.BaseViewModel
import app.repository.SessionManager
import app.repository.TopicsRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.model.content.TopicWithSubscribedState

class TopicsViewModel2(
    userRepo: SessionManager,
    private val topicsRepo: TopicsRepository
): BaseViewModel() {

        private val topicsLiveData = MutableLiveData<Resource<List<TopicWithSubscribedState>>>()
        private val stateLiveData = MutableLiveData<Status>()
        /**
         * Both start as already disposed, so the first dispose() in refreshTopics or followTopic
         * does nothing.
         */
        private var refreshDisposable: Disposable = Disposables.disposed()
        private var subscribeDisposable: Disposable = Disposables.disposed()

        val topics: LiveData<Resource<List<TopicWithSubscribedState>>> get() = topicsLiveData
        val state: LiveData<Status> get() = stateLiveData

        init {
            loadTopics()
            refreshTopics()
        }

        /**
         * The sync and follow disposables are not passed to addDisposable, so they are disposed
         * here before the base class cleanup.
         */
        override fun onCleared() {

            refreshDisposable.dispose()
            subscribeDisposable.dispose()

            super.onCleared()
        }

        private fun loadTopics() {
            val disposable = topicsRepo.getMyTopics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> topicsLiveData.setValue(Resource.success(result)) },
                    { error ->
                        topicsLiveData.setValue(
                            Resource(
                                Status.Error(error)
                            )
                        )
                    }
                )
            // Registered with the base class, unlike the sync and follow disposables, which are
            // replaced on each call.
            addDisposable(disposable)
        }

        fun refreshTopics() {
            stateLiveData.setValue(Status.Idle)
            // Drops any sync still in flight so only the newest one reports to state.
            refreshDisposable.dispose()
            val completable = topicsRepo.syncTopics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // For a Completable, the first lambda is onError and the second is onComplete.
            refreshDisposable = completable.subscribeBy(
                { error -> stateLiveData.setValue(Status.Error(error)) },
                { stateLiveData.setValue(Status.Success) }
            )
        }

        fun followTopic(topic: TopicWithSubscribedState) {
            stateLiveData.setValue(Status.Idle)
            // A second follow before the first finishes discards the first one's result; refresh
            // and follow share state, so whichever finishes last sets it.
            subscribeDisposable.dispose()
            val completable = topicsRepo.subscribeToTopic(topic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            subscribeDisposable = completable.subscribeBy(
                { error -> stateLiveData.setValue(Status.Error(error)) },
                { stateLiveData.setValue(Status.Success) }
            )
        }
}
