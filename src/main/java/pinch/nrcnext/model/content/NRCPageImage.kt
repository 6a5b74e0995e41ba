/*
 * Moshi-parsed image link: an href plus a rel naming its role.
 */
package pinch.nrcnext.model.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCPageImage(
    @Json(name = "href") val href: String,
    @Json(name = "rel") val rel: String,
)
