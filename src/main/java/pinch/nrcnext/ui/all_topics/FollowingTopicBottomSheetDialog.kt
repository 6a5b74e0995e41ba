/*
 * Shows a bottom sheet for one topic where the user follows or unfollows it and turns its push and
 * web notifications on or off. The view model is built lazily from topicId, and its LiveData is
 * observed once the view exists. Topic data fills the layout or closes the sheet, a successful
 * notification update closes it, and two flags swap each switch for its disabled text. Each
 * onResume checks the system notification settings and shows either the switches or a panel that
 * opens the app's settings page.
 */
package pinch.nrcnext.ui.all_topics

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.toUri
import pinch.nrcnext.model.content.TopicWithSubscribedState
import app.resource.Resource
import app.resource.Status
import pinch.nrcnext.ui.settings.NRCSettingsActivity
import app.ui.util.FragmentArgs.fragmentArgument

class FollowingTopicBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * Build the sheet through this method so that topicId is set before the view model is
         * first accessed.
         */
        fun newInstance(topicId: Long) = FollowingTopicBottomSheetDialog().also {
            it.topicId = topicId
        }
    }
    
    var topicId by fragmentArgument<Long>()
    
    /**
     * The factory reads topicId only on first access, and that first access happens in
     * onViewCreated.
     */
    private val viewModel by viewModels<TopicsViewModel> { TopicsViewModelFactory(topicId) }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.bottom_sheet_topic_following, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Puts each icon at the start edge of its switch and leaves the other sides empty.
        val pushDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_mobile_push)
        requireView().findViewById<SwitchCompat>(R.id.pushTopicSwitch).setCompoundDrawablesWithIntrinsicBounds(pushDrawable, null, null, null)
        val webDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_web_push)
        requireView().findViewById<SwitchCompat>(R.id.webTopicSwitch).setCompoundDrawablesWithIntrinsicBounds(webDrawable, null, null, null)

        viewModel.topics.observe(viewLifecycleOwner, Observer { handleTopic(it) })
        // Any value other than Status.Success returns early, so only a completed notification
        // update closes the sheet.
        viewModel.notificationState.observe(viewLifecycleOwner, Observer { it as? Status.Success ?: return@Observer
            dismiss()
        })
        // When the flag is false, the push switch is hidden and its "disabled" text is shown
        // instead.
        viewModel.notificationEnabled.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwitchCompat>(R.id.pushTopicSwitch).setVisible(it)
            requireView().findViewById<TextView>(R.id.pushTopicsDisabled).setVisible(!it)
        })
        viewModel.subscriptionEnabled.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwitchCompat>(R.id.webTopicSwitch).setVisible(it)
            requireView().findViewById<TextView>(R.id.webTopicsDisabled).setVisible(!it)
        })
    }

    private fun handleTopic(resource: Resource<TopicWithSubscribedState>) {
        // Missing data closes the sheet even with a success status, and present data with any
        // non-success status closes it too.
        val topic = resource.data ?: return dismiss()
        when (resource.status) {
            Status.Success -> setupLayout(topic)
            else -> dismiss()
        }
    }
    
    private fun setupLayout(topic: TopicWithSubscribedState) {
        requireView().findViewById<TextView>(R.id.topicNameTextView).text = topic.topic.name

        // Comparing with true leaves the switch unchecked when the flag is null as well as when it
        // is false.
        requireView().findViewById<SwitchCompat>(R.id.pushTopicSwitch).isChecked = topic.isPushNotificationActive == true
        requireView().findViewById<SwitchCompat>(R.id.webTopicSwitch).isChecked = topic.isWebNotificationActive == true

        requireView().findViewById<Button>(R.id.followButton).isActivated = topic.isSubscribed
        // INVISIBLE rather than GONE keeps both cards' space in the layout, so the sheet keeps its
        // height when the follow state flips.
        if (topic.isSubscribed) {
            requireView().findViewById<LinearLayout>(R.id.followingSwitchCard).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.followingCard).setVisibility(View.INVISIBLE)
            requireView().findViewById<Button>(R.id.followButton).setText(R.string.follow_state_following)
        } else {
            requireView().findViewById<LinearLayout>(R.id.followingSwitchCard).setVisibility(View.INVISIBLE)
            requireView().findViewById<LinearLayout>(R.id.followingCard).setVisibility(View.VISIBLE)
            requireView().findViewById<Button>(R.id.followButton).setText(R.string.follow_state_follow)

        }
        // Each update replaces this listener, so the click always sends the most recently shown
        // topic and its current follow state.
        requireView().findViewById<Button>(R.id.followButton).setOnClickListener { viewModel.subscribeTopic(topic, topic.isSubscribed) }

        // The switch states are read when the button is clicked, so any toggles made since the
        // layout was filled are sent.
        requireView().findViewById<Button>(R.id.notificationsButton).setOnClickListener { viewModel.enableTopicNotifications(topic, requireView().findViewById<SwitchCompat>(R.id.pushTopicSwitch).isChecked, requireView().findViewById<SwitchCompat>(R.id.webTopicSwitch).isChecked) }
        requireView().findViewById<TextView>(R.id.manageNotificationsButton).setOnClickListener {
            dismiss()
            NRCSettingsActivity.start(requireActivity())
        }
    }

    /**
     * Runs on every resume, so returning from the system settings screen shows the updated
     * notification state.
     */
    override fun onResume() {
        super.onResume()
        setupNotificationEnabledLayout()
    }

    private fun setupNotificationEnabledLayout() {
        // From Android O on, notifications also count as off when the topics channel's importance
        // is NONE, even if the app as a whole may post them.
        val areNotificationsEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = mNotificationManager.getNotificationChannel("com.twipemobile.nrcnext.topics")
            channel.importance != NotificationManager.IMPORTANCE_NONE &&
                    NotificationManagerCompat
                            .from(requireContext()).areNotificationsEnabled()


        } else {
            NotificationManagerCompat
                    .from(requireContext()).areNotificationsEnabled()
        }

        requireView().findViewById<LinearLayout>(R.id.pushNotificationsEnabledContainer).setVisible(areNotificationsEnabled)
        requireView().findViewById<ConstraintLayout>(R.id.pushNotificationsDisabledContainer).setVisible(!areNotificationsEnabled)
        // Tapping the panel opens the system settings page for this app, addressed by a "package:"
        // URI built from its package name.
        requireView().findViewById<ConstraintLayout>(R.id.pushNotificationsDisabledContainer).setOnClickListener {
            val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    "package:${requireActivity().packageName}".toUri()
            )
            startActivity(intent)
        }
    }
}
