/*
 * Holds the source point and whether the options dialog opens below it.
 */
package pinch.nrcnext.ui.news.options

data class DialogPositioning(val sourceX: Int, val sourceY: Int, val shouldDrawBelowSource: Boolean)
