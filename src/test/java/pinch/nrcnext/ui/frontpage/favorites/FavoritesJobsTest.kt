/*
 * Exercises favourites and their folders under Robolectric, on the backend that BackendJobsTest
 * runs, through the list view model, the folder edit view model and the front page's dialogs. Each
 * test logs in where it needs to and puts favourites and folders in place through the repository
 * and editFolder. It then builds a new FavoritesViewModel and polls its LiveData with waitFor,
 * because syncing is asynchronous. The receiver extensions read whatever list data is current and
 * return empty or null until it has loaded, so every check that uses them sits inside a wait.
 */
package pinch.nrcnext.ui.frontpage.favorites

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.resource.Status
import com.twipemobile.nrcnext.R
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.base.SheetMode
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.frontpage.favorites.favoriteedit.NRCFavoriteEditDialogFragment
import pinch.nrcnext.ui.frontpage.favorites.folderedit.FolderAction
import pinch.nrcnext.ui.frontpage.favorites.folderedit.FolderEditEvent
import pinch.nrcnext.ui.frontpage.favorites.folderedit.FolderEditViewModel
import pinch.nrcnext.ui.frontpage.favorites.folderedit.FolderEditViewModelFactory
import pinch.nrcnext.ui.frontpage.favorites.folderedit.NRCFolderCreateEditDialogFragment
import pinch.nrcnext.ui.frontpage.favorites.folderlist.ListItem as FolderListItem
import pinch.nrcnext.ui.launch
import pinch.nrcnext.ui.logIn
import pinch.nrcnext.ui.settle
import pinch.nrcnext.ui.waitFor

/** Favourites with folders, on the stand-in backend (one backend user state for the class). */
@RunWith(RobolectricTestRunner::class)
class FavoritesJobsTest : BackendJobsTest() {
    private val app = RuntimeEnvironment.getApplication() as NRCApp
    private val favRepo by lazy { FavoritesViewModelFactory().favRepo }

    /** The list view model; on login it syncs favourites and folders from the backend. */
    private fun favourites() = FavoritesViewModelFactory().create(FavoritesViewModel::class.java)
    /**
     * The first folder item whose entity name matches; null while the folders have not loaded, or
     * when no folder has that name.
     */
    private fun FavoritesViewModel.folder(name: String) = folders.value?.data.orEmpty()
        .filterIsInstance<FolderListItem.FolderItem>().firstOrNull { it.folder.folderEntity.name == name }?.folder
    private fun FavoritesViewModel.folderNames() = folders.value?.data.orEmpty()
        .filterIsInstance<FolderListItem.FolderItem>().map { it.folder.folderEntity.name }
    /**
     * Declared on the view model, so list.favourites() reaches this extension and not the
     * no-argument member above, which builds a view model; only FavouriteItem rows are kept.
     */
    private fun FavoritesViewModel.favourites() = listItems.value?.data.orEmpty()
        .filterIsInstance<ListItem.FavouriteItem>().map { it.favourite }

    /** Saved as the article options save them, then synced to the backend. */
    private fun favourite(vararg ids: Long) {
        // Each id is saved in turn on the io scheduler and awaited, so all saves are stored
        // locally before the sync starts.
        ids.forEach { favRepo.saveFavorite(FavoriteEntity(articleId = it)).subscribeOn(Schedulers.io()).blockingAwait() }
        // Polls the sync until the backend's ids include every given id; containsAll lets other
        // favourites be present, so favourite(101, 102) ends once both are there.
        waitFor("the favourites on the backend") { favRepo.syncAndGetFavoriteIds().subscribeOn(Schedulers.io()).blockingGet()!!.containsAll(ids.toList()) }
    }
    /**
     * Runs one folder change: the lambda calls setters and an action on a new edit view model, and
     * the result event's data is returned, or null when the event carries none.
     */
    private fun editFolder(action: FolderAction, edit: FolderEditViewModel.() -> Unit): FolderEditEvent? {
        val folderEdit = FolderEditViewModelFactory(action, 30).create(FolderEditViewModel::class.java)
        folderEdit.edit()
        // Stops at the first status that is neither null nor Idle, so the assertion below reads
        // the outcome of the change.
        waitFor("the folder change") { folderEdit.eventsLiveData.value?.status.let { it != null && it != Status.Idle } }
        assertEquals(Status.Success, folderEdit.eventsLiveData.value!!.status)
        return folderEdit.eventsLiveData.value!!.data
    }

    @Test
    fun aLoggedInUsersFavouritesAreListedWithTheirFolders() {
        app.logIn()
        favourite(101, 102)
        editFolder(FolderAction.Add) { setFolderName("Lezen"); saveFolder() }
        // Puts article 101 in the new folder through the repository, so the checks below expect
        // that folder to hold exactly this one article.
        favRepo.addFavoriteToFolder(FavoriteEntity(articleId = 101), "Lezen").subscribeOn(Schedulers.io()).blockingAwait()

        // Built only after the data is in place, so its sync on login picks up both favourites and
        // the folder.
        val list = favourites()
        waitFor("the favourites and their folder") {
            list.favourites().map { it.articleId }.containsAll(listOf(101L, 102L)) &&
                list.folder("Lezen")?.favourites?.map { it.articleId } == listOf(101L)
        }
        assertTrue(list.favourites().all { it.title != null && it.url != null })
    }

