package pinch.nrcnext.model.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The metadata json at the root of an extracted issue: its sections and pages.
 */
@JsonClass(generateAdapter = true)
data class NRCContentMetaData(
    @Json(name = "sections") val sections: List<NRCSection>,
    @Json(name = "pages") val pages: List<NRCPage>
)
