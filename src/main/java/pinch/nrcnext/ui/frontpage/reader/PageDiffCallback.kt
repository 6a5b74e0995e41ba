package pinch.nrcnext.ui.frontpage.reader

import androidx.recyclerview.widget.DiffUtil
import pinch.nrcnext.model.content.Page

object PageDiffCallback : DiffUtil.ItemCallback<Page>() {

    override fun areItemsTheSame(oldItem: Page, newItem: Page): Boolean {
        // Identity is pageSize alone; matching items then compare page equality.
        return oldItem.page.pageSize == newItem.page.pageSize
    }

    override fun areContentsTheSame(oldItem: Page, newItem: Page): Boolean {
        return oldItem.page == newItem.page
    }
}
