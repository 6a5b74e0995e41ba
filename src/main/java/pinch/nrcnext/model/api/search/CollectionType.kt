/*
 * Two collection kinds whose toString returns lowercase names, not constant names.
 */
package pinch.nrcnext.model.api.search

enum class CollectionType {
    RUBRIC, DOSSIER;

    override fun toString(): String = when (this) {
        RUBRIC -> "rubric"
        DOSSIER -> "dossier"
    }
}
