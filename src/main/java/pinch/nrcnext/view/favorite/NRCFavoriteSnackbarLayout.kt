/*
 * Holds the content of a favourite snackbar. It implements the bar's content animation callbacks
 * by fading every child. The message and action labels are found through a small id-to-view cache.
 * setMode picks the background colour for an added or removed favourite.
 */
package pinch.nrcnext.view.favorite

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.config.ViewIds
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.twipemobile.nrcnext.R

/**
 * Implements BaseTransientBottomBar.ContentViewCallback (a subtype of material's ContentViewCallback),
 * the name FavoriteSnackbar's constructor resolves, being a BaseTransientBottomBar subclass.
 *
 * Content of a FavoriteSnackbar: a message, an action and a progress bar (layout favorite_snackbar).
 */
class NRCFavoriteSnackbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), BaseTransientBottomBar.ContentViewCallback {

    enum class Mode {
        ADDED,
        REMOVED
    }

    /**
     * Keyed by view id; only successful lookups are stored.
     */
    private val viewCache = HashMap<Int, View>()

    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        // A missing view is not cached, so later calls search the hierarchy again.
        val view = findViewById<View>(id) ?: return null
        viewCache[id] = view
        return view
    }

    fun setMessageText(text: CharSequence) {
        (findCachedViewById(ViewIds.message) as TextView).text = text
    }

    fun setActionText(text: CharSequence) {
        (findCachedViewById(ViewIds.action) as TextView).text = text
    }

    /**
     * Only the background changes; the message and action texts are left as they are.
     */
    fun setMode(mode: Mode) {
        val color = when (mode) {
            Mode.ADDED -> R.color.nrc_dark_gray
            Mode.REMOVED -> R.color.nrc_dark_red
        }
        setBackgroundColor(ContextCompat.getColor(context, color))
    }

    /**
     * Each child is set transparent and then fades to opaque after delay, over duration
     * milliseconds; all children animate in parallel.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.alpha = 0f
            child.animate().alpha(1f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
        }
    }

    /**
     * Alpha is forced to 1 first, so the fade-out starts from full opacity even if a fade-in was
     * cut short.
     */
    override fun animateContentOut(delay: Int, duration: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.alpha = 1f
            child.animate().alpha(0f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
        }
    }

}
