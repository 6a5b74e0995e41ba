package pinch.nrcnext.ui.feed

/**
 * Data class to represent a year and month.
 */
data class YearMonth(
	val year: Int,
	val month: Int
)
