/*
 * Maps search items to view types and view types to holders, using layout resource ids as the view
 * type values. SearchAdapter calls getViewType, then create with that value, then bind for each
 * position.
 */
package pinch.nrcnext.ui.search.result

import android.view.View
import android.view.ViewGroup
import com.twipemobile.nrcnext.R

class SearchViewHolderFactory {
    /**
     * Order matters: ReviewResult is a SearchResultItem, so the SearchResultItem branch must stay
     * below the concrete result types or it would catch them.
     */
    fun getViewType(item: SearchItem?) = when (item) {
        is SearchCategory -> R.layout.list_item_search_header
        is SearchSuggestion -> R.layout.list_item_search_suggestion
        is ArticleResult -> R.layout.list_item_search_article
        is ReviewResult -> R.layout.list_item_search_review
        is ColumnResult -> R.layout.list_item_search_column
        is SearchResultItem -> throw IllegalStateException("NRCSearchResultItem is abstract and should covered by its possible instance types")
        null -> throw IllegalArgumentException("We don't use placeholders, so item cannot be null")
    }

    fun bind(holder: ContainerViewHolder, item: SearchItem?) {
        if (item == null) {
            throw IllegalArgumentException("We don't use placeholders, so item cannot be null")
        }
        holder.bind(item)
    }

    fun create(
        parent: ViewGroup,
        viewType: Int,
        onItemClicked: (SearchItem) -> Unit,
        onMoreClicked: (SearchItem, View) -> Unit
    ): ContainerViewHolder = when (viewType) {
        R.layout.list_item_search_article -> ArticleViewHolder.create(parent, onItemClicked, onMoreClicked)
        // onItemClicked accepts any SearchItem, so it fits the narrower ReviewResult callback,
        // because function types are contravariant in their parameters.
        R.layout.list_item_search_review -> ReviewResultViewHolder.create(parent, onItemClicked, onMoreClicked)
        // Header and suggestion rows get only the item callback and no more action.
        R.layout.list_item_search_header -> SearchHeaderViewHolder.create(parent, onItemClicked)
        R.layout.list_item_search_column -> ColumnViewHolder.create(parent, onItemClicked, onMoreClicked)
        R.layout.list_item_search_suggestion -> SearchSuggestionViewHolder.create(parent, onItemClicked)
        else -> throw IllegalStateException("No view holder for type: $viewType")
    }
}
