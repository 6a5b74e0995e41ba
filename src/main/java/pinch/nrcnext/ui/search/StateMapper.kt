/*
 * Unwraps the nested pairs built by four chained combineLatest calls (review type, category, date
 * range, query and ratings, in that order) into a single SearchParameters value through its
 * fromPairs factory.
 */
package pinch.nrcnext.ui.search

import com.gojuno.koptional.Optional
import pinch.nrcnext.model.api.search.CultureCategory
import pinch.nrcnext.model.api.search.TimeRange
import pinch.nrcnext.ui.search.result.SearchCategory

object StateMapper : (Pair<Pair<Pair<Pair<Optional<CultureCategory>, Optional<SearchCategory>>, Optional<TimeRange>>, String>, Set<Int>>) -> SearchParameters {
    override fun invoke(
        data: Pair<Pair<Pair<Pair<Optional<CultureCategory>, Optional<SearchCategory>>, Optional<TimeRange>>, String>, Set<Int>>
    ): SearchParameters {
        return SearchParameters.fromPairs(data)
    }
}
