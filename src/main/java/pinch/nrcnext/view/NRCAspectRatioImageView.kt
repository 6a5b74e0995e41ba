/*
 * Makes an image view's height track its width, with the ratio read from XML and changeable in
 * code.
 */
package pinch.nrcnext.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.twipemobile.nrcnext.R

/**
 * An ImageView whose height follows its measured width times aspectRatio (height / width);
 * a ratio of 0 measures as a plain ImageView.
 */
class NRCAspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var aspectRatio: Float = 0f
        set(value) {
            field = value
            // requestLayout makes a ratio set in code take effect on the next measure pass.
            requestLayout()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NRCAspectRatioImageView, defStyleAttr, 0)
        // A missing attribute gives 0f, leaving normal ImageView measuring.
        aspectRatio = a.getFloat(R.styleable.NRCAspectRatioImageView_aspectRatio, 0f)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Any ratio at or below 0 keeps the size from super.onMeasure.
        if (aspectRatio > 0f) {
            val width = measuredWidth
            // The height is truncated toward zero: width 1080 with ratio 0.5625 gives 607.5,
            // stored as 607. The parent's height spec is not consulted here.
            setMeasuredDimension(width, (width * aspectRatio).toInt())
        }
    }

}
