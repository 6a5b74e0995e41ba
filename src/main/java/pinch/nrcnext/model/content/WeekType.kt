package pinch.nrcnext.model.content

/**
 * Enum used to differentiate between last week, this week and other weeks
 */
enum class WeekType { THIS_WEEK, LAST_WEEK, OTHER }
