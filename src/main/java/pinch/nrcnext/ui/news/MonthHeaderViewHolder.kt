package pinch.nrcnext.ui.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R

/**
 * Shows the header title of a NRCNewsHeaderListItem above a group of items.
 */
class MonthHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val headerText: TextView = itemView.findViewById(R.id.headerText)

    fun bind(item: NRCNewsHeaderListItem) {
        headerText.text = item.headerTitle
    }
}
