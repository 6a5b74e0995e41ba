/*
 * Bundles article id, label, favourite flag and dialog placement for opening the options dialog.
 */
package pinch.nrcnext.ui.news.options

data class OptionsDialogArguments(
    val articleId: Long,
    val label: String,
    val isFavourite: Boolean,
    val dialogPositioning: DialogPositioning
)
