/*
 * Merges the category headers of the latest results with the user's selection. The selected
 * category is appended, duplicates are dropped by equality, and each item is copied with selected
 * set only on the match. For headers [H0, H2] with H2 selected, the result is [H0, H2] with H2
 * marked. Status passes through unchanged, and null data stays null.
 */
package pinch.nrcnext.ui.search

import app.resource.Resource
import com.gojuno.koptional.Optional
import pinch.nrcnext.ui.search.result.SearchCategory

object SelectionMapper : (Pair<Resource<List<SearchCategory>>, Optional<SearchCategory>>) -> Resource<List<SearchCategory>> {
    override fun invoke(
        pair: Pair<Resource<List<SearchCategory>>, Optional<SearchCategory>>
    ): Resource<List<SearchCategory>> {
        val (resource, selection) = pair
        val selectedCategory = selection.toNullable()
        val status = resource.status
        val list = resource.data?.let { list -> if (selectedCategory != null) list + selectedCategory else list }
        val distinct = list?.distinct()
        val mapped = distinct?.map { item ->
            item.copy().apply { selected = item == selectedCategory }
        }
        return Resource(status, mapped)
    }
}
