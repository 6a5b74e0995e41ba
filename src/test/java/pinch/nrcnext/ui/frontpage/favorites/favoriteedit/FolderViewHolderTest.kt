/*
 * Checks that FolderViewHolder.bind sets the check box's text and checked state without calling
 * the callback given to create. It also checks that a later click reports the most recently bound
 * folder together with its new checked state.
 */
package pinch.nrcnext.ui.frontpage.favorites.favoriteedit

import android.widget.CheckBox
import android.widget.FrameLayout
import com.twipemobile.nrcnext.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pinch.nrcnext.model.content.FolderWithFavourites
import pinch.nrcnext.room.entity.FolderEntity

@RunWith(RobolectricTestRunner::class)
class FolderViewHolderTest {

    @Test
    fun bindingShowsTheStateSilentlyAndOnlyATapIsReported() {
        val reported = mutableListOf<Pair<String, Boolean>>()
        val holder = FolderViewHolder.create(FrameLayout(RuntimeEnvironment.getApplication())) { folder, selected ->
            reported += folder.folder.folderEntity.name to selected
        }
        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.folderCheckBox)

        holder.bind(NRCSelectableFolder(FolderWithFavourites(FolderEntity("Recepten"), emptyList()), selected = true))
        assertEquals("Recepten", checkBox.text.toString())
        assertTrue(checkBox.isChecked)
        assertEquals(emptyList<Pair<String, Boolean>>(), reported)

        // A rebound holder reports its current folder when tapped.
        holder.bind(NRCSelectableFolder(FolderWithFavourites(FolderEntity("Reizen"), emptyList()), selected = false))
        // Binding Reizen with selected false left the box unchecked, so this click checks it and
        // reports ("Reizen", true), not the earlier folder.
        checkBox.performClick()
        assertEquals(listOf("Reizen" to true), reported)
    }
}
