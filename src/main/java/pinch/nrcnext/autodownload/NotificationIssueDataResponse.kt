/*
 * Moshi model of an issue's id and its asset links, parsed with a generated adapter.
 */
package pinch.nrcnext.autodownload

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pinch.nrcnext.model.api.asset.NRCAsset

/**
 * Both fields are non-null, so a missing issue_id or assets fails parsing.
 */
@JsonClass(generateAdapter = true)
data class NotificationIssueDataResponse(
    @Json(name = "issue_id") val issueId: String,
    @Json(name = "assets") val assets: NRCAsset
)
