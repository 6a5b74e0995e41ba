/*
 * Fetches the welcome page data (a caption and an image URL) from the API for the given screen
 * size and keeps the latest copy in a private SharedPreferences file. Later launches can read it
 * back synchronously with loadWelcomeData, without a network call. The same file also holds a flag
 * that says whether the welcome page has been shown. Callers set that flag with markPageShown and
 * read it with isPageShown.
 */
package app.repository

import android.content.Context
import android.content.SharedPreferences
import app.di.providers.ApiProvider
import io.reactivex.Single
import pinch.nrcnext.extensions.onSessionExpiredWith
import pinch.nrcnext.model.api.NRCWelcomeData
import pinch.nrcnext.network.ApiUrlProvider
import pinch.nrcnext.network.NRCApi

class WelcomeRepository(private val context: Context, private val apiDelegate: ApiProvider, private val userRepo: SessionManager) {
    private companion object {
        const val PREF_FILE_NAME = "WelcomeRepository.welcomedata.pref"
        const val PREF_KEY_CACHED_CAPTION = "WelcomeRepository.welcomedata.caption.key"
        const val PREF_KEY_CACHED_IMAGE_URL = "WelcomeRepository.welcomedata.image.key"
        const val PREF_KEY_PAGE_SHOWN = "WelcomeRepository.welcomedata.pageshown.key"
    }

    /**
     * Opened lazily on first access, so building the repository does no disk work.
     */
    private val preferences: SharedPreferences by lazy { context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE) }
    private val api: NRCApi by apiDelegate

    private fun storeWelcomeData(data: NRCWelcomeData) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a loadWelcomeData call made right after this already sees the new values. A null
        // value given to putString removes that key.
        preferences.edit()
                .putString(PREF_KEY_CACHED_CAPTION, data.caption)
                .putString(PREF_KEY_CACHED_IMAGE_URL, data.imageUrl)
                .apply()
    }

    fun isPageShown(): Boolean {
        // Defaults to false, so a fresh install or cleared data counts as "not shown".
        return preferences.getBoolean(PREF_KEY_PAGE_SHOWN, false)
    }

    fun loadWelcomeData(): NRCWelcomeData? {
        val (caption, imageUrl) = preferences.getString(PREF_KEY_CACHED_CAPTION, null) to preferences.getString(PREF_KEY_CACHED_IMAGE_URL, null)

        // The image URL alone decides whether cached data exists; the caption may still be null in
        // the returned object.
        return if (imageUrl != null) NRCWelcomeData(caption, imageUrl) else null
    }

    fun fetchWelcomeData(screenHeight: Int, screenWidth: Int): Single<NRCWelcomeData> {
        // On success the response replaces the cached copy, so the next loadWelcomeData returns
        // it; on error the old cache stays.
        return api.getWelcomePageData(ApiUrlProvider.getSplashImageUrl(context), screenHeight, screenWidth)
                .onSessionExpiredWith(userRepo)
                .doOnSuccess { this.storeWelcomeData(it) }
    }

    fun markPageShown() {
        preferences.edit()
                .putBoolean(PREF_KEY_PAGE_SHOWN, true)
                .apply()
    }
}
