/*
 * Carries a saved article's display data and passes it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in exactly that order, so the two must change together. A 1/0 presence flag goes before each
 * nullable Int, strings rely on Parcel's own null handling, and isPodcast travels as an Int.
 */
package pinch.nrcnext.room.entity

import android.os.Parcel
import android.os.Parcelable

data class MyArticleEntity(
    val articleId: Long,
    val articlePublishedAt: Long = System.currentTimeMillis(),
    val headline: String,
    val image: String?,
    val imageWidth: Int?,
    val imageHeight: Int?,
    val itemType: String?,
    val label: String?,
    val sectionLabel: String?,
    val slug: String?,
    val teaser: String?,
    val url: String?,
    val isPodcast: Boolean = false,
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NRCMyArticleEntity(articleId=$articleId, articlePublishedAt=$articlePublishedAt, headline=$headline, " +
            "image=$image, imageWidth=$imageWidth, imageHeight=$imageHeight, itemType=$itemType, label=$label, " +
            "sectionLabel=$sectionLabel, slug=$slug, teaser=$teaser, url=$url, isPodcast=$isPodcast)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(articleId)
        parcel.writeLong(articlePublishedAt)
        parcel.writeString(headline)

        parcel.writeString(image)

        // Writes a presence flag first: a width of 640 becomes 1 then 640, while null becomes a
        // lone 0, which createFromParcel checks before reading.
        if (imageWidth != null) {
            parcel.writeInt(1)
            parcel.writeInt(imageWidth)
        } else {
            parcel.writeInt(0)
        }

        if (imageHeight != null) {
            parcel.writeInt(1)
            parcel.writeInt(imageHeight)
        } else {
            parcel.writeInt(0)
        }


        parcel.writeString(itemType)
        parcel.writeString(label)
        parcel.writeString(sectionLabel)
        parcel.writeString(slug)
        parcel.writeString(teaser)
        parcel.writeString(url)
        // The Boolean goes as 1 or 0, and any non-zero value reads back as true.
        parcel.writeInt(if (isPodcast) 1 else 0)
    }

    /**
     * Named CREATOR so Android's Parcelable machinery finds it as the creator field.
     */
    companion object CREATOR : Parcelable.Creator<MyArticleEntity> {
        override fun createFromParcel(parcel: Parcel): MyArticleEntity {
            val articleId = parcel.readLong()
            val articlePublishedAt = parcel.readLong()
            // headline is non-null, so a null read here throws instead of building an entity.
            val headline = parcel.readString()!!

            val image = parcel.readString()

            val hasImageWidth = parcel.readInt() != 0
            val imageWidth = if (hasImageWidth) parcel.readInt() else null

            val hasImageHeight = parcel.readInt() != 0
            val imageHeight = if (hasImageHeight) parcel.readInt() else null

            val itemType = parcel.readString()
            val label = parcel.readString()
            val sectionLabel = parcel.readString()
            val slug = parcel.readString()
            val teaser = parcel.readString()
            val url = parcel.readString()
            val podcast = parcel.readInt() != 0
            return MyArticleEntity(
                articleId,
                articlePublishedAt,
                headline,
                image,
                imageWidth,
                imageHeight,
                itemType,
                label,
                sectionLabel,
                slug,
                teaser,
                url,
                podcast,
            )
        }

        /**
         * Returns an all-null array of the requested size for Parcelable array reads.
         */
        override fun newArray(size: Int): Array<MyArticleEntity?> {
            return arrayOfNulls(size)
        }
    }
}
