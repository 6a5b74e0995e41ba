/*
 * Binds one saved-article entry to a phone list row, and serves both the large and the default row
 * layouts. Views that a layout may lack are looked up as nullable and reached through safe calls.
 * As in the grid holder, bind stores the entry for the click listeners set in init. It then loads
 * the thumbnail, fills the text views and shows or hides the podcast badge.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.enlargeTouchAreaBy
import pinch.nrcnext.extensions.setTextOrHide
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.view.NRCTriangleCornerView

class ArticleViewHolder(itemView: View,
                        private val onItemClicked: (MyArticleItem.MyArticleListItem) -> Unit,
                        private val onOptionsClicked: (MyArticleItem.MyArticleListItem, View) -> Unit)
    : MyArticleViewHolder<MyArticleItem.MyArticleListItem>(itemView) {

    /**
     * Null until the first bind, so earlier clicks trigger no callback.
     */
    private var article: MyArticleItem.MyArticleListItem? = null

    private val thumbImage = itemView.findViewById<ImageView>(R.id.thumbImage)
    private val sectionLabel = itemView.findViewById<TextView>(R.id.sectionLabel)
    private val titleText = itemView.findViewById<TextView>(R.id.titleText)
    private val teaserText = itemView.findViewById<TextView?>(R.id.teaserText)
    private val topicText = itemView.findViewById<TextView>(R.id.topicText)
    /**
     * The podcast icon and its corner triangle are nullable because a row layout may not contain
     * them, and every use below goes through safe calls.
     */
    private val podcastIconImageView = itemView.findViewById<ImageView?>(R.id.podcastIconImageView)
    private val podcastIconCornerView = itemView.findViewById<NRCTriangleCornerView?>(R.id.podcastIconCornerView)
    private val optionsButton = itemView.findViewById<ImageView>(R.id.optionsButton)

    init {
        itemView.setOnClickListener {
            article?.let(onItemClicked)
        }
        // Enlarges the options button's touch area by the default spacing, the same as in the grid
        // cell.
        optionsButton.enlargeTouchAreaBy(itemView.resources.getDimensionPixelSize(R.dimen.spacing_default))
        optionsButton.setOnClickListener { view ->
            article?.let { onOptionsClicked(it, view) }
        }
    }

    override fun bind(selected: Boolean, article: MyArticleItem.MyArticleListItem) {
        this.article = article
        val articleState = article.article

        // Unlike the grid cell, this requests the image without first checking the URL, and the
        // placeholder covers the view while loading.
        GlideApp.with(itemView.context)
                .load(articleState.article.image)
                .placeholder(R.drawable.image_placeholder)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(thumbImage)

        sectionLabel.setTextOrHide(articleState.article.sectionLabel)
        titleText.text = articleState.article.headline
        // Shows the first topic prefixed with "#", so ["Sport"] gives "#Sport"; an empty topic
        // list passes null.
        val topic = articleState.topicNames.firstOrNull()
        topicText.setTextOrHide(topic?.let { "#$it" })
        teaserText?.text = articleState.article.teaser

        // Both branches set visibility explicitly because holders are recycled, and a row that
        // earlier showed a podcast would otherwise keep its badge. Each podcast bind also recolors
        // the badge: the corner takes the default news-tile background color, and the icon is
        // tinted black with SRC_ATOP, which keeps the icon's shape but replaces its colors.
        if (articleState.article.isPodcast) {
            podcastIconImageView?.setVisible(true)
            podcastIconCornerView?.setVisible(true)
            podcastIconCornerView?.setColor(ContextCompat.getColor(itemView.context, R.color.background_news_tile_default))
            podcastIconImageView?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.black), PorterDuff.Mode.SRC_ATOP)
        } else {
            podcastIconImageView?.setVisible(false)
            podcastIconCornerView?.setVisible(false)
        }
    }

}
