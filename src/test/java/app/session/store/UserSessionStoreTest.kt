/*
 * Checks that UserSessionStore keeps a session and its source in the app's preferences. One store
 * saves, a fresh store built on the same context reads it back, and after clear a third store
 * finds nothing.
 */
package app.session.store

import com.gojuno.koptional.None
import com.gojuno.koptional.Some
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pinch.nrcnext.model.api.NRCSession
import pinch.nrcnext.model.api.NRCUser
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.model.user.session.NRCSessionSource
import pinch.nrcnext.model.user.session.NRCUserSessionWithSource

@RunWith(RobolectricTestRunner::class)
class UserSessionStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val moshi = Moshi.Builder().build()

    @Test
    fun aSavedSessionIsRestoredWithItsSourceAndGoneAfterClear() {
        val session = NRCUserSession(NRCSession("SESSION=abc"), NRCUser("lezer@example.nl"))
        UserSessionStore(context, moshi).saveSession(session, NRCSessionSource.GOOGLE)

        // A new store, as after a restart, reads the session back from the preferences.
        val restored = UserSessionStore(context, moshi)
        // Checked twice: currentSession gives the bare session, while the observable's first
        // emission wraps it with its source.
        assertEquals(Some(session), restored.currentSession)
        assertEquals(
            Some(NRCUserSessionWithSource(session, NRCSessionSource.GOOGLE)),
            restored.userSessionWithSourceObservable.blockingFirst()
        )

        restored.clear()
        // A new store built after clear shows the session was removed from storage, not only from
        // memory.
        assertEquals(None, UserSessionStore(context, moshi).currentSession)
    }
}
