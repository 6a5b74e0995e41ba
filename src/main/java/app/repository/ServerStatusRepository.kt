/*
 * Produces the HTML status page for the selected publication, or None when the server reports no
 * message. getStatusPage combines the status stream from loadStatus with the template read from
 * assets and fills in the template each time either of them emits. A successful fetch is kept in
 * cachedStatus, so later calls without forceRefresh reuse it instead of fetching again.
 */
package app.repository

import android.content.Context
import app.di.providers.ApiProvider
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import okio.buffer
import okio.source
import pinch.nrcnext.model.api.NRCServerStatus
import pinch.nrcnext.model.api.hasStatusMessage
import pinch.nrcnext.ui.settings.PublicationSelection
import pinch.nrcnext.ui.settings.SettingsPreferences

public class ServerStatusRepository(
    private val context: Context,
    apiDelegate: ApiProvider,
    private val settingsManager: SettingsPreferences,
    ) {

    /**
     * This starts as None and changes only after a status fetch succeeds.
     */
    private var cachedStatus: Optional<NRCServerStatus> = None

    /**
     * One status document location per publication choice; loadStatus picks between them using the
     * current setting.
     */
    private companion object {
        private const val nnStatusUrl =
                "https://www.publisher.example/status/replica-first-android/page.json"

        private const val nhStatusUrl =
                "https://www.publisher.example/status/replica-second-android/page.json"
    }

    private val api by apiDelegate

    /**
     * combineLatest waits for both a status and the template. On the fetch path, startWith emits
     * the cached value first, so a page built from the old status, or None, can come before the
     * fresh result.
     */
    public fun getStatusPage(forceRefresh: Boolean = false): Observable<Optional<String>> =

            Observables.combineLatest(loadStatus(forceRefresh), loadHtmlTemplate().toObservable()) { statusOption, template ->
                val status = statusOption.toNullable()
                // A status whose body is null is filled in as an empty string.
                if (status != null && status.hasStatusMessage()) {
                    fillTemplate(template, status.body ?: "").toOptional()
                } else {
                    None
                }
            }

    private fun loadStatus(forceRefresh: Boolean): Observable<Optional<NRCServerStatus>> {
        // The cache is used only when it holds a value and no refresh was requested.
        return if (cachedStatus.toNullable() != null && !forceRefresh) {
            Observable.just(cachedStatus)
        }
        else {
            // firstOrError takes only the first publication setting that is emitted, so a later
            // change does not trigger another fetch on this subscription.
            settingsManager.observeSelectedPublicationSetting()
                    .flatMapSingle {
                        val url = when (it) {
                            PublicationSelection.NN -> nnStatusUrl
                            PublicationSelection.NH -> nhStatusUrl
                        }
                        // When the backend system property is set, the part of the URL after
                        // "/status/" is appended to base + "status/"; otherwise the constant URL
                        // is used as it is.
                        api.getServerStatus(System.getProperty("nrc.backend.url")?.let { base -> base + "status/" + url.substringAfter("/status/") } ?: url)
                    }
                    .firstOrError()
                    .map { it.toOptional() }
                    .doOnSuccess { cachedStatus = it }
                    .toObservable()
                    .distinctUntilChanged()
                    .startWith(cachedStatus)
        }
    }

    /**
     * The asset is read again on each subscription, and use closes the stream even if reading
     * fails.
     */
    private fun loadHtmlTemplate(): Single<String> {
        return Single.fromCallable {
            context.assets.open("server-status-template.html").source().buffer()
                    .use { source -> source.readUtf8() }
        }
    }

    /**
     * Each placeholder is matched without regard to case and every occurrence is replaced. The
     * default style sheet name is filled in and the downloaded-styles slot is emptied.
     */
    private fun fillTemplate(template: String, status: String): String {
        return template
                .replace("{{body}}", status, true)
                .replace("{{defaultStyles}}", "default-status-styles.css", true)
                .replace("{{downloadedStyles}}", "", true)
    }
}
