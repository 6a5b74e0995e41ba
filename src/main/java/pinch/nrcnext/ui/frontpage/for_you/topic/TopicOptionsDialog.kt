/*
 * Shows an alert dialog titled with the topic, offering unfollow and cancel. The unfollow button
 * calls subscribe on a fragment-scoped TopicViewModel. Its state observer posts the resulting
 * topic to the activity-scoped FavoritesViewModel and dismisses on Success, or shows a toast on
 * Error.
 */
package pinch.nrcnext.ui.frontpage.for_you.topic

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.resource.Status
import app.ui.util.FragmentArgs.fragmentArgument
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.model.content.TopicWithFilter
import pinch.nrcnext.ui.news.options.FavoritesViewModel
import pinch.nrcnext.ui.news.options.FavoritesViewModelFactory

/**
 * Options of a followed topic: unfollow. A successful unfollow goes to the activity-scoped
 * FavoritesViewModel and closes the dialog.
 */
class TopicOptionsDialog : AppCompatDialogFragment() {

    private var topic by fragmentArgument<TopicWithFilter>()

    private val viewModel: TopicViewModel by viewModels { TopicViewModelFactory(topic) }

    /**
     * Scoped to the activity, so the host screen receives what this dialog posts after the dialog
     * is gone.
     */
    private val dialogOptionsViewModel: FavoritesViewModel by activityViewModels { FavoritesViewModelFactory() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Observed with the fragment as owner, since a dialog built in onCreateDialog has no view
        // whose lifecycle could be used.
        viewModel.getState().observe(this) { resource ->
            when (val status = resource.status) {
                Status.Success -> {
                    // With null data nothing is posted, but the dialog still closes.
                    resource.data?.let { dialogOptionsViewModel.postTopic(it.topic) }
                    dismiss()
                }
                is Status.Error -> Toast.makeText(requireContext(), status.throwable.asErrorMessage(requireContext()), Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }
        // The title is the title value at this moment; a later change doesn't reach the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(viewModel.getTitle().value)
            .setPositiveButton(R.string.topic_options_unfollow, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        // Set here so the dialog stays open until the unfollow has finished.
        (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener { viewModel.subscribe() }
    }

    companion object {
        fun newInstance(topic: TopicWithFilter) = TopicOptionsDialog().also {
            it.topic = topic
        }
    }
}
