package pinch.nrcnext.view.scroll

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that draws a drop shadow over its top edge, fading in as the list scrolls.
 */
class NRCRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val shadowHelper = ScrollShadowHelper(this)

    init {
        addOnScrollListener(RecyclerViewScrollListener(this))
    }

    fun getShadowHelper(): ScrollShadowHelper = shadowHelper

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        shadowHelper.setShadowBounds(w, h, oldw, oldh)
    }

    override fun draw(c: Canvas) {
        super.draw(c)
        shadowHelper.drawShadow(c)
    }

}
