/*
 * Three-valued filter state: active, not active, or no filtering applied.
 */
package pinch.nrcnext.model.content

enum class ActiveState() {
    ACTIVE, NOT_ACTIVE, UNFILTERED
}
