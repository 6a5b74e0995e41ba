package pinch.nrcnext.view.favorite

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.config.ViewIds
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.twipemobile.nrcnext.R
import kotlin.math.roundToInt

class FavoriteSnackbar private constructor(group: ViewGroup, content: View, callback: ContentViewCallback) :
    BaseTransientBottomBar<FavoriteSnackbar>(group, content, callback) {

    private val layout: NRCFavoriteSnackbarLayout
        get() = view.getChildAt(0) as NRCFavoriteSnackbarLayout

    fun setActionTextRes(@StringRes textRes: Int, listener: (View) -> Unit): FavoriteSnackbar {
        val text = context.getText(textRes)

        return setActionText(text, listener)
    }

    fun setActionText(text: CharSequence, listener: (View) -> Unit): FavoriteSnackbar {
        layout.setActionText(text)

        val actionView = layout.findCachedViewById(ViewIds.action) as TextView

        // The caller's listener runs before dismiss().
        actionView.setOnClickListener {
            listener.invoke(it)

            dismiss()
        }

        return this
    }

    fun setProgressDuration(duration: Long): FavoriteSnackbar {
        val progressBar = layout.findCachedViewById(ViewIds.progress) as ProgressBar

        // Preconditions: progressBar.max must be above zero. A max larger than duration gives a
        // zero interval. For example, 5000 ms with max 100 ticks every 50 ms.
        val interval = duration / progressBar.max

        // The timer lives in the tag so dismiss() can find and cancel it. It starts only when the bar
        // attaches to a window.
        progressBar.tag = object : AttachedCountDownTimer(progressBar, duration, interval) {

            override fun onFinish() {
                dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Fills by elapsed fraction. For example, duration 5000 with 2000 left and max 100
                // gives 60.
                progressBar.progress = (duration.minus(millisUntilFinished).toFloat() / duration.toFloat() * progressBar.max).roundToInt()
            }

        }

        return this
    }

    fun setMessage(message: CharSequence): FavoriteSnackbar {
        layout.setMessageText(message)

        return this
    }

    /**
     * Cancels any pending countdown before super.dismiss() so onFinish cannot call dismiss() again later. With
     * no duration set, the tag is not a timer and nothing is cancelled.
     */
    override fun dismiss() {
        val progressBar = layout.findCachedViewById(ViewIds.progress) as ProgressBar

        (progressBar.tag as? CountDownTimer)?.cancel()

        super.dismiss()
    }

    companion object {

        fun makeFromResource(view: View, @StringRes messageRes: Int, mode: NRCFavoriteSnackbarLayout.Mode): FavoriteSnackbar {
            return make(view, view.context.getText(messageRes), mode)
        }

        fun make(view: View, message: CharSequence, mode: NRCFavoriteSnackbarLayout.Mode): FavoriteSnackbar {
            // Throws when the view has no CoordinatorLayout or FrameLayout ancestor, itself
            // included.
            val parent = findSuitableParent(view)
                ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")

            val content = LayoutInflater.from(parent.context).inflate(R.layout.favorite_snackbar, parent, false) as NRCFavoriteSnackbarLayout

            content.setMode(mode)

            // The inflated layout serves as both the content view and its ContentViewCallback.
            val snackbar = FavoriteSnackbar(
                parent,
                content,
                content
            )

            snackbar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)

            snackbar.setMessage(message)

            snackbar.view.setPadding(0, 0, 0, 0)

            return snackbar;
        }

        /**
         * Walks up the view tree and returns the first CoordinatorLayout or android content frame
         * it finds. Failing that, it returns the outermost other FrameLayout seen, or null.
         */
        private fun findSuitableParent(view: View?): ViewGroup? {
            var currentView = view
            var fallback: ViewGroup? = null

            do {
                if (currentView is CoordinatorLayout) {
                    // We've found a CoordinatorLayout, use it
                    return currentView
                } else if (currentView is FrameLayout) {
                    if (currentView.id == android.R.id.content) {
                        // It's not the best we can do, but we'll use the content view
                        return currentView
                    } else {
                        // Search further up the hierarchy, we're looking for a CoordinatorLayout
                        fallback = currentView
                    }
                }

                currentView = currentView?.parent as? View
            } while (currentView != null)

            // If we reach here then we didn't find a CoordinatorLayout or a content view
            return fallback
        }

    }

}
