// Stands in for the Kotlin Android Extensions synthetic accessors of layout list_item_week (.view) (the plugin does not run with Kotlin 2): each view by its id, looked up in the view.
package kotlinx.android.synthetic.main.list_item_week.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gigamole.library.ShadowLayout
import com.twipemobile.nrcnext.R

val View.weeksListItemShadow: ShadowLayout
    get() = findViewById(R.id.weeksListItemShadow)

val View.mainLayout: LinearLayout
    get() = findViewById(R.id.mainLayout)

val View.weekTitleTextView: TextView
    get() = findViewById(R.id.weekTitleTextView)

val View.newArticlesCountTextView: TextView
    get() = findViewById(R.id.newArticlesCountTextView)
