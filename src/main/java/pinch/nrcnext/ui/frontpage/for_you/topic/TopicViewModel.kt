/*
 * Exposes a topic's title and the state of a subscription update as LiveData. subscribe sends the
 * update through TopicsRepository on the io scheduler and reports Idle, then success or error, on
 * the main thread.
 */
package pinch.nrcnext.ui.frontpage.for_you.topic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resource.Resource
import app.resource.Status
import app.events.BaseViewModel
import app.repository.TopicsRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.model.content.TopicWithFilter

class TopicViewModel(
    private val topic: TopicWithFilter,
    private val topicRepository: TopicsRepository
) : BaseViewModel() {
    private val title = MutableLiveData<String>()
    fun getTitle(): LiveData<String> = title

    private val state = MutableLiveData<Resource<TopicUnsubscribedEvent>>()
    fun getState(): LiveData<Resource<TopicUnsubscribedEvent>> = state

    init {
        // The title is set once at construction from the nested topic, and nothing here changes it
        // later.
        title.value = topic.topicWithSubscribedState.topic.name
    }

    fun subscribe() {
        // Idle is posted synchronously before the work starts, replacing the result of any earlier
        // call.
        state.value = Resource(Status.Idle)
        // User topics are refetched after the update; success is posted only when both finish. A
        // failed update goes to error; a failed refetch is ignored.
        topicRepository
            .updateSubscription(topic.topicWithSubscribedState, topic.topicWithSubscribedState.isSubscribed)
            .andThen(topicRepository.fetchUserTopics().ignoreElement().onErrorComplete())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    state.value = Resource.success(TopicUnsubscribedEvent(topic))
                },
                {
                    state.value = Resource.error(it)
                }
            )
            .let(::addDisposable)
    }
}
