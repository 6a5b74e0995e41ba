package pinch.nrcnext.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.download.Cancelled
import app.download.IssueState
import pinch.nrcnext.extensions.setMonochrome

/**
 * The cover of an issue in the feed (a Glide target). While the feed is busy (delete mode) only
 * the covers of issues on the device (Cancelled) keep their colour; the others turn grey.
 */
class NRCIssueCoverImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun bind(issue: IssueState, busy: Boolean) {
        setMonochrome(busy && issue.state != Cancelled)
    }

}
