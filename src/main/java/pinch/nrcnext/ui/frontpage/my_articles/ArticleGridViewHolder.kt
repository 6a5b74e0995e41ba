/*
 * Binds one saved-article entry to the grid cell, which the adapter uses for every article on
 * tablets. Each bind stores the entry so that the whole-cell and options-button listeners, set
 * once in init, report the entry now shown. It then fills the headline, section, first topic and
 * teaser, and loads the thumbnail only when an image URL is present.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.config.ViewIds
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.enlargeTouchAreaBy
import pinch.nrcnext.extensions.setTextOrHide
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.view.NRCAspectRatioImageView

class ArticleGridViewHolder(itemView: View,
                            private val onItemClicked: (MyArticleItem.MyArticleListItem) -> Unit,
                            private val onOptionsClicked: (MyArticleItem.MyArticleListItem, View) -> Unit)
    : MyArticleViewHolder<MyArticleItem.MyArticleListItem>(itemView) {

    /**
     * Null until the first bind, so a click that arrives earlier reaches neither callback because
     * of the safe call in the listeners.
     */
    private var article: MyArticleItem.MyArticleListItem? = null

    private val titleText = itemView.findViewById<TextView>(ViewIds.titleText)
    private val sectionLabel = itemView.findViewById<TextView>(ViewIds.sectionLabel)
    /**
     * Looked up as nullable because the layout may have no teaser view; the teaser is then skipped
     * through the safe call in bind.
     */
    private val teaserText = itemView.findViewById<TextView?>(ViewIds.teaserText)
    private val topicText = itemView.findViewById<TextView>(ViewIds.topicText)
    private val thumbImage: ImageView = itemView.findViewById<NRCAspectRatioImageView>(ViewIds.thumbImage)
    private val optionsButton = itemView.findViewById<ImageView>(ViewIds.optionsButton)

    init {
        itemView.setOnClickListener {
            article?.let(onItemClicked)
        }
        // Grows the options button's hit area by the default spacing dimension, so taps just
        // outside the icon still open the options.
        optionsButton.enlargeTouchAreaBy(itemView.resources.getDimensionPixelSize(R.dimen.spacing_default))
        optionsButton.setOnClickListener { view ->
            article?.let { onOptionsClicked(it, view) }
        }
    }

    override fun bind(selected: Boolean, article: MyArticleItem.MyArticleListItem) {
        this.article = article
        val articleState = article.article
        titleText.text = articleState.article.headline
        sectionLabel.setTextOrHide(articleState.article.sectionLabel)
        val topic = articleState.topicNames.firstOrNull()
        // Only the first topic name is shown, with "#" in front: topics ["Klimaat", "Europa"] give
        // "#Klimaat". With no topics, null is passed.
        topicText.setTextOrHide(topic?.let { "#$it" })
        teaserText?.text = articleState.article.teaser

        val imageUrl = articleState.article.image
        // A null, empty or whitespace-only URL counts as no image, and then the thumbnail view is
        // hidden and no load is started.
        val hasImage = !imageUrl.isNullOrBlank()
        thumbImage.setVisible(hasImage)
        if (hasImage) {
            // Shows the placeholder while loading, center-crops to the view and cross-fades the
            // image in over 300 ms.
            GlideApp.with(itemView.context)
                    .load(articleState.article.image)
                    .placeholder(R.drawable.image_placeholder)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(thumbImage)
        }
    }

}
