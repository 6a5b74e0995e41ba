/*
 * Wraps a history row with a boolean saying whether the article is a favorite. Room embeds the
 * history columns directly, and the flag comes from a query column named isFavorite. The parcel
 * form nests the history fields first and then the flag. It depends on HistoryEntity's own parcel
 * code reading exactly what it writes.
 */
package pinch.nrcnext.room.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index

@Entity(
        primaryKeys = ["articleId"],
        indices = [Index ("articleId")]
)
data class HistoryWithFavoriteState(
        @Embedded
        val articleEntity : HistoryEntity,
        val isFavorite : Boolean
) : android.os.Parcelable {
        companion object CREATOR : android.os.Parcelable.Creator<HistoryWithFavoriteState> {
                /**
                 * Delegates to HistoryEntity.CREATOR, which consumes exactly the nine history
                 * fields and leaves the read position at the favorite flag.
                 */
                override fun createFromParcel(source : android.os.Parcel) : HistoryWithFavoriteState {
                        return HistoryWithFavoriteState(
                            articleEntity = HistoryEntity.CREATOR.createFromParcel(source),
                            isFavorite = (source.readInt()!=0),
                        )
                }

                override fun newArray(size : Int) : Array<HistoryWithFavoriteState?> {
                        return arrayOfNulls(size)
                }
        }

        override fun describeContents() : Int = 0

        override fun writeToParcel(dest : android.os.Parcel, flags : Int) {
                // The history fields must come before the flag, because the reader unpacks them in
                // that order.
                articleEntity.writeToParcel(dest,0)
                dest.writeInt(if (isFavorite) 1 else 0)
        }
}
