package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The server's session: the cookie that authenticates requests and the logged-in user.
 */
@JsonClass(generateAdapter = true)
data class NRCUserSession(
    @Json(name = "session") val session: NRCSession?,
    @Json(name = "user") val user: NRCUser?
)

@JsonClass(generateAdapter = true)
data class NRCSession(
    @Json(name = "login_cookie") val loginCookie: String
)

@JsonClass(generateAdapter = true)
data class NRCUser(
    @Json(name = "email") val email: String?
)
