/*
 * Bundles the current search filters and query into one value. The companion builder unpacks a
 * left-nested chain of pairs into named fields.
 */
package pinch.nrcnext.ui.search

import com.gojuno.koptional.Optional
import pinch.nrcnext.model.api.search.CultureCategory
import pinch.nrcnext.model.api.search.TimeRange
import pinch.nrcnext.ui.search.result.SearchCategory

data class SearchParameters(
    val reviewTypeOptional: Optional<CultureCategory>,
    val selectedCategoryOptional: Optional<SearchCategory>,
    val dateRangeOptional: Optional<TimeRange>,
    val query: String,
    val ratings: Set<Int>
) {
    companion object {
        /**
         * The pairs nest from the left: the innermost pair is (reviewType, category), then
         * dateRange, then query, with ratings outermost. So it.first.first.first is (reviewType,
         * category), and it.second is the ratings set.
         */
        fun fromPairs(
            pairs: Pair<Pair<Pair<Pair<Optional<CultureCategory>, Optional<SearchCategory>>, Optional<TimeRange>>, String>, Set<Int>>
        ) = pairs.let {
            val ratings = it.second
            val (reviewTypeOptional, selectedCategoryOptional) = it.first.first.first
            val dateRangeOptional = it.first.first.second
            val query = it.first.second
            SearchParameters(
                reviewTypeOptional = reviewTypeOptional,
                selectedCategoryOptional = selectedCategoryOptional,
                dateRangeOptional = dateRangeOptional,
                query = query,
                ratings = ratings
            )
        }
    }
}
