package pinch.nrcnext.view.favorite

import android.os.CountDownTimer
import android.view.View

/**
 * Count down timer that starts when the given view is attached to a window and is cancelled when it is detached.
 */
abstract class AttachedCountDownTimer(view: View, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(
        millisInFuture,
        countDownInterval
    ) {

    /**
     * The listener is never removed, so every re-attach restarts the full countdown. A view
     * already attached at construction does not start it.
     */
    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                cancel()
            }
        })
    }

}