    @Test
    fun aFavouriteMovedIntoAFolderIsListedUnderIt() {
        app.logIn()
        favourite(104)
        editFolder(FolderAction.Add) { setFolderName("Bewaren"); saveFolder() }
        val list = favourites()
        waitFor("the favourite listed") { list.favourites().any { it.articleId == 104L } && list.folder("Bewaren") != null }

        // The edit button of a listed favourite calls the front page's openFolderOptions.
        val frontPage = launch(NRCFrontPageActivity::class.java)
        frontPage.openFolderOptions(list.favourites().first { it.articleId == 104L })
        var box: CheckBox? = null
        waitFor("the folder in the move dialog") {
            val dialog = frontPage.supportFragmentManager.findFragmentByTag(NRCFavoriteEditDialogFragment::class.java.name)
            val folders = dialog?.view?.findViewById<RecyclerView>(R.id.foldersContainer)
            // Only the recycler's attached children are read, each cast to a CheckBox; the search
            // repeats on every poll until a row with the folder's name has been laid out.
            box = (0 until (folders?.childCount ?: 0)).map { folders!!.getChildAt(it) as CheckBox }.firstOrNull { it.text == "Bewaren" }
            box != null
        }
        // Unchecked at first because 104 is not yet in the folder; the click then adds it.
        assertFalse(box!!.isChecked)
        box!!.performClick()

        waitFor("the favourite under the folder") {
            // Both the list's folder and the backend's record of that folder must hold exactly
            // 104.
            list.folder("Bewaren")?.favourites?.map { it.articleId } == listOf(104L) &&
                backend.folders("abonnee@example.com")["Bewaren"] == setOf(104L)
        }
        list.selectFolder(list.folder("Bewaren")!!)
        waitFor("only the folder's favourites") { list.favourites().map { it.articleId } == listOf(104L) }
    }

    @Test
    fun aFolderIsCreatedRenamedAndDeleted() {
        app.logIn()
        val list = favourites()

        // Creating, renaming and deleting each yield their own event; the delete's event is
        // checked by type with is, the other two by equality.
        assertEquals(FolderEditEvent.Created, editFolder(FolderAction.Add) { setFolderName("Werk"); saveFolder() })
        waitFor("the new folder") { "Werk" in list.folderNames() }
        assertEquals(FolderEditEvent.Updated, editFolder(FolderAction.Edit(list.folder("Werk")!!)) { setFolderName("Thuis"); saveFolder() })
        waitFor("the renamed folder") { "Thuis" in list.folderNames() && "Werk" !in list.folderNames() }
        assertTrue(editFolder(FolderAction.Edit(list.folder("Thuis")!!)) { deleteFolder() } is FolderEditEvent.FolderDeleted)
        waitFor("the folder gone") { "Thuis" !in list.folderNames() }

        // A fresh list, synced from the backend, agrees.
        val synced = favourites()
        // Waiting for loaded data and Success keeps the check below from passing on a list that
        // has simply not loaded yet.
        waitFor("the synced folders") { synced.folders.value?.data != null && synced.status.value == Status.Success }
        assertFalse(synced.folderNames().any { it == "Werk" || it == "Thuis" })
    }

    @Test
    fun aLoggedOutUserGetsTheLoginPrompt() {
        val list = favourites()
        // Without a login, the list view model answers a folder edit request with a login prompt
        // and posts no folder edit event.
        list.editFolder(null)

        assertNotNull(list.loginPrompts.value?.consume())
        assertNull(list.folderEditEvents.value)
    }

    @Test
    fun theDialogRefusesAnEmptyFolderName() {
        app.logIn()
        // Shown as NRCFrontPageActivity.openFolderEdit shows it (the front page's media browser cannot bind under Robolectric).
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        NRCFolderCreateEditDialogFragment.newInstance(FolderAction.Add, SheetMode.BOTTOM_SHEET)
            .show(activity.supportFragmentManager, NRCFolderCreateEditDialogFragment::class.java.name)
        var dialog: NRCFolderCreateEditDialogFragment? = null
        waitFor("the folder dialog") {
            dialog = activity.supportFragmentManager.findFragmentByTag(NRCFolderCreateEditDialogFragment::class.java.name)
                as NRCFolderCreateEditDialogFragment?
            dialog?.view != null
        }
        val name = dialog!!.requireView().findViewById<EditText>(R.id.folderNameEditText)
        // Typing a character and then clearing the field leaves it empty after a change, not empty
        // from the start.
        name.setText("x")
        name.setText("")
        dialog!!.requireView().findViewById<View>(R.id.submitButton).performClick()
        settle(1_000)

        // The dialog is still added, so the empty name did not close it; the freshly synced list
        // below holds no folder with an empty name.
        assertTrue(dialog!!.isAdded)
        val synced = favourites()
        waitFor("the synced folders") { synced.status.value == Status.Success && synced.folders.value?.data != null }
        assertFalse("" in synced.folderNames())
    }
}
