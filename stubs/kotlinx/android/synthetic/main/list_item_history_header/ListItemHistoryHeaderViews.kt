// Stands in for the Kotlin Android Extensions synthetic accessors of layout list_item_history_header (the plugin does not run with Kotlin 2): each view by its id, looked up in the holder's containerView.
package kotlinx.android.synthetic.main.list_item_history_header

import android.widget.TextView
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.selectionTextView: TextView
    get() = containerView!!.findViewById(R.id.selectionTextView)
