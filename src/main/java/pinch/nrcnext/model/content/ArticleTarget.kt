/*
 * Describes one article to open plus where it was reached from, and passes it between Android
 * components as a Parcelable. The factory functions map each source (live news, my articles,
 * favourites, history, a bare URL, an issue page frame) onto the same fields and tag it with a
 * ContentType. writeToParcel and createFromParcel must keep the same field order, since a Parcel
 * is read back strictly in the order it was written.
 */
package pinch.nrcnext.model.content

import android.os.Parcel
import android.os.Parcelable
import pinch.nrcnext.extensions.formatMillisTimestamp
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.HistoryEntity
import pinch.nrcnext.room.entity.MyArticleEntity
import pinch.nrcnext.room.entity.NewsEntity

data class ArticleTarget(
	val articleId: Long?,
	val pageFrameId: String?,
	val issueDate: String?,
	val url: String,
	val urn: String?,
	val section: String?,
	val blockSection: String?,
	val dataSource: ContentType,
	val order: Int? = null
) : Parcelable {
	companion object ArticleTargetFactory {

		fun fromLiveNews(article: NewsEntity): ArticleTarget {
			return ArticleTarget(
				articleId = article.articleId,
				pageFrameId = null,
				issueDate = null,
				url = article.fullUrl,
				urn = article.urn,
				section = article.subtitle,
				blockSection = article.sectionLabel,
				dataSource = ContentType.LIVE_NEWS,
				order = null
			)
		}

		/**
		 * A null entity url becomes an empty string, and issueDate is the published-at timestamp
		 * run through formatMillisTimestamp.
		 */
		fun fromMyArticle(article: MyArticleEntity): ArticleTarget {
			return ArticleTarget(
				articleId = article.articleId,
				pageFrameId = null,
				issueDate = article.articlePublishedAt.formatMillisTimestamp(),
				url = article.url.orEmpty(),
				urn = null,
				section = article.label,
				blockSection = article.sectionLabel,
				dataSource = ContentType.MY_ARTICLES,
				order = null
			)
		}

		/**
		 * Apart from fromIssue, this is the only factory that keeps a pageFrameId; the stored date
		 * string is used as issueDate unchanged, and a null url becomes empty.
		 */
		fun fromFavourite(favorite: FavoriteEntity): ArticleTarget {
			return ArticleTarget(
				articleId = favorite.articleId,
				pageFrameId = favorite.pageFrameId,
				issueDate = favorite.date,
				url = favorite.url.orEmpty(),
				urn = favorite.urn,
				section = favorite.section,
				blockSection = null,
				dataSource = ContentType.FAVORITES,
				order = null
			)
		}

		fun fromHistory(article: HistoryEntity): ArticleTarget {
			return ArticleTarget(
				articleId = article.articleId,
				pageFrameId = null,
				issueDate = article.historyDate.formatMillisTimestamp(),
				url = article.url,
				urn = null,
				section = article.label,
				blockSection = null,
				dataSource = ContentType.HISTORY,
				order = null
			)
		}

		fun fromUrl(url: String, articleId: Long?): ArticleTarget {
			return ArticleTarget(
				articleId = articleId,
				pageFrameId = null,
				issueDate = null,
				url = url,
				urn = null,
				section = null,
				blockSection = null,
				dataSource = ContentType.URL,
				order = null
			)
		}

		/**
		 * The only factory that passes an order, taken from the frame; the section name comes from
		 * the page rather than the frame.
		 */
		fun fromIssue(issueDate: String, page: Page, frame: NRCPageFrame): ArticleTarget {
			return ArticleTarget(
				articleId = frame.articleId,
				pageFrameId = frame.pageFrameId,
				issueDate = issueDate,
				url = frame.url,
				urn = frame.urn,
				section = page.section.name,
				blockSection = null,
				dataSource = ContentType.ISSUE,
				order = frame.order
			)
		}

		@JvmField
		val CREATOR = ArticleTargetCreator()
	}

	/**
	 * Nullable numbers are written as a presence int (1 or 0), followed by the value only when it
	 * is present; dataSource is written by its enum name.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (articleId != null) {
			parcel.writeInt(1)
			parcel.writeLong(articleId)
		} else {
			parcel.writeInt(0)
		}

		parcel.writeString(pageFrameId)
		parcel.writeString(issueDate)
		parcel.writeString(url)
		parcel.writeString(urn)
		parcel.writeString(section)
		parcel.writeString(blockSection)
		parcel.writeString(dataSource.name)

		if (order != null) {
			parcel.writeInt(1)
			parcel.writeInt(order)
		} else {
			parcel.writeInt(0)
		}
	}

	override fun describeContents() = 0

	override fun toString(): String =
		"NRCArticleTarget(articleId=$articleId, pageFrameId=$pageFrameId, issueDate=$issueDate, url=$url, urn=$urn, section=$section, blockSection=$blockSection, dataSource=$dataSource, order=$order)"

	class ArticleTargetCreator : Parcelable.Creator<ArticleTarget> {
		override fun createFromParcel(parcel: Parcel): ArticleTarget {

			// Any non-zero flag counts as present, so the long is read only when the writer wrote
			// 1 before it.
			val articleId = if ((parcel.readInt()) != 0) parcel.readLong() else null
			val pageFrameId = parcel.readString()
			val issueDate = parcel.readString()
			// url is always written non-null, so null here means the parcel is out of step, and
			// checkNotNull throws IllegalStateException.
			val url = checkNotNull(parcel.readString())
			val urn = parcel.readString()
			val section = parcel.readString()
			val blockSection = parcel.readString()
			// valueOf throws IllegalArgumentException if the stored name matches no ContentType
			// constant.
			val dataSource = ContentType.valueOf(checkNotNull(parcel.readString()))
			val order = if ((parcel.readInt()) != 0) parcel.readInt() else null

			return ArticleTarget(
				articleId = articleId,
				pageFrameId = pageFrameId,
				issueDate = issueDate,
				url = url,
				urn = urn,
				section = section,
				blockSection = blockSection,
				dataSource = dataSource,
				order = order
			)
		}

		override fun newArray(size: Int): Array<ArticleTarget?> {
			return arrayOfNulls(size)
		}
	}
}
