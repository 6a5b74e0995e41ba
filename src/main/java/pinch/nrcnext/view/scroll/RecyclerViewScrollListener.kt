/*
 * Forwards each vertical scroll amount to the list's shadow helper and ignores horizontal
 * movement.
 */
package pinch.nrcnext.view.scroll

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewScrollListener(private val recyclerView: NRCRecyclerView) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        this.recyclerView.getShadowHelper().setScrollOffset(dy)
    }
}
