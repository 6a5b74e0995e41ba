/*
 * Four culture categories whose toString returns Dutch labels, e.g. BOOKS gives boeken.
 */
package pinch.nrcnext.model.api.search

enum class CultureCategory {
    BOOKS, FILMS, ART, COMICS;

    override fun toString(): String = when (this) {
        BOOKS -> "boeken"
        FILMS -> "film"
        ART -> "kunst"
        COMICS -> "strips"
    }
}
