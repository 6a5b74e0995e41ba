package pinch.nrcnext.autodownload

import android.content.SharedPreferences
import pinch.nrcnext.ui.settings.SettingsPreferences
import java.util.concurrent.TimeUnit

/**
 * Remembers when the reader last opened an issue. An auto-download push only starts a download for
 * someone who opened an issue recently. The settings are handed in by the DI providers; none of the
 * members below reads them.
 */
class OpenIssueTracker(
    private val storage: SharedPreferences,
    private val settingsManager: SettingsPreferences
) {

    /**
     * Called by the reader whenever an issue is shown.
     */
    fun setIssueOpened(timeMillis: Long = System.currentTimeMillis()) {
        storage.edit().putLong(KEY_LAST_OPENED, timeMillis).apply()
    }

    /**
     * False when no issue was ever opened, or the last one longer than RECENT_DAYS ago.
     */
    fun isOpenIssueRecent(): Boolean {
        val lastOpened = storage.getLong(KEY_LAST_OPENED, 0L)
        return lastOpened > 0L && System.currentTimeMillis() - lastOpened <= TimeUnit.DAYS.toMillis(RECENT_DAYS)
    }

    private companion object {
        const val KEY_LAST_OPENED = "openIssueLastDate"
        const val RECENT_DAYS = 7L
    }
}
