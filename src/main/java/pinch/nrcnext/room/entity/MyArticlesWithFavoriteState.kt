/*
 * Pairs a saved article with its topic names and favorite flag, and parcels all three.
 * writeToParcel first writes the article's own parcel layout, then the string list and an Int
 * flag. createFromParcel reads them back in that order and hands the article part to
 * MyArticleEntity's CREATOR.
 */
package pinch.nrcnext.room.entity

import android.os.Parcel
import android.os.Parcelable

data class MyArticlesWithFavoriteState(
    val article: MyArticleEntity,
    val topicNames: List<String>,
    val isFavorite: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NRCMyArticlesWithFavoriteState(article=$article, topicNames=$topicNames, isFavorite=$isFavorite)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        article.writeToParcel(parcel, 0)
        parcel.writeStringList(topicNames)
        parcel.writeInt(if (isFavorite) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MyArticlesWithFavoriteState> {
        override fun createFromParcel(parcel: Parcel): MyArticlesWithFavoriteState {
            val article = MyArticleEntity.createFromParcel(parcel)
            // topicNames is non-null, so a null list read here throws.
            val topicNames = parcel.createStringArrayList()!!
            val favorite = parcel.readInt() != 0
            return MyArticlesWithFavoriteState(article, topicNames, favorite)
        }

        override fun newArray(size: Int): Array<MyArticlesWithFavoriteState?> {
            return arrayOfNulls(size)
        }
    }
}
