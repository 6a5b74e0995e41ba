/*
 * Three search categories; toString returns lowercase labels, e.g. ARTICLES gives alle_artikelen.
 */
package pinch.nrcnext.model.api.search

enum class SearchCategory {
    ARTICLES, COLUMN, REVIEW;

    override fun toString(): String = when (this) {
        ARTICLES -> "alle_artikelen"
        COLUMN -> "column"
        REVIEW -> "recensie"
    }
}
