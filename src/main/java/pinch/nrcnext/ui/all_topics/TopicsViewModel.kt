/*
 * Loads one topic and exposes it as LiveData, together with flags for whether push notifications
 * and web subscriptions are allowed by the settings. The topic load and both setting streams are
 * registered through addDisposable. Notification and subscription requests each keep their own
 * Disposable, so a new request cancels the earlier one of the same kind. Repository work runs on
 * the io scheduler, and results come back on the main thread, where setValue must be called.
 */
package pinch.nrcnext.ui.all_topics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.events.BaseViewModel

import app.repository.TopicsRepository

import app.resource.Resource
import app.resource.Status

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import pinch.nrcnext.model.content.TopicWithSubscribedState
import pinch.nrcnext.ui.settings.SettingsPreferences
import pinch.nrcnext.ui.settings.TopicSetting

class TopicsViewModel(
    topicId: Long,
    private val topicsRepo: TopicsRepository,
    settingsManager: SettingsPreferences
) : BaseViewModel() {
    /**
     * These getters return the private backing fields declared below, read at access time, so
     * their later declaration is fine.
     */
    val topics: LiveData<Resource<TopicWithSubscribedState>> get() = topicsLiveData
    val notificationState: LiveData<Status> get() = _notificationState
    val notificationEnabled: LiveData<Boolean> get() = _notificationEnabled
    val subscriptionEnabled: LiveData<Boolean> get() = _subscriptionEnabled

    private val topicsLiveData = MutableLiveData<Resource<TopicWithSubscribedState>>()
    private val _notificationState = MutableLiveData<Status>()
    private val subscriptionState = MutableLiveData<Status>()
    private val _notificationEnabled = MutableLiveData<Boolean>()
    private val _subscriptionEnabled = MutableLiveData<Boolean>()
    /**
     * Starts already disposed, so the first dispose() is a no-op. Each topic action has its own,
     * so starting one cancels only a pending call of the same action.
     */
    private var disposable: Disposable = Disposables.disposed()
    private var subscriptionDisposable: Disposable = Disposables.disposed()

    /**
     * Runs after the LiveData fields above are initialized, which the callbacks rely on.
     */
    init {
        loadTopic(topicId)
        // Every setting except NEVER enables the flag, and distinctUntilChanged skips repeated
        // values.
        observeSetting(settingsManager.observePushTopicsSetting()) { _notificationEnabled.setValue(it != TopicSetting.NEVER) }
        observeSetting(settingsManager.observeWebTopicsSetting()) { _subscriptionEnabled.setValue(it != TopicSetting.NEVER) }
    }

    private fun <T> observeSetting(observable: Observable<T>, listener: (T) -> Unit) {
        val disposable = observable.distinctUntilChanged().subscribe(ConsumerAdapter(listener))
        addDisposable(disposable)
    }

    private fun loadTopic(topicId: Long) {
        addDisposable(topicsRepo.getTopic(topicId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ topicsLiveData.setValue(Resource.success(it)) },
                { topicsLiveData.setValue(Resource(Status.Error(it))) }))
    }

    override fun onCleared() {
        // Disposes only the pending topic actions; other subscriptions go through addDisposable.
        disposable.dispose()
        subscriptionDisposable.dispose()
        super.onCleared()
    }

    fun enableTopicNotifications(topic: TopicWithSubscribedState, enablePushNotifications: Boolean, enablePwaNotifications: Boolean) {
        // Resets to Idle first and then disposes the previous call, so a late result from that
        // call can't overwrite the outcome of this request.
        _notificationState.setValue(Status.Idle)
        disposable.dispose()
        disposable = topicsRepo.setNotifications(topic, enablePushNotifications, enablePwaNotifications)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                { _notificationState.setValue(Status.Error(it)) },
                { _notificationState.setValue(Status.Success) }
            )
    }

    fun subscribeTopic(topic: TopicWithSubscribedState, subscribe: Boolean) {
        // Same reset-then-cancel order as the notification request, using its own Disposable so
        // the two actions never cancel each other.
        subscriptionState.setValue(Status.Idle)
        subscriptionDisposable.dispose()
        subscriptionDisposable = topicsRepo.updateSubscription(topic, subscribe)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                { subscriptionState.setValue(Status.Error(it)) },
                { subscriptionState.setValue(Status.Success) }
            )
    }
}
