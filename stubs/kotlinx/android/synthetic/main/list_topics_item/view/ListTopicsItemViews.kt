// Stands in for the Kotlin Android Extensions synthetic accessors of layout list_topics_item (.view) (the plugin does not run with Kotlin 2): each view by its id, looked up in the view.
package kotlinx.android.synthetic.main.list_topics_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.twipemobile.nrcnext.R

val View.followButton: TextView
    get() = findViewById(R.id.followButton)

val View.topicNameTextView: TextView
    get() = findViewById(R.id.topicNameTextView)

val View.topicImageView: ImageView
    get() = findViewById(R.id.topicImageView)

val View.gradientView: View
    get() = findViewById(R.id.gradientView)

val View.checkImageView: ImageView
    get() = findViewById(R.id.checkImageView)
