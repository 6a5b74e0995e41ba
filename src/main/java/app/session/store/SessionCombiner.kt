/*
 * Pairs an optional session with its NRCSessionSource, so UserSessionStore's combineLatest stream
 * emits both values together or None.
 */
package app.session.store

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import io.reactivex.functions.BiFunction
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.model.user.session.NRCSessionSource
import pinch.nrcnext.model.user.session.NRCUserSessionWithSource

/**
 * Only a Some session produces a paired result. Anything else maps to None, whatever the source.
 */
internal class SessionCombiner : BiFunction<Optional<NRCUserSession>, NRCSessionSource, Optional<NRCUserSessionWithSource>> {
    /**
     * Called on each emission of either input stream with the latest of both, so a new source with
     * an unchanged session still yields a fresh pair.
     */
    override fun apply(t1: Optional<NRCUserSession>, t2: NRCSessionSource): Optional<NRCUserSessionWithSource> =
        when (t1) {
            is Some<*> ->
                NRCUserSessionWithSource(t1.value as NRCUserSession, t2)
                    .let { it.toOptional() }

            else ->
                None
        }
}
