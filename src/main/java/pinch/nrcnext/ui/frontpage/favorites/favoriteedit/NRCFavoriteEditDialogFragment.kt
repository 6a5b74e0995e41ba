/*
 * Lets the user tick folders for one favourite and act on it, shown as a bottom or floating sheet.
 * The favourite id argument builds the view model. Folder items flow from folderItems into
 * FolderAdapter, and its check-box callbacks go back to toggleFolder. Tapping the delete option
 * calls saveFavourite; saveResult then closes the sheet on success or shows a toast on error. The
 * arguments and mode must be set through newInstance before the fragment is shown.
 */
package pinch.nrcnext.ui.frontpage.favorites.favoriteedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ViewIds
import app.resource.Status
import app.ui.util.FragmentArgs.fragmentArgument
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.ui.base.NRCBaseBottomOrFloatingDialogFragment
import pinch.nrcnext.ui.base.SheetMode

/**
 * Moves one favourite between folders (a check box per folder), or removes the favourite.
 * Opened by NRCFrontPageActivity.openFolderOptions.
 */
class NRCFavoriteEditDialogFragment : NRCBaseBottomOrFloatingDialogFragment() {

    private var favoriteId by fragmentArgument<String>()

    /**
     * Created lazily on first use, which comes after newInstance has stored favoriteId.
     */
    private val viewModel by viewModels<FavoriteEditViewModel> { FavoriteEditViewModelFactory(favoriteId) }

    /**
     * Each check-box change passes the row's wrapped folder and its new checked state.
     */
    private val folderAdapter = FolderAdapter { folder, selected -> viewModel.toggleFolder(folder.folder, selected) }

    override val maxHeight: Int
        get() = Int.MAX_VALUE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_favorite_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val folders = view.findViewById<RecyclerView>(ViewIds.foldersContainer)
        folders.layoutManager = LinearLayoutManager(requireContext())
        folders.adapter = folderAdapter
        view.findViewById<View>(ViewIds.optionDeleteTextView).setOnClickListener { viewModel.saveFavourite() }

        viewModel.folderItems.observe(viewLifecycleOwner) { resource ->
            val status = resource.status
            // The loader shows only while the status is Idle.
            view.findViewById<View>(ViewIds.foldersLoader).setVisible(status == Status.Idle)
            folderAdapter.submitList(resource.data)
            val empty = view.findViewById<TextView>(ViewIds.foldersEmpty)
            // One text view serves as both error and empty message: the error text on Error,
            // otherwise the fixed empty string.
            if (status is Status.Error) empty.text = status.throwable.asErrorMessage(requireContext())
            else empty.setText(R.string.favourite_folders_empty)
            // Visible on Error, or on Success with null or empty data; hidden while Idle.
            empty.setVisible(status is Status.Error || (status == Status.Success && resource.data.isNullOrEmpty()))
        }
        viewModel.saveResult.observe(viewLifecycleOwner) { resource ->
            when (val status = resource.status) {
                // Success closes the sheet; Idle needs no reaction.
                Status.Success -> dismiss()
                is Status.Error -> Toast.makeText(context, status.throwable.asErrorMessage(requireContext()), Toast.LENGTH_SHORT).show()
                Status.Idle -> Unit
            }
        }
    }

    companion object {
        fun newInstance(favoriteId: String, mode: SheetMode) =
            NRCFavoriteEditDialogFragment().apply {
                this.favoriteId = favoriteId
                this.mode = mode
            }
    }
}
