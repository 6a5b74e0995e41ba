/*
 * Moshi models of news grouped into labelled blocks of items.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * blocks is required, though an empty list parses.
 */
@JsonClass(generateAdapter = true)
data class NRCNewsBlocksResponse(
    @Json(name = "blocks") val blocks: List<NRCNewsBlock>
)

/**
 * label may be null; items is required.
 */
@JsonClass(generateAdapter = true)
data class NRCNewsBlock(
    @Json(name = "label") val label: String?,
    @Json(name = "items") val items: List<NRCNewsItem>
)
