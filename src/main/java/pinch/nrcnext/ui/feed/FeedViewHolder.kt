/*
 * Shared base type for the feed's header and issue holders.
 */
package pinch.nrcnext.ui.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class FeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
