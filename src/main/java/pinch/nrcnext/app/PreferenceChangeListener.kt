/*
 * Lets a lambda serve as a SharedPreferences change listener by passing each preferences instance
 * and key to it unchanged.
 */
package pinch.nrcnext.app

import android.content.SharedPreferences

class PreferenceChangeListener(
    private val callback: (preferences: SharedPreferences?, key: String?) -> Unit,
) :
    SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) =
        callback(preferences, key)
}
