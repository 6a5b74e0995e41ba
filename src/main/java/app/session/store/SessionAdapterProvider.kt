/*
 * Supplies, on demand, a Moshi JSON adapter for NRCUserSession; UserSessionStore uses it as a lazy
 * initializer.
 */
package app.session.store

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import pinch.nrcnext.model.api.NRCUserSession

internal class SessionAdapterProvider(private val moshi: Moshi) : () -> JsonAdapter<NRCUserSession> {
    override fun invoke(): JsonAdapter<NRCUserSession> =
        moshi.adapter(NRCUserSession::class.java)
}
