/*
 * Backs the settings screen: in init it subscribes to the user session and to each preference
 * stream from SettingsPreferences, copying each changed value into a private MutableLiveData that
 * is exposed read-only. Setters write to SettingsPreferences, so the UI state changes only when
 * those observed streams emit. Five setters (history, topics and the three push toggles) first
 * write locally, then call saveUserSettings and restore the old preference if that save fails.
 * Every subscription is registered through addDisposable from BaseViewModel.
 */
package pinch.nrcnext.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resource.Resource
import app.events.BaseViewModel
import app.events.SingleEvent
import app.repository.HistoryRepository
import app.repository.IssueFeedRepository
import app.repository.SessionManager
import app.repository.WhatsNewRepository
import app.content.extract.ContentRepository
import app.content.extract.IssueDownloadManager
import app.state.IssueStateMachine
import com.gojuno.koptional.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewPage
import timber.log.Timber
import java.util.UUID

/**
 * ViewModel for settings screen.
 */
class SettingsViewModel(
    private val settingsManager: SettingsPreferences,
    private val userRepo: SessionManager,
    private val feedRepo: IssueFeedRepository,
    private val whatsNewRepo: WhatsNewRepository,
    private val historyRepo: HistoryRepository,
    private val deviceId: NRCDeviceId,
    issueStateMachine: IssueStateMachine,
    assetRepository: IssueDownloadManager,
    metaDataRepository: ContentRepository
) : BaseViewModel() {
    /**
     * Each private MutableLiveData below is written only inside this class, either from the init
     * subscriptions or from the clearHistory callbacks, and is exposed through the public LiveData
     * of the matching name.
     */
    private val _userSession: MutableLiveData<Optional<NRCUserSession>> = MutableLiveData()
    private val _feedSetting: MutableLiveData<PublicationSelection> = MutableLiveData()
    private val _offlineMode: MutableLiveData<Boolean> = MutableLiveData()
    private val _analytics: MutableLiveData<Boolean> = MutableLiveData()
    private val _pushNotifications: MutableLiveData<Boolean> = MutableLiveData()
    private val _pushHighlights: MutableLiveData<Boolean> = MutableLiveData()
    private val _pushPublication: MutableLiveData<Boolean> = MutableLiveData()
    private val _dataSaver: MutableLiveData<Boolean> = MutableLiveData()
    private val _autoDeleteSetting: MutableLiveData<AutoDeleteOption> = MutableLiveData()
    private val _topicSetting: MutableLiveData<TopicSetting> = MutableLiveData()
    private val _historySetting: MutableLiveData<HistoryRetention> = MutableLiveData()
    /**
     * Carries the outcome of the latest clearHistory call, either success(true) or an error with
     * data false, wrapped in a SingleEvent.
     */
    private val _removeHistoryState: MutableLiveData<SingleEvent<Resource<Boolean>>> = MutableLiveData()

    val userSession: LiveData<Optional<NRCUserSession>> = _userSession
    val pushNotifications: LiveData<Boolean> = _pushNotifications
    val pushHighlights: LiveData<Boolean> = _pushHighlights
    val pushPublication: LiveData<Boolean> = _pushPublication
    val dataSaver: LiveData<Boolean> = _dataSaver
    val analytics: LiveData<Boolean> = _analytics
    val offlineMode: LiveData<Boolean> = _offlineMode
    val autoDeleteSetting: LiveData<AutoDeleteOption> = _autoDeleteSetting
    val historySetting: LiveData<HistoryRetention> = _historySetting
    val removeHistoryState: LiveData<SingleEvent<Resource<Boolean>>> = _removeHistoryState
    val topicSetting: LiveData<TopicSetting> = _topicSetting

    /**
     * Subscriptions start at construction, so observers attached later get the latest value that
     * LiveData already holds.
     */
    init {
        observe(userRepo.observeUserSession()) { _userSession.value = it }
        observe(settingsManager.observeSelectedPublicationSetting()) { _feedSetting.value = it }
        observe(settingsManager.observeStartNews()) { _offlineMode.value = it }
        observe(settingsManager.observeMobileDataDownload()) { _analytics.value = it }
        observe(settingsManager.observePushBreakingNews()) { _pushNotifications.value = it }
        observe(settingsManager.observeAutoDelete()) { _autoDeleteSetting.value = it }
        observe(settingsManager.observePushPublication()) { _pushPublication.value = it }
        observe(settingsManager.observePushHighlights()) { _pushHighlights.value = it }
        observe(settingsManager.observeTextMode()) { _dataSaver.value = it }
        observe(settingsManager.observePushTopicsSetting()) { _topicSetting.value = it }
        observe(settingsManager.observeHistorySetting()) { _historySetting.value = it }
        // Asks the server for the user's settings once per ViewModel; the emitted result is
        // ignored here.
        addDisposable(userRepo.fetchUserSettings().subscribe())
    }

    /**
     * distinctUntilChanged drops consecutive equal values, so LiveData is not re-set with the same
     * value. Setting value on LiveData requires the main thread, and no scheduler is applied here,
     * so each source must emit on the main thread.
     */
    private fun <T> observe(observableSource: Observable<T>, consumer: (T) -> Unit) {
        addDisposable(observableSource.distinctUntilChanged().subscribe(consumer))
    }

    /**
     * Read from NRCDeviceId on every access rather than cached.
     */
    val deviceIdValue: UUID get() = deviceId.deviceId

    /**
     * andThen subscribes to fetchFeed only after logout completes; if logout errors, the feed is
     * not fetched. The feed's value is discarded via ignoreElement.
     */
    fun logOut() {
        val disposable = userRepo.logout()
            .andThen(feedRepo.fetchFeed().ignoreElement())
            .subscribe()
        addDisposable(disposable)
    }

    fun clearHistory() {
        // The clear runs on the io scheduler and the callbacks run on the main thread, which is
        // what lets them set LiveData value directly.
        addDisposable(
            historyRepo.clearHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { _removeHistoryState.value = SingleEvent(Resource.success(true)) },
                    {
                        Timber.e("Something went wrong while removing history")
                        _removeHistoryState.value = SingleEvent(Resource.error(it, false))
                    }
                )
        )
    }

    /**
     * Stored locally only, with no server save; also marks the AUTO_DELETE what's-new page as
     * seen.
     */
    fun setAutoDelete(setting: AutoDeleteOption) {
        settingsManager.setAutoDelete(setting)
        whatsNewRepo.markSeen(NRCWhatsNewPage.AUTO_DELETE)
    }

    fun setHistorySetting(setting: HistoryRetention) {
        // Returns early when nothing changes, so no server call is made for a repeated selection.
        if (setting == settingsManager.getHistorySetting()) {
            return
        }
        // Captured before the write so the onError rollback below can restore it.
        val previousSetting = settingsManager.getHistorySetting()
        settingsManager.setHistorySetting(setting)
        // Restore the previous value if the update fails
        addDisposable(userRepo.saveUserSettings().subscribeBy(onError = {
            settingsManager.setHistorySetting(previousSetting)
            Timber.e(it, "Something went wrong while updating history setting")
        }))
    }

    /**
     * Local-only setter, with no server save or rollback.
     */
    fun setAnalytics(enabled: Boolean) {
        settingsManager.setMobileDataDownloadEnabled(enabled)
    }

    fun setPushBreakingNews(enabled: Boolean) {
        if (enabled == settingsManager.isPushBreakingNewsEnabled()) {
            return
        }
        // Optimistic write: the early return guarantees the stored value was !enabled, so the
        // rollback restores it exactly. Example: stored false, call true, stored becomes true; if
        // the save fails, stored goes back to false.
        settingsManager.setPushBreakingNewsEnabled(enabled)
        // Restore the previous value if the update fails
        addDisposable(userRepo.saveUserSettings().subscribeBy(onError = {
            settingsManager.setPushBreakingNewsEnabled(!enabled)
            Timber.e(it, "Something went wrong while updating push breaking news setting")
        }))
    }

    /**
     * Same guard, optimistic write and !enabled rollback as setPushBreakingNews, applied to the
     * highlights preference.
     */
    fun setPushHighlights(enabled: Boolean) {
        if (enabled == settingsManager.isPushHighlightsEnabled()) {
            return
        }
        settingsManager.setPushHighlightsEnabled(enabled)
        // Restore the previous value if the update fails
        addDisposable(userRepo.saveUserSettings().subscribeBy(onError = {
            settingsManager.setPushHighlightsEnabled(!enabled)
            Timber.e(it, "Something went wrong while updating push highlights setting")
        }))
    }

    /**
     * Same guard, optimistic write and !enabled rollback as setPushBreakingNews, applied to the
     * publication preference.
     */
    fun setPushPublication(enabled: Boolean) {
        if (enabled == settingsManager.isPushPublicationEnabled()) {
            return
        }
        settingsManager.setPushPublicationEnabled(enabled)
        // Restore the previous value if the update fails
        addDisposable(userRepo.saveUserSettings().subscribeBy(onError = {
            settingsManager.setPushPublicationEnabled(!enabled)
            Timber.e(it, "Something went wrong while updating push publication setting")
        }))
    }

    /**
     * Local-only setter, with no server save or rollback.
     */
    fun setOfflineMode(enabled: Boolean) {
        settingsManager.setStartNewsEnabled(enabled)
    }

    /**
     * Local-only setter, with no server save or rollback.
     */
    fun setDataSaver(enabled: Boolean) {
        settingsManager.setTextModeEnabled(enabled)
    }

    fun setTopicSetting(setting: TopicSetting) {
        if (setting == settingsManager.getPushTopicsSetting()) {
            return
        }
        // Unlike the boolean setters, the enum has more than two values, so the previous one must
        // be saved explicitly for rollback.
        val previousSetting = settingsManager.getPushTopicsSetting()
        settingsManager.setPushTopicsSetting(setting)
        // Restore the previous value if the update fails
        addDisposable(userRepo.saveUserSettings().subscribeBy(onError = {
            settingsManager.setPushTopicsSetting(previousSetting)
            Timber.e(it, "Something went wrong while updating topic setting")
        }))
    }
}
