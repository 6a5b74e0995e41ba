/*
 * Moshi-parsed page holding its images and frames, and picking out its WebP display image.
 */
package pinch.nrcnext.model.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCPage(
    @Json(name = "id") val id: String,
    @Json(name = "label") val label: Int,
    @Json(name = "images") val images: List<NRCPageImage>,
    @Json(name = "frames") val frames: List<NRCPageFrame>,
) {

    /**
     * Null if no image has this rel; the first match wins.
     */
    val webpFileRef: NRCPageImage? = images.find {
        it.rel == "http://api.epaperonline.com/rels/display-webp"
    }
}
