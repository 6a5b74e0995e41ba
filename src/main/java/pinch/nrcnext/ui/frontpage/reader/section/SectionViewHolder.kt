/*
 * Shows one section's name in a row whose root view must be a TextView, and reports taps on that
 * row. bind keeps the section and styles the text dark red italic when it is selected, or dark
 * gray regular when it is not. The click handler is set once in init and forwards whichever
 * section was bound last.
 */
package pinch.nrcnext.ui.frontpage.reader.section

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.setFontFamily

class SectionViewHolder(view: View, private val sectionClickListener: ((SelectableSection) -> Unit)) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView = itemView as TextView

    /**
     * This is null until the first bind, so a tap before that does nothing.
     */
    private var section: SelectableSection? = null

    init {
        itemView.setOnClickListener {
            section?.let {
                sectionClickListener.invoke(it)
            }
        }
    }

    fun bind(section: SelectableSection, isSelected: Boolean) {
        this.section = section
        titleView.text = section.name
        if (isSelected) {
            titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.nrc_dark_red))
            titleView.setFontFamily(R.font.lft_etica_italic)
        } else {
            titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.nrc_dark_gray))
            titleView.setFontFamily(R.font.lft_etica_regular)
        }
    }
}
