/*
 * Lets callers react to EditText edits with a single lambda instead of a full TextWatcher.
 */
package pinch.nrcnext.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Only afterTextChanged forwards the text, as a String; crossinline is needed because the lambda
 * runs inside the anonymous watcher.
 */
inline fun EditText.doAfterTextChanged(crossinline action: (text: String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) = action(s.toString())

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    })
}
