/*
 * Shows one search suggestion as the text of a single TextView row: create inflates the row, bind
 * stores the suggestion and sets its title, and the click listener from init passes the last bound
 * suggestion to the callback.
 */
package pinch.nrcnext.ui.search.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.twipemobile.nrcnext.R

class SearchSuggestionViewHolder(
        view: View,
        onItemClick: (SearchItem) -> Unit
) : ContainerViewHolder(view) {

    init {
        // The lambda reads item only when clicked, so bind must have run before any click reaches
        // this lateinit field.
        containerView.setOnClickListener { onItemClick(item) }
    }

    private lateinit var item: SearchSuggestion

    override fun bind(item: SearchItem) {
        if (item !is SearchSuggestion) {
            throw IllegalArgumentException("NRCSearchSuggestionViewHolder should only get instances of NRCSearchSuggestion passed")
        } else {
            this.item = item
            (containerView as TextView).text = item.title
        }
    }

    companion object {
        fun create(parent: ViewGroup, onItemClick: (SearchItem) -> Unit): SearchSuggestionViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_search_suggestion, parent, false)
            return SearchSuggestionViewHolder(view, onItemClick)
        }
    }
}
