/*
 * Moshi decodes one search hit: nullable highlight and score strings, plus a required NRCSourceDTO
 * under "source".
 */
package pinch.nrcnext.model.api.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCHitDTO(
    @Json(name = "highlight")
    val highlight: String?,
    @Json(name = "score")
    val score: String?,
    @Json(name = "source")
    val source: NRCSourceDTO
)
