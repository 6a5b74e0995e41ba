/*
 * Decides whether any search filter is set, from the nested date and review-type options and the
 * selected ratings. For example, no date, no review type and ratings {3} give true, while all
 * three empty give false.
 */
package pinch.nrcnext.ui.search

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import pinch.nrcnext.model.api.search.CultureCategory
import pinch.nrcnext.model.api.search.TimeRange

object FilterActivePredicate : (Pair<Pair<Optional<TimeRange>, Optional<CultureCategory>>, Set<Int>>) -> Boolean {
    override fun invoke(
        data: Pair<Pair<Optional<TimeRange>, Optional<CultureCategory>>, Set<Int>>
    ): Boolean {
        val (filters, ratings) = data
        val (dateFilter, reviewType) = filters
        return ratings.isNotEmpty() || dateFilter is Some || reviewType is Some
    }
}
