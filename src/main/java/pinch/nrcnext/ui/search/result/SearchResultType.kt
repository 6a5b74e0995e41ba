/*
 * Maps a search item to its kind by runtime class; of throws IllegalArgumentException for any
 * SearchItem that is none of the four listed classes.
 */
package pinch.nrcnext.ui.search.result

enum class SearchResultType {
    Article, Column, Review, Suggestion;

    companion object {
        fun of(item: SearchItem): SearchResultType {
            return when (item) {
                is ArticleResult -> Article
                is ReviewResult -> Review
                is ColumnResult -> Column
                is SearchSuggestion -> Suggestion
                else -> throw IllegalArgumentException("No type for item type $item")
            }
        }
    }
}
