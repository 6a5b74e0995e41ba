/*
 * Pairs a user session with the way it was obtained.
 */
package pinch.nrcnext.model.user.session

import pinch.nrcnext.model.api.NRCUserSession

data class NRCUserSessionWithSource(
    val session: NRCUserSession,
    val source: NRCSessionSource
)
