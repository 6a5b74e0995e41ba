/*
 * Colours the tile by its TileStyle. Assigning state stores the value and repaints the background
 * at once, and init paints the DEFAULT colour during construction.
 */
package pinch.nrcnext.view.newstile

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.twipemobile.nrcnext.R

/**
 * The tile of one news item; its background follows the tile style.
 */
class NewsTileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var state: TileStyle = TileStyle.DEFAULT
        set(value) {
            field = value
            // Runs on every assignment, including one that repeats the current style.
            applyState()
        }

    init {
        applyState()
    }

    private fun applyState() {
        // The when is used as an expression without an else, so it must cover every TileStyle; a
        // new style will not compile until it has a colour here.
        val color = when (state) {
            TileStyle.DEFAULT -> R.color.background_news_tile_default
            TileStyle.HIGHLIGHT -> R.color.background_news_tile_highlight
            TileStyle.LIVE -> R.color.background_news_tile_live
            TileStyle.URGENT -> R.color.background_news_tile_urgent
        }
        setBackgroundColor(ContextCompat.getColor(context, color))
    }

}
