package pinch.nrcnext.extensions

import android.graphics.Typeface
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import java.lang.ref.WeakReference

/**
 * Loads a font resource asynchronously and applies it to the TextView once it arrives.
 */
fun TextView.setFontFamily(@FontRes fontResource: Int) {
    // The callback holds only a weak reference, so a pending font load doesn't keep the view
    // alive; if the view is gone, the typeface is dropped.
    val viewRef = WeakReference(this)
    ResourcesCompat.getFont(context, fontResource, object : ResourcesCompat.FontCallback() {
        override fun onFontRetrieved(typeface: Typeface) {
            viewRef.get()?.typeface = typeface
        }

        // A failed load is ignored, and the view keeps its current typeface.
        override fun onFontRetrievalFailed(errorCode: Int) {
        }
    }, null)
}
fun TextView.setTextOrHide(text: CharSequence?) {
    this.text = text
    // setVisible receives false for null, empty or whitespace-only text.
    this.setVisible(text.isNullOrBlank().not())
}
