/*
 * Persists two issue keys as longs in private SharedPreferences: the first issue key, overwritten
 * on every store, and the latest issue key, which only grows. Both getters return the stored value
 * as a string, "0" when nothing was saved.
 */
package app.feed.issues

import android.content.Context

import androidx.core.content.edit

import pinch.nrcnext.model.api.NRCIssue
import timber.log.Timber

class IssueDateRepository(
    context: Context
) {
    /**
     * Opened lazily, so constructing the repository touches no preferences.
     */
    private val prefs by lazy {
        context.getSharedPreferences(ISSUE_DATE_PREF, Context.MODE_PRIVATE)
    }

    private val firstIssueKey: Long
        get() = prefs.getLong(FIRST_ISSUE_KEY, 0)

    private val latestIssueKey: Long
        get() = prefs.getLong(LATEST_ISSUE_KEY, 0)

    private fun Long.isNewerThanLatest() = this > latestIssueKey

    fun getFirstIssueKeyString() = firstIssueKey.toString()

    fun getLatestIssueKeyString() = latestIssueKey.toString()

    /**
     * Writes only a non-null key larger than the stored one: with 20 stored, 15 is ignored and 25
     * replaces it.
     */
    private fun storeLatestIssue(issueKey: Long?) {
        if (issueKey != null && issueKey.isNewerThanLatest()) {
            prefs.edit {
                putLong(LATEST_ISSUE_KEY, issueKey)
            }
        }
    }

    /**
     * A string that is not a whole number is logged and leaves the previous value unchanged.
     */
    fun storeFirstIssue(firstIssue: String) {
        try {
            val keyLong = firstIssue.toLong()
            prefs.edit {
                putLong(FIRST_ISSUE_KEY, keyLong)
            }
        } catch (e: NumberFormatException) {
            Timber.e("Storing latest issue failed.")
        }
    }

    fun storeLatestIssues(issues: List<NRCIssue>) {
        try {
            // All dates are parsed before anything is stored, so one bad value aborts the batch.
            // The largest key wins, whatever the order: keys 5, 7, 6 offer 7. An empty list stores
            // nothing.
            val allKeys = issues.map { it.issueDate.toLong() }
            storeLatestIssue(
                allKeys.maxOrNull()
            )
        } catch (e: NumberFormatException) {
            Timber.e("Storing latest issue failed.")
        }
    }

    companion object {
        private const val LATEST_ISSUE_KEY = "LATEST_ISSUE_KEY"
        private const val FIRST_ISSUE_KEY = "FIRST_ISSUE_KEY"
        private const val ISSUE_DATE_PREF = "ISSUE_DATE_PREF"
    }
}
