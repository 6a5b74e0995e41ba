/*
 * Dialog for creating or editing a favourites folder. It builds a fragment-scoped view model from
 * the action argument and a maximum-name-length resource. Text edits, submit taps and delete taps
 * go to that view model. Its LiveData for folder name, remaining characters and submission events
 * is drawn back into the views. Callers should create the dialog through newInstance, so the
 * action argument is set before the view model factory first reads it.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.createViewModelLazy
import com.twipemobile.nrcnext.R
import kotlinx.android.synthetic.main.dialog_create_edit_folder.*
import pinch.nrcnext.extensions.doAfterTextChanged
import pinch.nrcnext.extensions.hideKeyboard
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.asErrorMessage
import app.resource.Resource
import app.resource.Status
import pinch.nrcnext.ui.base.NRCBaseBottomOrFloatingDialogFragment
import pinch.nrcnext.ui.base.SheetMode
import pinch.nrcnext.ui.news.options.FavoritesViewModel as DialogOptionsViewModel
import pinch.nrcnext.ui.news.options.FavoritesViewModelFactory
import app.ui.util.FragmentArgs.fragmentArgument

class NRCFolderCreateEditDialogFragment : NRCBaseBottomOrFloatingDialogFragment() {

    private var action by fragmentArgument<FolderAction>()

    /**
     * Lazy, so the factory runs on first access in configureViews, after newInstance has stored
     * the action argument.
     */
    private val viewModel by createViewModelLazy(
        FolderEditViewModel::class,
        { viewModelStore },
        {
            FolderEditViewModelFactory(
                action,
                resources.getInteger(R.integer.max_length_folder_name)
            )
        }
    )

    /**
     * Uses the activity's view model store, so other fragments of the same activity that scope
     * this type the same way share this instance.
     */
    private val dialogOptionsViewModel by createViewModelLazy(
        DialogOptionsViewModel::class,
        { requireActivity().viewModelStore },
        { FavoritesViewModelFactory() }
    )

    override val maxHeight: Int
        get() = Int.MAX_VALUE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_create_edit_folder, container, false)

    /**
     * Listeners are attached before the observers, so the first folder name the view model
     * delivers is written into a field whose watcher is already in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureViews()
        observeViewModel()
    }

    private fun configureViews() {
        submitButton.setOnClickListener { viewModel.saveFolder() }

        val isEditMode = viewModel.isEditMode
        if (isEditMode) {
            submitButton.setText(R.string.favourite_folders_update)
            dialogTitle.setText(R.string.favourite_folders_edit)
        } else if (!isEditMode) {
            submitButton.setText(R.string.favourite_folders_add)
            dialogTitle.setText(R.string.favourite_folders_new)
        }

        // Each edit is pushed to the view model, which feeds back through folderName;
        // handleFolderNameChanged stops that loop.
        folderNameEditText.doAfterTextChanged { viewModel.setFolderName(it) }

        deleteTextView.setVisible(viewModel.isEditing)
        dividerDelete.setVisible(viewModel.isEditing)
        deleteTextView.setOnClickListener { viewModel.deleteFolder() }
    }

    private fun observeViewModel() {
        viewModel.folderName.observe(viewLifecycleOwner) {
            handleFolderNameChanged(it)
        }

        viewModel.eventsLiveData.observe(viewLifecycleOwner) {
            handleSubmissionStateChanged(it)
        }
        viewModel.remainingChars.observe(viewLifecycleOwner) {
            handleRemainingCharactersChanged(it)
        }
    }

    /**
     * Returns early when the field already shows the value. Otherwise setText would fire the text
     * watcher, call setFolderName again and move the cursor on every keystroke.
     */
    private fun handleFolderNameChanged(nextFolderName: String?) {
        val currentFolderName = folderNameEditText.text.toString()
        if (currentFolderName == nextFolderName) return

        folderNameEditText.setText(nextFolderName)
    }

    private fun handleRemainingCharactersChanged(value: Int?) {
        // A missing count is shown as 0. The value is used both to pick the plural form and as its
        // format argument.
        val safeValue = value ?: 0

        val characterCountString = resources.getQuantityString(
            R.plurals.character_count,
            safeValue,
            safeValue
        )

        characterCountTextView.text = characterCountString
    }

    /**
     * A null resource does nothing. Idle disables submit until a Success or Error arrives, and
     * both of those re-enable it.
     */
    private fun handleSubmissionStateChanged(resource: Resource<FolderEditEvent>?) {
        when (val status = resource?.status) {
            Status.Success -> {
                submitButton.isEnabled = true
                context?.also { ctx ->
                    ctx.hideKeyboard(folderNameEditText)
                }

                val event = resource?.data
                if (event != null) {
                    if (event is FolderEditEvent.FolderDeleted) {
                        // A deletion event passes the folder to the activity-scoped view model
                        // before the dialog closes.
                        dialogOptionsViewModel.postAddFolder(event.folder)
                    }
                }
                dismiss()
            }
            is Status.Error -> {
                submitButton.isEnabled = true
                val error = status.throwable
                // requireContext throws if the fragment is no longer attached when the error
                // arrives.
                val errorMessage = error.asErrorMessage(requireContext())
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
            }
            Status.Idle -> {
                submitButton.isEnabled = false
            }
            null -> Unit
        }
    }

    companion object {
        /**
         * mode is a property of the base dialog, assigned here alongside the folder action.
         */
        fun newInstance(action: FolderAction, mode: SheetMode) =
                NRCFolderCreateEditDialogFragment().apply {
                    this.action = action
                    this.mode = mode
                }
    }
}
