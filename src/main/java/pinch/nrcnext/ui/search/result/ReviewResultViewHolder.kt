/*
 * Row holder for review results. It binds the rating bar, then hands the common fields to
 * ResultViewHolder.bind, and resolves views through a per-id cache. Click listeners are attached
 * once at construction and read the review that was bound most recently.
 */
package pinch.nrcnext.ui.search.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.setVisible

class ReviewResultViewHolder(
    view: View,
    onArticleClicked: (ReviewResult) -> Unit,
    onMoreClicked: (SearchItem, View) -> Unit
) : ResultViewHolder(view) {
    private lateinit var article: ReviewResult
    /**
     * This must be declared before init, which calls findView, because property initialisers and
     * init blocks run in source order.
     */
    private val viewCache: MutableMap<Int, View?> = HashMap()

    init {
        // The listeners read article at click time, so they follow rebinding; a click before the
        // first bind would find it uninitialised.
        containerView.setOnClickListener { onArticleClicked(article) }
        (findView(R.id.optionsButton) as ImageView).setOnClickListener { onMoreClicked(article, it) }
    }

    override fun bind(item: SearchItem) {
        if (item !is ReviewResult) {
            throw IllegalArgumentException("NRCReviewResultViewHolder should only get instances of NRCReviewResult passed")
        }
        article = item

        (findView(R.id.ratingView) as RatingBar).rating = item.rating?.toFloat() ?: 0f
        (findView(R.id.ratingView) as RatingBar).setVisible(item.rating != null)
        // A null rating sets 0 stars and hides the bar, so a recycled row does not keep the
        // previous review's rating.
        super.bind(item)
    }

    /**
     * getOrPut stores a null result but treats it as absent, so an id that is missing from the
     * layout is looked up again on each call.
     */
    override fun findView(id: Int): View? = viewCache.getOrPut(id) { containerView.findViewById(id) }

    companion object {
        fun create(
            parent: ViewGroup,
            onArticleClicked: (ReviewResult) -> Unit,
            onMoreClicked: (SearchItem, View) -> Unit
        ): ReviewResultViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_search_review, parent, false)
            return ReviewResultViewHolder(view, onArticleClicked, onMoreClicked)
        }
    }
}
