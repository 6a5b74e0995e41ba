/*
 * Reduces a search result resource to its category header items, keeping the status and turning
 * missing data into an empty list.
 */
package pinch.nrcnext.ui.search

import app.resource.Resource
import pinch.nrcnext.ui.search.result.SearchCategory
import pinch.nrcnext.ui.search.result.SearchItem

object CategoryItemFilter: (Resource<out List<SearchItem>>) -> Resource<List<SearchCategory>> {
    override fun invoke(resource: Resource<out List<SearchItem>>): Resource<List<SearchCategory>> {
        return Resource(resource.status, resource.data?.filterIsInstance<SearchCategory>() ?: emptyList())
    }
}
