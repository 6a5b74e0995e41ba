/*
 * Persists the current user session as JSON, and its NRCSessionSource as an enum, in private
 * shared preferences, and exposes both as reactive values. The preferences, the adapter and the
 * two Preference objects are created on first use through lazy delegates, so nothing is read at
 * construction. Writes through saveSession or clear notify the observables, which combine the two
 * keys into one paired stream.
 */
package app.session.store

import android.content.Context
import com.squareup.moshi.Moshi
import com.f2prateek.rx.preferences2.Preference
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import io.reactivex.Observable
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.model.user.session.NRCSessionSource
import pinch.nrcnext.model.user.session.NRCUserSessionWithSource

class UserSessionStore(
    context: Context,
    moshi: Moshi

) {

    companion object {
        internal const val PREFS_NAME = "Session.UserSession"
        private const val SESSION_KEY = "Session.UserSession.Key"
        private const val SOURCE_KEY = "Session.UserSession.Source.Key"
    }

    private val prefs by lazy(LazyThreadSafetyMode.NONE, SessionPrefsProvider(context))
    private val jsonAdapter by lazy(LazyThreadSafetyMode.NONE, SessionAdapterProvider(moshi))

    private val userSession by lazy(LazyThreadSafetyMode.NONE) {
        // An empty stored string reads back as None without reaching the adapter. On write, a null
        // toJson result is stored as an empty string.
        prefs.getObject(SESSION_KEY, None, object : Preference.Converter<Optional<NRCUserSession>> {
            // A null result from fromJson also becomes None.
            override fun deserialize(json: String): Optional<NRCUserSession> =
                if (json.isNotEmpty()) jsonAdapter.fromJson(json).toOptional() else None

            override fun serialize(value: Optional<NRCUserSession>): String =
                jsonAdapter.toJson(value.toNullable()).orEmpty()

        })
    }

    private val userSessionSource by lazy(LazyThreadSafetyMode.NONE) {
        // Reads as CREDENTIALS whenever no source is stored, including after clear deletes the
        // key.
        prefs.getEnum(SOURCE_KEY, NRCSessionSource.CREDENTIALS, NRCSessionSource::class.java)
    }

    val currentSession: Optional<NRCUserSession> get() = userSession.get()

    val userSessionObservable: Observable<Optional<NRCUserSession>> get() = userSession.asObservable()

    val userSessionWithSourceObservable: Observable<Optional<NRCUserSessionWithSource>>
        get() {

            // Emits once both preferences have emitted, then on every change of either key, so
            // saveSession first yields the old session paired with the new source, then the final
            // pair.
            return Observable.combineLatest(
                userSession.asObservable(),
                userSessionSource.asObservable(),
                SessionCombiner()
            )
        }

    /** Explicitly set a user session */
    fun saveSession(session: NRCUserSession, source: NRCSessionSource) {

        userSessionSource.set(source)
        userSession.set(session.toOptional())

    }

    /** Clears the current user session */
    fun clear() {

        // The source falls back to its CREDENTIALS default and the session to None, and each
        // change emits through the observables.
        userSessionSource.delete()
        userSession.delete()

    }

}
