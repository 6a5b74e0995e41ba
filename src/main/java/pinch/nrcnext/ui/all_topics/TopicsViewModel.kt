package pinch.nrcnext.ui.all_topics

import androidx.lifecycle.LiveData
import androidx.lifecycle.x

import app.events.BaseViewModel

import app.repository.TopicsRepository

import app.resource.Resource
import app.resource.Status

import i.a.n0.d
import i.a.p_2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import pinch.nrcnext.model.content.TopicWithSubscribedState
import pinch.nrcnext.ui.settings.SettingsPreferences
import pinch.nrcnext.ui.settings.TopicSetting

/**
 * Exposes one topic and the push and web notification settings as LiveData; loading starts at
 * construction.
 */
class TopicsViewModel(
    topicId: Long,
    private val topicsRepo: TopicsRepository,
    settingsManager: SettingsPreferences
) : BaseViewModel() {
    fun getTopics(): LiveData<Resource<TopicWithSubscribedState>> = topicsLiveData
    fun getNotificationState(): LiveData<Status> = _notificationState
    fun getNotificationEnabled(): LiveData<Boolean> = _notificationEnabled
    fun getSubscriptionEnabled(): LiveData<Boolean> = _subscriptionEnabled

    private val topicsLiveData = x<Resource<TopicWithSubscribedState>>()
    private val _notificationState = x<Status>()
    private val subscriptionState = x<Status>()
    private val _notificationEnabled = x<Boolean>()
    private val _subscriptionEnabled = x<Boolean>()
    /**
     * Starts already disposed, so the first dispose() is a no-op. Both topic actions share it, so
     * starting one cancels the other if pending.
     */
    private var disposable: Disposable = Disposables.disposed()

    init {
        loadTopic(topicId)
        // Any setting other than NEVER counts as enabled.
        observeSetting(settingsManager.observePushTopicsSetting()) { _notificationEnabled.o(it != TopicSetting.NEVER) }
        observeSetting(settingsManager.observeWebTopicsSetting()) { _subscriptionEnabled.o(it != TopicSetting.NEVER) }
    }

    private fun <T> observeSetting(observable: p_2<T>, listener: (T) -> Unit) {
        // distinctUntilChanged drops repeats, so LiveData updates only when the setting changes.
        val disposable = observable.distinctUntilChanged().subscribe(ConsumerAdapter(listener))
        addDisposable(disposable)
    }

    private fun loadTopic(topicId: Long) {
        // Failures arrive as an error Resource, not as a thrown error.
        addDisposable(topicsRepo.observeTopic(topicId)
            .n0(i.a.o0.a.c())
            .T(AndroidSchedulers.mainThread()).i0({ topicsLiveData.o(Resource.success(it)) },
                { topicsLiveData.o(Resource(Status.Error(it))) }))
    }

    override fun onCleared() {
        // Disposes only the pending topic action; other subscriptions go through addDisposable.
        disposable.dispose()
        super.onCleared()
    }

    fun enableTopicNotifications(topic: TopicWithSubscribedState, enablePushNotifications: Boolean, enablePwaNotifications: Boolean) {
        subscriptionState.o(Status.Idle)
        disposable.dispose()
        disposable = topicsRepo.enableTopicNotifications(topic, enablePushNotifications, enablePwaNotifications)
            .A(i.a.o0.a.c())
            .s(AndroidSchedulers.mainThread()).d(
                { _notificationState.o(Status.Error(it)) },
                { _notificationState.o(Status.Success) }
            )
    }

    fun subscribeTopic(topic: TopicWithSubscribedState, subscribe: Boolean) {
        subscriptionState.o(Status.Idle)
        disposable.dispose()
        disposable = topicsRepo.subscribeTopic(topic, subscribe)
            .A(i.a.o0.a.c())
            .s(AndroidSchedulers.mainThread()).d(
                { subscriptionState.o(Status.Error(it)) },
                { subscriptionState.o(Status.Success) }
            )
    }
}
