/*
 * Binds one article row of the history list (headline, section label, teaser and an optional
 * thumbnail loaded with Glide) and passes taps on the row and its options button to callbacks from
 * the adapter. The click listeners are set once in init and read boundItem, which bind replaces
 * each time the recycled view is reused, so a tap always reports the item currently shown.
 */
package pinch.nrcnext.ui.frontpage.history

import android.view.View
import android.widget.TextView
import app.config.ViewIds
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.enlargeTouchAreaBy
import pinch.nrcnext.extensions.setInvisible
import pinch.nrcnext.extensions.setTextOrHide
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.ui.frontpage.history.NRCHistoryItem.HistoryListItem
import pinch.nrcnext.view.NRCAspectRatioImageView

class ArticleViewHolder(
        itemView: View,
        private val onItemClicked: (HistoryListItem) -> Unit,
        private val onOptionsClicked: (HistoryListItem, View) -> Unit)
    : NRCHistoryViewHolder<HistoryListItem>(itemView) {

    /**
     * Null until the first bind, so taps before then are ignored.
     */
    private var boundItem: HistoryListItem? = null

    private val titleView = itemView.findViewById<TextView>(ViewIds.titleText)
    private val sectionView = itemView.findViewById<TextView>(ViewIds.sectionLabel)
    private val teaserView = itemView.findViewById<TextView>(ViewIds.teaserText)
    private val thumbView = itemView.findViewById<NRCAspectRatioImageView>(ViewIds.thumbImage)
    private val optionsButton = itemView.findViewById<View>(ViewIds.optionsButton)

    init {
        itemView.setOnClickListener { boundItem?.let(onItemClicked) }
        // Widens the options button's tappable area by the default spacing dimension, making the
        // small button easier to hit.
        optionsButton.enlargeTouchAreaBy(itemView.resources.getDimensionPixelSize(R.dimen.spacing_default))
        optionsButton.setOnClickListener { v -> boundItem?.let { onOptionsClicked(it, v) } }
    }

    override fun bind(item: HistoryListItem) {
        boundItem = item
        titleView.text = item.article.articleEntity.headline
        sectionView.setTextOrHide(item.article.articleEntity.label)
        // The safe call lets a layout without a teaser view still bind.
        teaserView?.text = item.article.articleEntity.teaser
        // A null, empty or whitespace-only image URL counts as no image, and the thumbnail is then
        // hidden.
        val hasImage = !item.article.articleEntity.image.isNullOrBlank()
        thumbView.setInvisible(!hasImage)
        if (hasImage) {
            // Shows the placeholder drawable until the image arrives, crops it to fill the view
            // and cross-fades it in over 300 ms.
            GlideApp.with(itemView.context)
                    .load(item.article.articleEntity.image)
                    .placeholder(R.drawable.image_placeholder)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(thumbView)
        }
    }
}
