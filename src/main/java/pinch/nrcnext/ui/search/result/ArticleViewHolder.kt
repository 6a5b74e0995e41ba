/*
 * Shows one ArticleResult row: create inflates list_item_search_article, init wires the row click
 * and the options-button click once, and bind stores the current article before passing it to
 * ResultViewHolder.bind.
 */
package pinch.nrcnext.ui.search.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.twipemobile.nrcnext.R

class ArticleViewHolder(
    view: View,
    onArticleClicked: (article: ArticleResult) -> Unit,
    onMoreClicked: (article: SearchItem, icon: View) -> Unit
) : ResultViewHolder(view) {

    private lateinit var article: ArticleResult

    init {
        // Both listeners read article at click time, so they report the latest bound item, and a
        // click before any bind throws.
        containerView.setOnClickListener { onArticleClicked(article) }
        // findView cannot be used here: viewCache is declared below and is still null while this
        // init block runs.
        containerView.findViewById<ImageView>(app.config.ViewIds.optionsButton).apply {
            setOnClickListener { onMoreClicked(article, it) }
        }
    }

    private val viewCache: MutableMap<Int, View?> = HashMap()

    /**
     * Lookups are cached per id; getOrPut treats a stored null as absent, so an id missing from
     * the layout is searched again on each call.
     */
    override fun findView(id: Int): View? = viewCache.getOrPut(id) { containerView.findViewById(id) }

    override fun bind(item: SearchItem) {
        // The adapter must route only ArticleResult items here; any other SearchItem throws.
        if (item !is ArticleResult) throw IllegalArgumentException("NRCArticleResultViewHolder should only get instances of NRCArticleResult passed")

        // Set before super.bind so the click listeners already see the new item.
        article = item
        super.bind(item)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onArticleClicked: (article: ArticleResult) -> Unit,
            onMoreClicked: (article: SearchItem, icon: View) -> Unit
        ): ArticleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_search_article, parent, false)
            return ArticleViewHolder(view, onArticleClicked, onMoreClicked)
        }
    }
}
