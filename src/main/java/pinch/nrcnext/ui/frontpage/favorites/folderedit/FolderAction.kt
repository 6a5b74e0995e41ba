/*
 * Says whether the folder edit screen opens to edit an existing folder or to add one, and can be
 * passed as a Parcelable.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderedit

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pinch.nrcnext.model.content.FolderWithFavourites

sealed class FolderAction : Parcelable {
    @Parcelize
    data class Edit(val folderWithFavourites: FolderWithFavourites) : FolderAction()

    @Parcelize
    object Add : FolderAction()
}
