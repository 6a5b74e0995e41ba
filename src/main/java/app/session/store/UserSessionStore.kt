package app.session.store

import android.content.Context
import com.squareup.moshi.Moshi
import f.c.a.a.e_2
import f.e.a.a
import f.e.a.b
import f.e.a.c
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

    /**
     * Built on first use rather than in the constructor. NONE skips locking, so first access must
     * not race across threads.
     */
    private val prefs by lazy(LazyThreadSafetyMode.NONE, SessionPrefsProvider(context))
    private val jsonAdapter by lazy(LazyThreadSafetyMode.NONE, SessionAdapterProvider(moshi))

    private val userSession by lazy(LazyThreadSafetyMode.NONE) {
        // An empty stored string reads back as a.a without reaching the adapter. On write, a null
        // toJson result is stored as an empty string.
        prefs.d(SESSION_KEY, a.a, object : e_2.a<b<NRCUserSession>> {
            override fun a(json: String): b<NRCUserSession> =
                if (json.isNotEmpty()) c.a(jsonAdapter.fromJson(json)) else a.a

            override fun b(value: b<NRCUserSession>): String =
                jsonAdapter.toJson(value.b()).orEmpty()

        })
    }

    private val userSessionSource by lazy(LazyThreadSafetyMode.NONE) {
        // Falls back to CREDENTIALS when no source has been stored.
        prefs.c(SOURCE_KEY, NRCSessionSource.CREDENTIALS, NRCSessionSource::class.java)
    }

    val currentSession: b<NRCUserSession> get() = userSession.get()

    val userSessionObservable: Observable<b<NRCUserSession>> get() = userSession.a()

    val userSessionWithSourceObservable: Observable<b<NRCUserSessionWithSource>>
        get() {

            // Emits only after both values have emitted once, then again whenever either changes.
            return Observable.combineLatest(
                userSession.a(),
                userSessionSource.a(),
                SessionCombiner()
            )
        }

    /** Explicitly set a user session */
    fun saveSession(session: NRCUserSession, source: NRCSessionSource) {

        // The source is written before the session, so combined observers pair the new session
        // with its new source. The other order would briefly emit the new session with the old
        // source.
        userSessionSource.set(source)
        userSession.set(c.a(session))

    }

    /** Clears the current user session */
    fun clear() {

        userSessionSource.b()
        userSession.b()

    }

}
