/*
 * Stores the user's app settings in one private SharedPreferences file and exposes each through
 * getters, setters and observables built on RxSharedPreferences. Booleans use the library's own
 * adapters, while enum settings go through converters that save the constant's name and read it
 * back with valueOf. One change listener, registered at construction, tells Android's
 * BackupManager that data changed whenever any key in the file is written. The companion supplies
 * fixed device and OS strings read from Build.
 */
package pinch.nrcnext.ui.settings

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.di.providers.ApiProvider
import app.repository.IssueFeedRepository
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

class SettingsPreferences(
        context: Context,
        apiDelegate: ApiProvider,
        feedRepositoryLazy: dagger.Lazy<IssueFeedRepository>
) {

    /**
     * Created only on first use, so no BackupManager exists until some setting is written.
     */
    private val backupManagerLazy = lazy { BackupManager(context) }

    // Kept in a field because SharedPreferences only holds its listeners weakly.
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> backupManager().dataChanged() }
    
    /**
     * Every key below lives in this one file, so the listener fires for each of them and for any
     * other write to a file of the same name.
     */
    private val sharedPreferences = context.getSharedPreferences("nrc_settingsPref", Context.MODE_PRIVATE)

    /**
     * Property initializers and init blocks run in source order, so this block must stay below
     * both sharedPreferences and preferenceListener; moved above them it would see null fields.
     */
    init {
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    private val rxPrefs = RxSharedPreferences.create(sharedPreferences)

    /**
     * Boolean settings default to false until first set; the push settings further down default to
     * true.
     */
    private val textModePref = rxPrefs.getBoolean("settingsPref_textMode", false)
    private val startNewsPref = rxPrefs.getBoolean("settingsPref_startNews", false)
    private val mobileDataDownloadPref = rxPrefs.getBoolean("settingsPref_mobileDataDownload", false)

    /**
     * The converter saves the constant's name; when a stored name no longer matches a constant,
     * valueOf throws and the catch returns NEVER, so renaming a constant resets saved choices to
     * the default.
     */
    private val autoDeletePref = rxPrefs.getObject("settingsPref_autoDelete", AutoDeleteOption.NEVER, object : Preference.Converter<AutoDeleteOption> {
        override fun deserialize(serialized: String): AutoDeleteOption = try {
            AutoDeleteOption.valueOf(serialized)
        } catch (e: IllegalArgumentException) {
            AutoDeleteOption.NEVER
        }

        override fun serialize(value: AutoDeleteOption): String = value.name
    })

    private val pushBreakingNewsPref = rxPrefs.getBoolean("settingsPref_pushBreakingNews", true)
    private val pushHighlightsPref = rxPrefs.getBoolean("settingsPref_pushHighlights", true)
    private val pushPublicationPref = rxPrefs.getBoolean("settingsPref_pushPublication", true)
    /**
     * Same name-based scheme, with TopicSetting.NEVER as both default and fallback; the push and
     * web topic settings use separate keys.
     */
    private val pushTopicsSettingPref = rxPrefs.getObject("settingsPref_pushTopicSetting", TopicSetting.NEVER, object : Preference.Converter<TopicSetting> {
        override fun deserialize(serialized: String): TopicSetting = try {
            TopicSetting.valueOf(serialized)
        } catch (e: IllegalArgumentException) {
            TopicSetting.NEVER
        }

        override fun serialize(value: TopicSetting): String = value.name
    })
    private val webTopicsSettingPref = rxPrefs.getObject("settingsPref_webTopicSetting", TopicSetting.NEVER, object : Preference.Converter<TopicSetting> {
        override fun deserialize(serialized: String): TopicSetting = try {
            TopicSetting.valueOf(serialized)
        } catch (e: IllegalArgumentException) {
            TopicSetting.NEVER
        }

        override fun serialize(value: TopicSetting): String = value.name
    })

    private val historySettingPref = rxPrefs.getObject("settingsPref_historySetting", HistoryRetention.NEVER, object : Preference.Converter<HistoryRetention> {
        override fun deserialize(serialized: String): HistoryRetention = try {
            HistoryRetention.valueOf(serialized)
        } catch (e: IllegalArgumentException) {
            HistoryRetention.NEVER
        }

        override fun serialize(value: HistoryRetention): String = value.name
    })

    private val selectedPublicationSettingPref = rxPrefs.getObject("settingsPref_publicationSelectionSetting", PublicationSelection.NN, object : Preference.Converter<PublicationSelection> {
        override fun deserialize(serialized: String): PublicationSelection = try {
            PublicationSelection.valueOf(serialized)
        } catch (e: IllegalArgumentException) {
            PublicationSelection.NN
        }

        override fun serialize(value: PublicationSelection): String = value.name
    })

    /**
     * Each setter writes through rx-preferences, which fires the change listener and so a backup
     * request, and makes the matching observe stream emit.
     */
    fun setMobileDataDownloadEnabled(enabled: Boolean) = mobileDataDownloadPref.set(enabled)

    fun setPushBreakingNewsEnabled(enabled: Boolean) = pushBreakingNewsPref.set(enabled)
    fun setPushHighlightsEnabled(enabled: Boolean) = pushHighlightsPref.set(enabled)
    fun setPushPublicationEnabled(enabled: Boolean) = pushPublicationPref.set(enabled)
    fun setPushTopicsSetting(setting: TopicSetting) = pushTopicsSettingPref.set(setting)

    fun setStartNewsEnabled(enabled: Boolean) = startNewsPref.set(enabled)
    fun setTextModeEnabled(enabled: Boolean) = textModePref.set(enabled)
    fun setWebTopicsSetting(setting: TopicSetting) = webTopicsSettingPref.set(setting)

    private fun backupManager() = backupManagerLazy.value

    /**
     * Getters read the stored value synchronously and return the declared default when the key has
     * never been written.
     */
    fun getHistorySetting(): HistoryRetention = historySettingPref.get()
    fun getSelectedPublicationSetting(): PublicationSelection = selectedPublicationSettingPref.get()
    fun getPushTopicsSetting(): TopicSetting = pushTopicsSettingPref.get()
    fun getWebTopicsSetting(): TopicSetting = webTopicsSettingPref.get()
    fun isMobileDataDownloadEnabled(): Boolean = mobileDataDownloadPref.get()
    fun isPushBreakingNewsEnabled(): Boolean = pushBreakingNewsPref.get()
    fun isPushHighlightsEnabled(): Boolean = pushHighlightsPref.get()
    fun isPushPublicationEnabled(): Boolean = pushPublicationPref.get()
    fun isStartNewsEnabled(): Boolean = startNewsPref.get()
    fun isTextModeEnabled(): Boolean = textModePref.get()
    /**
     * Observables from rx-preferences emit the current value on subscription and then each later
     * change of that key.
     */
    fun observeAutoDelete(): Observable<AutoDeleteOption> = autoDeletePref.asObservable()
    fun observeHistorySetting(): Observable<HistoryRetention> = historySettingPref.asObservable()
    fun observeMobileDataDownload(): Observable<Boolean> = mobileDataDownloadPref.asObservable()
    fun observePushBreakingNews(): Observable<Boolean> = pushBreakingNewsPref.asObservable()
    fun observePushHighlights(): Observable<Boolean> = pushHighlightsPref.asObservable()
    fun observePushPublication(): Observable<Boolean> = pushPublicationPref.asObservable()
    fun observeStartNews(): Observable<Boolean> = startNewsPref.asObservable()
    fun observeTextMode(): Observable<Boolean> = textModePref.asObservable()
    fun observeSelectedPublicationSetting(): Observable<PublicationSelection> = selectedPublicationSettingPref.asObservable()
    fun observePushTopicsSetting(): Observable<TopicSetting> = pushTopicsSettingPref.asObservable()
    fun observeWebTopicsSetting(): Observable<TopicSetting> = webTopicsSettingPref.asObservable()

    /**
     * This class offers no plain getter for auto-delete; it is read only through
     * observeAutoDelete.
     */
    fun setAutoDelete(setting: AutoDeleteOption) = autoDeletePref.set(setting)
    fun setHistorySetting(setting: HistoryRetention) = historySettingPref.set(setting)

    companion object {
        // Computed once when the companion is initialized; capitalize raises only the first
        // character, so a MANUFACTURER of acme and MODEL X1 give Acme X1.
        private val deviceName = Build.MANUFACTURER.capitalize() + " " + Build.MODEL
        // For SDK_INT 28 this yields API 28.
        private val osVersion = "API " + Build.VERSION.SDK_INT

        fun getDeviceName() = deviceName

        fun getOsVersion() = osVersion
    }
}
