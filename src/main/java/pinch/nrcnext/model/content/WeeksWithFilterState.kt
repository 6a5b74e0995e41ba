/*
 * Tags a week entity with a filter state and a WeekType.
 */
package pinch.nrcnext.model.content

import pinch.nrcnext.room.entity.WeekEntity

/**
 * Callers that leave out filterState must pass weekType by name.
 */
data class WeeksWithFilterState(
    val weeksEntity: WeekEntity,
    val filterState: ActiveState = ActiveState.UNFILTERED,
    val weekType: WeekType
) {
    override fun toString(): String =
        "NRCWeeksWithFilterState(weeksEntity=$weeksEntity, filterState=$filterState, weekType=$weekType)"
}
