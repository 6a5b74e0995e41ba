/*
 * Holds a username and password that Moshi reads and writes through a generated adapter under
 * matching JSON keys.
 */
package pinch.nrcnext.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserCredentials(
    @Json(name = "username") val username: String,
    @Json(name = "password") val password: String
) {
    companion object {
        /**
         * A single preset instance shared by every caller.
         */
        val DEFAULT = UserCredentials(
            username = "__GENERIC_USER__",
            password = "YOUR_DEFAULT_PASSWORD"
        )
    }
}
