// Stands in for the Kotlin Android Extensions synthetic accessors of layout cards_list_item (the plugin does not run with Kotlin 2): each view by its id, looked up in the holder's containerView.
package kotlinx.android.synthetic.main.cards_list_item

import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import net.cachapa.expandablelayout.ExpandableLayout

val LayoutContainer.cardsRecyclerView: RecyclerView
    get() = containerView!!.findViewById(R.id.cardsRecyclerView)

val LayoutContainer.cardsEmptyHintTextView: TextView
    get() = containerView!!.findViewById(R.id.cardsEmptyHintTextView)

val LayoutContainer.collapseExpandCardsTextView: CheckedTextView
    get() = containerView!!.findViewById(R.id.collapseExpandCardsTextView)

val LayoutContainer.collapseExpandIcon: ImageView
    get() = containerView!!.findViewById(R.id.collapseExpandIcon)

val LayoutContainer.expandableLayout: ExpandableLayout
    get() = containerView!!.findViewById(R.id.expandableLayout)
