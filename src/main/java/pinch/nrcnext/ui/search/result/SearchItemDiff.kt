package pinch.nrcnext.ui.search.result

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/**
 * Two entries count as the same item when they have the same Kotlin class and the same id. Content
 * equality uses ==, which for the data classes here compares constructor properties.
 */
object SearchItemDiff {
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SearchItem>() {
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean {
            return oldItem::class == newItem::class && oldItem.id == newItem.id
        }
    }
}
