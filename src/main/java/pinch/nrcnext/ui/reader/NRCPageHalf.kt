/*
 * Lists which part of a page the reader shows: the whole page, or one half of a spread.
 */
package pinch.nrcnext.ui.reader

enum class NRCPageHalf {
    SINGLE,
    LEFT,
    RIGHT
}
