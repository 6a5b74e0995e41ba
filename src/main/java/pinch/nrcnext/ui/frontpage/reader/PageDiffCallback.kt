package pinch.nrcnext.ui.frontpage.reader

import androidx.recyclerview.widget.DiffUtil
import pinch.nrcnext.model.content.Page

object PageDiffCallback : DiffUtil.ItemCallback<Page>() {

    override fun areItemsTheSame(oldItem: Page, newItem: Page): Boolean {
        // Identity is the page id alone; matching items then compare page equality.
        return oldItem.page.id == newItem.page.id
    }

    override fun areContentsTheSame(oldItem: Page, newItem: Page): Boolean {
        return oldItem.page == newItem.page
    }
}
