// Stands in for the Kotlin Android Extensions synthetic accessors of layout list_item_folder_simple (.view) (the plugin does not run with Kotlin 2): each view by its id, looked up in the view.
package kotlinx.android.synthetic.main.list_item_folder_simple.view

import android.view.View
import android.widget.CheckBox
import com.twipemobile.nrcnext.R

val View.folderCheckBox: CheckBox
    get() = findViewById(R.id.folderCheckBox)
