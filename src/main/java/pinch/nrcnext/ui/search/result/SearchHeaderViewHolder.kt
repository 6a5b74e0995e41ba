/*
 * Holder for category header rows. It shows the category's localised title and, for pageable
 * categories, a more button and text that both report the bound category. Views are found once and
 * cached per id, and the listeners set in init read whichever category was bound last.
 */
package pinch.nrcnext.ui.search.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.setVisible

class SearchHeaderViewHolder(
    view: View,
    onClicked: (SearchCategory) -> Unit
) : ContainerViewHolder(view) {
    private val viewCache: MutableMap<Int, View?> = HashMap()
    private lateinit var category: SearchCategory

    /**
     * Both views may be absent from the layout, hence the safe calls. viewCache must already exist
     * here because findView uses it.
     */
    init {
        (findView(R.id.moreButton) as ImageView?)?.setOnClickListener { onClicked(category) }
        (findView(R.id.moreTextView) as TextView?)?.setOnClickListener { onClicked(category) }
    }

    override fun bind(item: SearchItem) {
        if (item !is SearchCategory) {
            throw IllegalArgumentException("NRCSearchHeaderViewHolder should only get instances of NRCSearchCategory passed")
        }
        category = item
        (findView(R.id.headerTitleTextView) as TextView).setText(item.titleRes)
        // Visibility is set on every bind, so a recycled holder does not keep the previous
        // category's state.
        findView(R.id.moreButton)?.setVisible(item.pageable)
        findView(R.id.moreTextView)?.setVisible(item.pageable)
    }

    fun findView(id: Int): View? = viewCache.getOrPut(id) { containerView.findViewById(id) }

    companion object {
        fun create(parent: ViewGroup, onClicked: (SearchCategory) -> Unit): SearchHeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_search_header, parent, false)
            return SearchHeaderViewHolder(view, onClicked)
        }
    }
}
