/*
 * Shows one ColumnResult row: create inflates list_item_search_column, init wires the row click
 * and the options-button click once, and bind stores the current column before passing it to
 * ResultViewHolder.bind.
 */
package pinch.nrcnext.ui.search.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.twipemobile.nrcnext.R

class ColumnViewHolder(
    view: View,
    onColumnClicked: (column: ColumnResult) -> Unit,
    onMoreClicked: (column: SearchItem, icon: View) -> Unit
) : ResultViewHolder(view) {

    /**
     * Holds a ColumnResult despite its name; the click listeners read it at click time.
     */
    private lateinit var article: ColumnResult

    init {
        containerView.setOnClickListener { onColumnClicked(article) }
        // findView cannot be used here: viewCache is declared below and is still null while this
        // init block runs.
        containerView.findViewById<ImageView>(app.config.ViewIds.optionsButton).apply {
            setOnClickListener { onMoreClicked(article, it) }
        }
    }

    private val viewCache: MutableMap<Int, View?> = HashMap()

    /**
     * Lookups are cached per id; getOrPut treats a stored null as absent, so a missing id is
     * searched again each call.
     */
    override fun findView(id: Int): View? = viewCache.getOrPut(id) { containerView.findViewById(id) }

    override fun bind(item: SearchItem) {
        // Any SearchItem other than ColumnResult throws.
        if (item !is ColumnResult) throw IllegalArgumentException("NRCColumnResultViewHolder should only get instances of NRCColumnResult passed")

        article = item
        super.bind(item)
    }

    companion object {
        /**
         * onArticleClicked here is the column click callback and is passed on as onColumnClicked.
         */
        fun create(
            parent: ViewGroup,
            onArticleClicked: (column: ColumnResult) -> Unit,
            onMoreClicked: (column: SearchItem, icon: View) -> Unit
        ): ColumnViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_search_column, parent, false)
            return ColumnViewHolder(view, onArticleClicked, onMoreClicked)
        }
    }
}
