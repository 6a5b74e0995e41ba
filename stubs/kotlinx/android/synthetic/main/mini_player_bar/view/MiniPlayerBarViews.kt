// Stands in for the Kotlin Android Extensions synthetic accessors of layout mini_player_bar (.view) (the plugin does not run with Kotlin 2): each view by its id, looked up in the view.
package kotlinx.android.synthetic.main.mini_player_bar.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.twipemobile.nrcnext.R
import pinch.nrcnext.ui.player.NRCPlayButton

val View.miniPlayerPlayButton: NRCPlayButton
    get() = findViewById(R.id.miniPlayerPlayButton)

val View.miniPlayerCloseButton: ImageView
    get() = findViewById(R.id.miniPlayerCloseButton)

val View.miniPlayerProgressBar: ProgressBar
    get() = findViewById(R.id.miniPlayerProgressBar)

val View.miniPlayerInfoContainer: LinearLayout
    get() = findViewById(R.id.miniPlayerInfoContainer)
