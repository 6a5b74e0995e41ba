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
import i.a.n0.i
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.ui.whatsnew.WhatsNewPage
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
    private val _userSession: MutableLiveData<f.e.a.b<NRCUserSession>> = MutableLiveData()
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
    private val _removeHistoryState: MutableLiveData<SingleEvent<Resource<Boolean>>> = MutableLiveData()

    val userSession: LiveData<f.e.a.b<NRCUserSession>> = _userSession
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
     * Each stored setting is mirrored into its LiveData for as long as this ViewModel lives.
     * syncUserSettings is started once, on each creation of this ViewModel.
     */
    init {
        observe(userRepo.observeUserSession()) { _userSession.value = it }
        observe(settingsManager.observeFeedSetting()) { _feedSetting.value = it }
        observe(settingsManager.observeOfflineMode()) { _offlineMode.value = it }
        observe(settingsManager.observeAnalytics()) { _analytics.value = it }
        observe(settingsManager.observePushNotifications()) { _pushNotifications.value = it }
        observe(settingsManager.observeAutoDeleteSetting()) { _autoDeleteSetting.value = it }
        observe(settingsManager.observePushPublication()) { _pushPublication.value = it }
        observe(settingsManager.observePushHighlights()) { _pushHighlights.value = it }
        observe(settingsManager.observeDataSaver()) { _dataSaver.value = it }
        observe(settingsManager.observeTopicSetting()) { _topicSetting.value = it }
        observe(settingsManager.observeHistorySetting()) { _historySetting.value = it }
        addDisposable(userRepo.syncUserSettings().w())
    }

    /**
     * distinctUntilChanged stops repeated equal values from notifying observers again. The
     * subscription goes through addDisposable like every other one here.
     */
    private fun <T> observe(observableSource: i.a.p_2<T>, consumer: (T) -> Unit) {
        addDisposable(observableSource.distinctUntilChanged().subscribe(consumer))
    }

    /**
     * Read through getDeviceId on every access and not cached here.
     */
    val deviceIdValue: UUID get() = deviceId.getDeviceId()

    /**
     * Logout and the feed refresh are combined into a single subscription, held with the other
     * disposables.
     */
    fun logOut() {
        val disposable = userRepo.logOut()
            .e(feedRepo.refreshFeed().u())
            .w()
        addDisposable(disposable)
    }

    /**
     * The outcome is wrapped in SingleEvent so the screen handles it once, for example a single
     * confirmation. A failure carries false together with the error.
     */
    fun clearHistory() {
        addDisposable(
            historyRepo.removeHistory()
                .A(i.a.o0.a.c())
                .s(i.a.d0.b.a.b())
                .y(
                    { _removeHistoryState.value = SingleEvent(Resource.success(true)) },
                    {
                        r.a.a.b("Something went wrong while removing history")
                        _removeHistoryState.value = SingleEvent(Resource.error(it, false))
                    }
                )
        )
    }

    /**
     * Picking an auto-delete option also marks its What's New page as seen.
     */
    fun setAutoDelete(setting: AutoDeleteOption) {
        settingsManager.setAutoDelete(setting)
        whatsNewRepo.markSeen(WhatsNewPage.AUTO_DELETE)
    }

    fun setHistorySetting(setting: HistoryRetention) {
        // Does nothing when the value is unchanged, so no settings update is sent.
        if (setting == settingsManager.getHistorySetting()) {
            return
        }
        // Captured before the write so that the rollback below restores the old value rather than
        // the new one.
        val previousSetting = settingsManager.getHistorySetting()
        // Written locally first, so observers see the new choice before the update completes.
        settingsManager.setHistorySetting(setting)
        // Restore the previous value if the update fails
        addDisposable(userRepo.updateUserSettings().i({
            settingsManager.setHistorySetting(previousSetting)
            r.a.a.d(it, "Something went wrong while updating history setting")
        }))
    }

    fun setAnalytics(enabled: Boolean) {
        settingsManager.setMobileDataDownloadEnabled(enabled)
    }

    fun setPushBreakingNews(enabled: Boolean) {
        // The early return guarantees the stored value was !enabled, which is exactly what the
        // rollback below writes back.
        if (enabled == settingsManager.isPushBreakingNewsEnabled()) {
            return
        }
        settingsManager.setPushBreakingNewsEnabled(enabled)
        // Restore the previous value if the update fails
        addDisposable(userRepo.updateUserSettings().i({
            settingsManager.setPushBreakingNewsEnabled(!enabled)
            r.a.a.d(it, "Something went wrong while updating push breaking news setting")
        }))
    }

    fun setPushHighlights(enabled: Boolean) {
        // Same rule as breaking news: after this check, !enabled is the previous value.
        if (enabled == settingsManager.isPushHighlightsEnabled()) {
            return
        }
        settingsManager.setPushHighlightsEnabled(enabled)
        // Restore the previous value if the update fails
        addDisposable(userRepo.updateUserSettings().i({
            settingsManager.setPushHighlightsEnabled(!enabled)
            r.a.a.d(it, "Something went wrong while updating push highlights setting")
        }))
    }

    fun setPushPublication(enabled: Boolean) {
        // After this check, !enabled is the previous value, so negating is a valid rollback.
        if (enabled == settingsManager.isPushPublicationEnabled()) {
            return
        }
        settingsManager.setPushPublicationEnabled(enabled)
        // Restore the previous value if the update fails
        addDisposable(userRepo.updateUserSettings().i({
            settingsManager.setPushPublicationEnabled(!enabled)
            r.a.a.d(it, "Something went wrong while updating push publication setting")
        }))
    }

    fun setOfflineMode(enabled: Boolean) {
        settingsManager.setStartNewsEnabled(enabled)
    }

    fun setDataSaver(enabled: Boolean) {
        settingsManager.setTextModeEnabled(enabled)
    }

    fun setTopicSetting(setting: TopicSetting) {
        if (setting == settingsManager.getPushTopicsSetting()) {
            return
        }
        // TopicSetting has three values and can't be negated, so the old value is captured before
        // the write.
        val previousSetting = settingsManager.getPushTopicsSetting()
        settingsManager.setPushTopicsSetting(setting)
        // Restore the previous value if the update fails
        addDisposable(userRepo.updateUserSettings().i({
            settingsManager.setPushTopicsSetting(previousSetting)
            r.a.a.d(it, "Something went wrong while updating topic setting")
        }))
    }
}
