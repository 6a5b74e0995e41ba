/*
 * Push-topic delivery choices, each pairing a key string with a label resource for display.
 */
package pinch.nrcnext.ui.settings

import androidx.annotation.StringRes
import com.twipemobile.nrcnext.R

enum class TopicSetting(val key: String, @StringRes override val labelRes: Int) : LabelledOption {
    IMMEDIATELY("direct", R.string.settings_topics_immediately),
    DAILY("bundled", R.string.settings_topics_daily),
    NEVER("never", R.string.settings_topics_never)
}
