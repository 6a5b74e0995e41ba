/*
 * Outcomes the folder edit screen reports: created, updated, or deleted, the last carrying that
 * folder.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderedit

import pinch.nrcnext.model.content.FolderWithFavourites

sealed class FolderEditEvent {
    object Created : FolderEditEvent()
    object Updated : FolderEditEvent()
    data class FolderDeleted(val folder: FolderWithFavourites) : FolderEditEvent()
}
