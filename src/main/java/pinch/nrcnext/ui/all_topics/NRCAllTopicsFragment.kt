/*
 * Lists every topic in a grid, two columns on a phone and three on a tablet, fed by
 * TopicsViewModel2. The topics LiveData fills the adapter, and both it and the state LiveData end
 * in showState, which reads the adapter's item count as well as the status. A tap either follows
 * the topic through the view model or opens the following sheet in the child fragment manager.
 */
package pinch.nrcnext.ui.all_topics

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resource.Status
import app.tracking.AnalyticsTracker
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.extensions.isTablet
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.model.content.TopicWithSubscribedState

/**
 * All topics as cards. A tap on a topic not yet followed follows it; a tap on a followed one opens
 * its settings sheet.
 */
class NRCAllTopicsFragment : Fragment(R.layout.fragment_all_topics) {

    lateinit var analyticsTracker: AnalyticsTracker

    private val viewModel: TopicsViewModel2 by viewModels { TopicsViewModelFactory2() }

    private val adapter = TopicsAdapter(::onTopicClicked)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), if (requireContext().isTablet()) 3 else 2)
        recyclerView.adapter = adapter

        view.findViewById<View>(R.id.allTopicsCloseButton).setOnClickListener { parentFragmentManager.popBackStack() }

        // The state is redrawn after each list as well, because whether the spinner shows depends
        // on the adapter's item count as well as on the status.
        viewModel.topics.observe(viewLifecycleOwner) { resource ->
            resource.data?.let { adapter.submitList(it) }
            showState(viewModel.state.value)
        }
        viewModel.state.observe(viewLifecycleOwner) { showState(it) }
    }

    private fun showState(status: Status?) {
        val view = view ?: return
        // The spinner shows only while Idle with nothing listed, so a reload that starts with
        // items already on screen keeps them visible without a spinner.
        val isEmpty = adapter.itemCount == 0
        view.findViewById<ProgressBar>(R.id.progressBar).setVisible(status == Status.Idle && isEmpty)
        val errorMessage = view.findViewById<TextView>(R.id.errorMessage)
        errorMessage.setVisible(status is Status.Error)
        if (status is Status.Error) {
            errorMessage.text = status.throwable.asErrorMessage(requireContext())
        }
    }

    /**
     * The branch follows isSubscribed as it was in the last submitted list item.
     */
    private fun onTopicClicked(topic: TopicWithSubscribedState) {
        if (topic.isSubscribed) {
            FollowingTopicBottomSheetDialog.newInstance(topic.topic.id)
                .show(childFragmentManager, FollowingTopicBottomSheetDialog::class.java.name)
        } else {
            viewModel.followTopic(topic)
        }
    }
}
