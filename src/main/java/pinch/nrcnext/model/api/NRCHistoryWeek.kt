package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * One week of reading history: the week's first day, its week number and year, and the number of
 * articles read in it.
 */
@JsonClass(generateAdapter = true)
data class NRCHistoryWeek(
    @Json(name = "date") val date: Date,
    @Json(name = "week") val title: Int,
    @Json(name = "year") val description: Int,
    @Json(name = "count") val number: Long
)
