/*
 * Moshi-parsed section tree: each section lists frame ids and may nest child sections, null when
 * absent.
 */
package pinch.nrcnext.model.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCSection(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String = "",
    @Json(name = "frames") val frameIds: List<String>,
    @Json(name = "combined_section") val isCombinedSection: Boolean = false,
    @Json(name = "sections") val sections: List<NRCSection>?,
) {
    /**
     * Case-insensitive match, computed on first access and then cached.
     */
    val isAdvertisement by lazy { name.equals("advertisement", ignoreCase = true) }
}
