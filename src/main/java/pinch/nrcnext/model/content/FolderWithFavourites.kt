/*
 * Bundles a folder, its favourites and a mutable filter state so that the group can travel through
 * a Parcel.
 */
package pinch.nrcnext.model.content

import android.os.Parcel
import android.os.Parcelable
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.FolderEntity

data class FolderWithFavourites(
	val folderEntity: FolderEntity,
	val favourites: List<FavoriteEntity>,
	var filterState: ActiveState = ActiveState.UNFILTERED
) : Parcelable {
	companion object {
		@JvmField
		val CREATOR = FolderWithFavouritesCreator()
	}

	/**
	 * Order: folder, favourites count, each favourite, then the filter state name; the creator
	 * reads them back in exactly this order.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		folderEntity.writeToParcel(parcel, 0)
		parcel.writeInt(favourites.size)
		favourites.forEach { it.writeToParcel(parcel, 0) }
		parcel.writeString(filterState.name)
	}

	override fun describeContents() = 0

	override fun toString(): String =
		"NRCFolderWithFavourites(folderEntity=$folderEntity, favourites=$favourites, filterState=$filterState)"

	class FolderWithFavouritesCreator : Parcelable.Creator<FolderWithFavourites> {
		override fun createFromParcel(parcel: Parcel): FolderWithFavourites {
			val teamData = FolderEntity.CREATOR.createFromParcel(parcel)
			val favoritesSize = parcel.readInt()
			// The count read first decides how many favourites MutableList reads, one per index,
			// in order.
			val favorites = MutableList(favoritesSize) { FavoriteEntity.CREATOR.createFromParcel(parcel) }

			// A null state name throws NullPointerException, and an unknown one throws
			// IllegalArgumentException.
			return FolderWithFavourites(teamData, favorites, ActiveState.valueOf(parcel.readString()!!))
		}

		override fun newArray(size: Int): Array<FolderWithFavourites?> = arrayOfNulls(size)
	}
}
