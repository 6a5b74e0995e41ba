package app.session.store

import f.e.a.a
import f.e.a.b
import f.e.a.c
import f.e.a.d_2
import io.reactivex.functions.BiFunction
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.model.user.session.NRCSessionSource
import pinch.nrcnext.model.user.session.NRCUserSessionWithSource

/**
 * Only a d_2 session produces a paired result. Anything else maps to a.a, whatever the source.
 */
internal class SessionCombiner : BiFunction<b<NRCUserSession>, NRCSessionSource, b<NRCUserSessionWithSource>> {
    override fun apply(t1: b<NRCUserSession>, t2: NRCSessionSource): b<NRCUserSessionWithSource> =
        when (t1) {
            is d_2<*> ->
                NRCUserSessionWithSource(t1.c() as NRCUserSession, t2)
                    .let { c.a(it) }

            else ->
                a.a
        }
}
